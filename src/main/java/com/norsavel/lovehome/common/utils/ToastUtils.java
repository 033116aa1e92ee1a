package com.norsavel.lovehome.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.norsavel.lovehome.common.application.BaseApplication;

public class ToastUtils {

    /**
     * Shows a short toast. Called off the main thread (the web page bridge does), the toast is
     * posted to the main thread.
     */
    public static void showMessage(final String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(BaseApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
