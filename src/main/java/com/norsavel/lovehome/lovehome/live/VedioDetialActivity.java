/*
 * Shows one broadcast's details. start() launches it with an id extra, and onCreate binds the
 * views and wires the player's back and fullscreen buttons, then posts that id to the details
 * endpoint. The response fills the title and host texts, sets up the video player with the
 * returned URL and loads the returned HTML content into a WebView, which is hidden when that
 * content is empty. The isFull flag records whether the player is in window fullscreen, so the
 * back key can leave fullscreen before closing the screen, and onDestroy releases the player.
 */
package com.norsavel.lovehome.lovehome.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.base.BaseActivity;
import com.norsavel.lovehome.common.retrofithttp.XRetrofitUtils;
import com.norsavel.lovehome.common.utils.XStringUtils;
import com.norsavel.lovehome.common.widget.TitleBar;

public class VedioDetialActivity extends BaseActivity {


    /**
     * Extra key shared by start() and initIntent().
     */
    private static final String ID = "ID";
    private GSYBaseVideoPlayer gsyvideoplayer;
    private ImageView iv_image;
    private TextView tv_tag;
    private TextView tv_master;
    private TextView tv_titlez;
    private TitleBar titlebar;
    private String id;
    /**
     * Set by the fullscreen button and cleared by the player's back button and by the back key.
     */
    private boolean isFull = false;
    private WebView webview_vedio;
    private LinearLayout ll_x;

    public static void start(Context context, String id) {
        Intent it = new Intent(context, VedioDetialActivity.class);
        it.putExtra(ID, id);
        context.startActivity(it);
    }

    private void initIntent() {
        Intent intent = getIntent();
        // Without the id extra no request is made and the views stay empty.
        if (intent.getStringExtra(ID) != null) {
            id = intent.getStringExtra(ID);
            getVedioDetial(id);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vediodetail);
        // Views must be bound before initIntent, since the request callback writes to them.
        initView();
        initIntent();
    }

    private void initView() {
        webview_vedio = (WebView) findViewById(R.id.webview_vedio);
        ll_x = (LinearLayout) findViewById(R.id.ll_x);
        gsyvideoplayer = (GSYBaseVideoPlayer) findViewById(R.id.gsyvideoplayer);
        titlebar = (TitleBar) findViewById(R.id.titlebar);
        iv_image = (ImageView) findViewById(R.id.iv_image);
        tv_tag = (TextView) findViewById(R.id.tv_tag);
        tv_master = (TextView) findViewById(R.id.tv_master);
        tv_titlez = (TextView) findViewById(R.id.tv_titlez);

        initPlayer();
    }

    private void initPlayer() {

        gsyvideoplayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Releases every player of this library, not only this one, and marks the screen
                // as no longer fullscreen.
                StandardGSYVideoPlayer.releaseAllVideos();
                isFull = false;
            }
        });
        //设置全屏按键功能
        gsyvideoplayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gsyvideoplayer.startWindowFullscreen(VedioDetialActivity.this, false, true);
                isFull = true;
            }
        });
    }


    private void getVedioDetial(String id) {
        // Each of the four result callbacks dismisses the dialog shown here.
        showprogressDialog();
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("Index/broadcast_details")
                .setParams("id", id)
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                VedioBean vedioBean = JSON.parseObject(data, VedioBean.class);
                String title = vedioBean.getTitle();
                String host_name = vedioBean.getHost_name();
                // The video address comes from the video_name field of the response.
                String live_url = vedioBean.getVideo_name();
                String content = vedioBean.getContent();

                // Even when hidden, the WebView is still loaded below.
                if (XStringUtils.isEmpty(vedioBean.getContent())) {
                    webview_vedio.setVisibility(View.GONE);
                } else {
                    webview_vedio.setVisibility(View.VISIBLE);
                }


                initPlayer(live_url);
                tv_titlez.setText(title);
                tv_master.setText(host_name);

                //去掉段落和页面边距，图片宽度适应屏幕
                String header = "<style> p{padding:0px; margin:0px;} img{ width:100% !important; height:auto; padding:0px; margin:0px; } body{padding:0px; margin:0px; !important}</style>";

                //加载webView
                WebSettings settings = webview_vedio.getSettings();
                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//自适应屏幕
                //滚动条覆盖在内容外侧
                webview_vedio.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                settings.setSupportZoom(false);
                // The style header is prepended so paragraphs and the body get no padding or
                // margin and images scale to the view width; relative URLs in the content resolve
                // against the base URL.
                webview_vedio.loadDataWithBaseURL("http://app.example", header + content, "text/html", "utf-8", null);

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

    private void initPlayer(String live_url) {
        // Sets the source with caching off and an empty title.
        gsyvideoplayer.setUp(live_url, false, "");
        gsyvideoplayer.setRotateViewAuto(true);
        gsyvideoplayer.setRotateWithSystem(true);
        gsyvideoplayer.setShowFullAnimation(true);
        // Turns off touch gestures on the player.
        gsyvideoplayer.setIsTouchWiget(false);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player after the activity's own teardown.
        gsyvideoplayer.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // In fullscreen, the first back press only returns to the inline player, and the next
            // one finishes the activity.
            if (isFull) {
                StandardGSYVideoPlayer.backFromWindowFull(this);
                isFull = false;
            } else {
                finish();
            }
        }
        return false;
    }

}
