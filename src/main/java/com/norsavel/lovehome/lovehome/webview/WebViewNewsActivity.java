package com.norsavel.lovehome.lovehome.webview;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.base.BaseActivity;
import com.norsavel.lovehome.common.data.CommonUrl;
import com.norsavel.lovehome.common.widget.TitleBar;

/**
 * Shows an HTML text in a WebView under a title bar. Subclasses say what to show from
 * initIntent, which onCreate calls once the views exist.
 */
public class WebViewNewsActivity extends BaseActivity {

    protected TitleBar titlebar;
    protected WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initView();
        initIntent();
    }

    private void initView() {
        titlebar = (TitleBar) findViewById(R.id.titlebar);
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
    }

    protected void initIntent() {
    }

    /**
     * json is an Index/config reply: an object whose content is the article's HTML.
     */
    protected void initWebviewData(String json) {
        JSONObject jsonObject = JSON.parseObject(json);
        showHtml(jsonObject.getString("content"));
    }

    protected void showHtml(String content) {
        //去掉段落和页面边距，图片宽度适应屏幕
        String header = "<style> p{padding:0px; margin:0px;} img{ width:100% !important; height:auto; padding:0px; margin:0px; } body{padding:0px; margin:0px; !important}</style>";
        WebSettings settings = webview.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        settings.setSupportZoom(false);
        // Relative links and images in the HTML resolve against the shop's host.
        webview.loadDataWithBaseURL(CommonUrl.IMAGE_URL, header + content, "text/html", "utf-8", null);
    }
}
