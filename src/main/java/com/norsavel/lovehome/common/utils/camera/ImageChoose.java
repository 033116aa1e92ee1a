/*
 * showChooseCarme opens a bottom popup whose buttons start the camera or the gallery with separate
 * request codes. The activity's forwarded onActivityResult drops other codes, cancelled results
 * and empty intents. readImage turns the result into bytes, which XRetrofitUtils.upload sends with
 * a time-based file name, and the upload's data goes to the listener. setUrl and setName must be
 * called before a result arrives, because upload reads them then.
 */
package com.norsavel.lovehome.common.utils.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.retrofithttp.XRetrofitUtils;
import com.norsavel.lovehome.common.utils.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Takes a photo or picks one from the gallery, uploads it to the url (relative to the server's
 * base URL) in the multipart part called name, and hands the upload's reply data ({"url": ...})
 * to the listener. The activity must pass its onActivityResult on to this object.
 */
public class ImageChoose {

    /**
     * Checked in onActivityResult to tell this object's results apart; both differ from
     * PermissionUtils.REQUEST_CODE.
     */
    private static final int REQUEST_CAMERA = 2001;
    private static final int REQUEST_ALBUM = 2002;

    private Activity activity;
    private String url;
    private String name;
    private OnGetImageListener onGetImageListener;

    public ImageChoose(Activity activity) {
        this.activity = activity;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnGetImageListener(OnGetImageListener onGetImageListener) {
        this.onGetImageListener = onGetImageListener;
    }

    /**
     * Shows the choice of camera or gallery at the bottom of the anchor's window.
     */
    public void showChooseCarme(View anchor) {
        View view = LayoutInflater.from(activity).inflate(R.layout.popu_imagechoose, null, false);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        view.findViewById(R.id.tv_camera_choose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // No EXTRA_OUTPUT is given, so the camera returns only a small thumbnail bitmap in
                // the "data" extra, which readImage then falls back to.
                activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
            }
        });
        view.findViewById(R.id.tv_album_choose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // The gallery returns a content Uri in the result's data, which readImage reads
                // first.
                Intent it = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                activity.startActivityForResult(it, REQUEST_ALBUM);
            }
        });
        view.findViewById(R.id.tv_cancel_choose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Reads the chosen image (a file or content Uri, or the camera's bitmap) and uploads it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or a camera that returns no intent ends here without any message.
        if ((requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM)
                || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        byte[] bytes;
        try {
            // A read error is handled like a missing image and gives the same toast.
            bytes = readImage(data);
        } catch (IOException e) {
            bytes = null;
        }
        if (bytes == null) {
            ToastUtils.showMessage("图片读取失败");
            return;
        }
        // The file name is the current millisecond time plus ".jpg", whatever the source format
        // was.
        XRetrofitUtils.upload(url, name, System.currentTimeMillis() + ".jpg", bytes, new XRetrofitUtils.OnResultListener() {
            @Override
            public void onSuccess(String data) {
                // The listener gets the reply data string as the upload returned it.
                if (onGetImageListener != null) {
                    onGetImageListener.onImageGet(data);
                }
            }

            @Override
            public void onNoData() {
                ToastUtils.showMessage("图片上传失败");
            }

            @Override
            public void onNetWorkError() {
                ToastUtils.showMessage("图片上传失败");
            }

            @Override
            public void onServerError() {
            }
        });
    }

    private byte[] readImage(Intent data) throws IOException {
        Uri uri = data.getData();
        // A Uri is read first; the bitmap extra is only used when there is none.
        if (uri != null) {
            InputStream in = activity.getContentResolver().openInputStream(uri);
            // openInputStream can return null, and that counts as a failed read.
            if (in == null) {
                return null;
            }
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            } finally {
                // The stream is closed even when a read throws; the IOException still reaches
                // onActivityResult.
                in.close();
            }
        }
        // Reading the extra twice is only done after the instanceof check has confirmed it is a
        // Bitmap.
        if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The thumbnail is encoded as JPEG at quality 90 on Android's 0 to 100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return out.toByteArray();
        }
        return null;
    }

    public interface OnGetImageListener {
        void onImageGet(String data);
    }
}
