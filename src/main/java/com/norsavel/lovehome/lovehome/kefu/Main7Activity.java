/*
 * Shows a title bar whose back button closes the screen, and a WebView that loads the fixed
 * address in CommonUrl.kefu. JavaScript and DOM storage are switched on before the page loads, so
 * the first load already runs with them.
 */
package com.norsavel.lovehome.lovehome.kefu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.base.BaseActivity;
import com.norsavel.lovehome.common.data.CommonUrl;
import com.norsavel.lovehome.common.widget.TitleBar;

/**
 * Customer service: the service's web page (CommonUrl.kefu).
 */
public class Main7Activity extends BaseActivity {

    private TitleBar titlebar;
    private WebView webview;

    public static void start(Context context) {
        Intent it = new Intent(context, Main7Activity.class);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        titlebar = (TitleBar) findViewById(R.id.titlebar);
        titlebar.setTitle("客服");
        titlebar.setOnTitlebarClickListener(new TitleBar.TitlebarClick() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
        webview = (WebView) findViewById(R.id.webview);
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView; without one, a followed
        // link would be handed to an outside browser.
        webview.setWebViewClient(new WebViewClient());
        webview.loadUrl(CommonUrl.kefu);
    }
}
