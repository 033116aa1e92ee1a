/*
 * Opens a detail screen that renders an HTML string passed in the intent: start stores the string
 * under the TEXT_IMG extra, and initIntent sets the title and reads the string back.
 */
package com.norsavel.lovehome.lovehome.webview;

import android.content.Context;
import android.content.Intent;

/**
 * Shows a home banner's text_img (its HTML text).
 */
public class WebViewNewsActivity3 extends WebViewNewsActivity {

    private static final String TEXT_IMG = "TEXT_IMG";

    public static void start(Context context, String textImg) {
        Intent it = new Intent(context, WebViewNewsActivity3.class);
        it.putExtra(TEXT_IMG, textImg);
        context.startActivity(it);
    }

    @Override
    protected void initIntent() {
        titlebar.setTitle("详情");
        Intent intent = getIntent();
        // If the extra is missing, showHtml is never called and the screen shows only its title.
        if (intent.getStringExtra(TEXT_IMG) != null) {
            showHtml(intent.getStringExtra(TEXT_IMG));
        }
    }
}
