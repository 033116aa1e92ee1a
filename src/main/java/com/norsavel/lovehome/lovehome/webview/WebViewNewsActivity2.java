/*
 * Shows server-provided configuration content in a web page chosen by a type code. start packs the
 * type and title into the intent; initIntent reads them back and, only when a type is present,
 * sets the title bar and posts the type to the "Index/config" endpoint. A progress dialog covers
 * the request and every callback dismisses it, but only a successful response is passed as raw
 * JSON to the inherited initWebviewData.
 */
package com.norsavel.lovehome.lovehome.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;

import com.norsavel.lovehome.common.retrofithttp.XRetrofitUtils;

/**
 * 按类型获取配置内容并在网页中展示
 */

public class WebViewNewsActivity2 extends WebViewNewsActivity {
    private static final String TYPE = "TYPE";
    private static final String TITLE = "TITLE";

    public static void start(Context context, String type, String title) {
        Intent it = new Intent(context, WebViewNewsActivity2.class);
        it.putExtra(TYPE, type);
        it.putExtra(TITLE, title);
        context.startActivity(it);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);

    }

    @Override
    protected void initIntent() {
        Intent intent = getIntent();
        // Without a TYPE extra neither the title nor the request is set up, so the page stays as
        // the parent left it.
        if (intent.getStringExtra(TYPE) != null) {
            String type = intent.getStringExtra(TYPE);
            String title = intent.getStringExtra(TITLE);
            titlebar.setTitle(title);
            getNews(type);
        }
    }

    private void getNews(String type) {
        showprogressDialog();
        XRetrofitUtils xRetrofitUtils = new XRetrofitUtils.Builder().setUrl("Index/config").
                setParams("type", type).build();
        xRetrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                // Failures only close the dialog; no message is shown and nothing is loaded into
                // the web view.
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(String json) {
                dismissProgressDialog();
                initWebviewData(json);
            }

            @Override
            public void onNoData() {
                dismissProgressDialog();
            }

            @Override
            public void onServerError() {
                dismissProgressDialog();
            }
        });
    }
}
