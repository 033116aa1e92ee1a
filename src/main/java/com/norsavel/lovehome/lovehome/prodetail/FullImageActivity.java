/*
 * Pages through a list of image urls handed over in the starting intent, building one full-screen
 * image view per page and removing it again when the pager discards that page. start puts the urls
 * under the same key that onCreate reads back.
 */
package com.norsavel.lovehome.lovehome.prodetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.base.BaseActivity;
import com.norsavel.lovehome.common.utils.ImageLoad;

import java.util.ArrayList;

/**
 * Shows the product's images full screen, one page each. A tap on an image closes the screen.
 */
public class FullImageActivity extends BaseActivity {

    /**
     * Extra key shared by start and onCreate; both must use it for the list to arrive.
     */
    private static final String URLS = "URLS";
    private ArrayList<String> urls;

    public static void start(Context context, ArrayList<String> urls) {
        Intent intent = new Intent(context, FullImageActivity.class);
        intent.putStringArrayListExtra(URLS, urls);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullimage);
        urls = getIntent().getStringArrayListExtra(URLS);
        ViewPager vp_image = (ViewPager) findViewById(R.id.vp_image);
        vp_image.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Page count follows the list from the intent, so three urls give pages 0 to 2.
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself as the page key, so an identity check is
                // enough here.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(FullImageActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageLoad.loadImage(urls.get(position), imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // The view is added to the pager's container before it is returned, because the
                // pager expects the page's view to be in place once this method returns.
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }
}
