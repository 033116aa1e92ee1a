/*
 * Two static helpers put an image from a URL string into an ImageView through Glide, with each
 * request tied to the view's context. One shows the image as loaded; the other decodes it to a
 * bitmap and wraps that bitmap in a circular drawable.
 */
package com.norsavel.lovehome.common.utils;

import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

public class ImageLoad {

    public static void loadImage(String url, ImageView imageView) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }

    /**
     * Loads the image cut to a circle, as for an avatar.
     */
    public static void loadCircleImage(String url, final ImageView imageView) {
        // asBitmap makes Glide deliver a Bitmap, which RoundedBitmapDrawableFactory needs, and
        // centerCrop fills the view before the drawable is made circular.
        Glide.with(imageView.getContext()).load(url).asBitmap().centerCrop().into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                // Overriding setResource sets this circular drawable on the view in place of the
                // plain bitmap.
                RoundedBitmapDrawable circle = RoundedBitmapDrawableFactory.create(imageView.getResources(), resource);
                circle.setCircular(true);
                imageView.setImageDrawable(circle);
            }
        });
    }
}
