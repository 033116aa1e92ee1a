/*
 * Hosts a web page and lets it drive a few native actions. onCreate registers for EventBus events,
 * prepares the permission helper and image chooser, and sets up the WebView with JavaScript, DOM
 * storage and the bridge object. It then loads the url from the intent, and initIntent must follow
 * initView because it uses the WebView. An avatar change runs as a permission request, an image
 * choice and upload, a profile update and then a page reload. The permission and activity results
 * reach the helpers only because this activity forwards them.
 */
package com.norsavel.lovehome.lovehome.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.base.BaseActivity;
import com.norsavel.lovehome.common.data.EventBusBundle;
import com.norsavel.lovehome.common.retrofithttp.XRetrofitUtils;
import com.norsavel.lovehome.common.utils.PermissionUtils;
import com.norsavel.lovehome.common.utils.camera.ImageChoose;
import com.norsavel.lovehome.common.widget.TitleBar;
import com.norsavel.lovehome.lovehome.mine.userinfo.ImageBean;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

/**
 * Opens a url in a WebView under a title bar. The page reaches the app through JavaInterface,
 * registered as "android". NOTIFY_WEBVIEW_2 reloads the page.
 */
public class WebViewActivity extends BaseActivity {

    /**
     * Event key that triggers notifyWebview's reload; each registered instance that receives a
     * bundle with this key reloads its page.
     */
    public static final String NOTIFY_WEBVIEW_2 = "NOTIFY_WEBVIEW_2";
    /**
     * Extra key shared by start and initIntent.
     */
    private static final String URL = "URL";

    /**
     * Also the anchor of the share window that JavaInterface opens.
     */
    TitleBar titlebar;
    private WebView webview;
    private PermissionUtils permissionUtils;
    private ImageChoose imageChoose;

    public static void start(Context context, String url) {
        Intent it = new Intent(context, WebViewActivity.class);
        it.putExtra(URL, url);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        EventBus.getDefault().register(this);
        initCarme();
        initView();
        initIntent();
    }

    private void initCarme() {
        permissionUtils = new PermissionUtils(this);
        imageChoose = new ImageChoose(this);
        // Upload path and form field name for the chosen picture; changeImage's listener later
        // receives the reply and parses it as an ImageBean.
        imageChoose.setUrl("User/upload");
        imageChoose.setName("file");
    }

    private void initIntent() {
        Intent intent = getIntent();
        // Without a url extra the WebView stays blank, since nothing else here loads a page.
        if (intent.getStringExtra(URL) != null) {
            webview.loadUrl(intent.getStringExtra(URL));
        }
    }

    private void initView() {
        titlebar = (TitleBar) findViewById(R.id.titlebar);
        titlebar.setOnTitlebarClickListener(new TitleBar.TitlebarClick() {
            @Override
            public void onBackClick() {
                // The title bar's back arrow steps back through page history first and closes the
                // screen only when there is none, as the hardware back key does in onKeyDown.
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    finish();
                }
            }

            @Override
            public void onRightClick() {

            }
        });
        webview = (WebView) findViewById(R.id.webview);
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Exposes the bridge under the name "android", so page scripts reach it as window.android;
        // the bridge is given this activity.
        webview.addJavascriptInterface(new JavaInterface(this), "android");
        // Links open inside this WebView, and the page's title becomes the screen's title.
        webview.setWebViewClient(new WebViewClient());
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                titlebar.setTitle(title);
            }
        });
    }

    /**
     * Called by the page (JavaInterface.gomeziliao): the user picks a new picture, which is
     * uploaded (User/upload) and saved as the user's avatar; the page then reloads to show it.
     */
    void changeImage() {
        // The listener is registered before the request, so the grant result, forwarded through
        // onRequestPermissionsResult, has something to call.
        permissionUtils.registerPermissionListener(new PermissionUtils.IPermissionFinish() {
            @Override
            public void permissionSuccess() {
                imageChoose.setOnGetImageListener(new ImageChoose.OnGetImageListener() {
                    @Override
                    public void onImageGet(String data) {
                        // The chooser's reply text is parsed as an ImageBean, and only its url is
                        // used.
                        ImageBean imageBean = JSON.parseObject(data, ImageBean.class);
                        changeAvatar(imageBean.getUrl());
                    }
                });
                imageChoose.showChooseCarme(titlebar);
            }
        });
        String[] premission = {PermissionUtils.WRITE_EXTERNAL, PermissionUtils.READ_EXTERNAL, PermissionUtils.CAMERA};
        permissionUtils.askActivityPermission(premission, PermissionUtils.REQUEST_CODE);
    }

    /**
     * Saves the uploaded picture as the avatar (the other fields go out empty and stay unchanged),
     * then reloads the page.
     */
    private void changeAvatar(String url) {
        // The dialog cannot be cancelled, so each of the four result callbacks dismisses it; a
        // branch without the dismiss would leave the screen blocked.
        showprogressDialogCanNotCancel();
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("User/set_info")
                .setParams("sex", "")
                .setParams("name", "")
                .setParams("area", "")
                .setParams("signature", "")
                .setParams("avatar", url)
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                // Posts NOTIFY_USER on the default bus, then reloads so the page shows the new
                // avatar.
                EventBus.getDefault().post(new EventBusBundle("NOTIFY_USER", ""));
                webview.reload();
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

    @Subscribe
    public void notifyWebview(EventBusBundle eventBusBundle) {
        // Other keys are ignored, because every EventBusBundle posted on the default bus reaches
        // this method.
        if (eventBusBundle.getKey().equals(NOTIFY_WEBVIEW_2)) {
            webview.reload();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the chooser receives its result; without it the picked picture never
        // reaches the upload.
        imageChoose.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the permission helper can call permissionSuccess; without it changeImage
        // stops after the request.
        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Unregisters to match the register in onCreate, so the bus stops delivering events to a
        // destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
