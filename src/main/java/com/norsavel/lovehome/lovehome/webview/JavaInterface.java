/*
 * Exposes methods that page scripts in a WebView can call to act on the native side: clearing the
 * cache directory, fetching share text and opening a share window, opening withdrawal, login,
 * category, product or news screens, and sending refresh events before closing the page. Several
 * methods cast the stored context to WebViewActivity, so the instance must be built with that
 * activity. View work is queued with runOnUiThread because script-bridge calls arrive off the main
 * thread.
 */
package com.norsavel.lovehome.lovehome.webview;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norsavel.lovehome.common.application.BaseApplication;
import com.norsavel.lovehome.common.data.CommonData;
import com.norsavel.lovehome.common.data.CommonUrl;
import com.norsavel.lovehome.common.data.EventBusBundle;
import com.norsavel.lovehome.common.retrofithttp.XRetrofitUtils;
import com.norsavel.lovehome.common.utils.ClearUtils;
import com.norsavel.lovehome.common.utils.ShareUtils;
import com.norsavel.lovehome.common.utils.ToastUtils;
import com.norsavel.lovehome.lovehome.classify.AdClassifyActivity;
import com.norsavel.lovehome.lovehome.login.LoginActivity;
import com.norsavel.lovehome.lovehome.mine.withdrawals.WithdrawalsActivity;
import com.norsavel.lovehome.lovehome.prodetail.GoodDetailActivity;

import java.io.File;

import de.greenrobot.event.EventBus;

/**
 * Function: H5与Java交互类
 */
public class JavaInterface {
    private Context mContext;

    public JavaInterface(Context context) {
        this.mContext = context;
    }

    /*清理缓存*/
    @JavascriptInterface
    public void clear() {
        // Deletes the application's cache directory and shows a toast saying whether deleteDir
        // reported success.
        File file = BaseApplication.getInstance().getCacheDir();
        boolean result = ClearUtils.deleteDir(file);
        if (result) {
            ToastUtils.showMessage("缓存清理完成");
        } else {
            ToastUtils.showMessage("缓存清理失败");
        }
    }


    /*分享*/
    @JavascriptInterface
    public void share() {
        // Requests share text with type "2"; all three failure callbacks show the same toast
        // whatever went wrong.
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder().setUrl("user/copywriting").setParams("type", "2").build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {

                ToastUtils.showMessage("商品信息初始化中，请稍后再试");
            }

            @Override
            public void onSuccess(String json) {
                // The response must be a JSON array whose first element is an object holding
                // "content"; that text becomes the share message, and the link is the register URL
                // built from the saved phone and invite code.
                String js = JSON.parseArray(json).getString(0);
                JSONObject jsonObject = JSON.parseObject(js);
                final String content = jsonObject.getString("content");
                ((WebViewActivity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShareUtils.getInstance((AppCompatActivity) mContext).showShareWindowx(((WebViewActivity) mContext)
                                        .titlebar,
                                new CommonUrl().getRegister(CommonData.getUserPhone(), CommonData.getUserInviteCode())
                                , content);
                    }
                });

            }

            @Override
            public void onNoData() {
                ToastUtils.showMessage("商品信息初始化中，请稍后再试");
            }

            @Override
            public void onServerError() {
                ToastUtils.showMessage("商品信息初始化中，请稍后再试");
            }
        });
    }


    /*去提现*/
    @JavascriptInterface
    public void toWithdraw() {
        WithdrawalsActivity.start(mContext);

    }

    /*去登录*/
    @JavascriptInterface
    public void Gologin() {
        LoginActivity.start(mContext);
    }

    @JavascriptInterface
    public void finish() {//通知刷新数据后关闭页面
        ((WebViewActivity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posts refresh events for orders, user data and withdrawals so their subscribers
                // can reload.
                EventBus.getDefault().post(new EventBusBundle("NOTIFY_ORDER",""));
                EventBus.getDefault().post(new EventBusBundle("NOTIFY_USER",""));
                EventBus.getDefault().post(new EventBusBundle("NOTIFY_WITHAWALS",""));
            }
        });
        ((WebViewActivity) mContext).finish();
    }

    //处理轮播跳转
    @JavascriptInterface
    public void handleBanner(String type, String object_id) {

        // type picks the target: "1" category screen, "2" product detail, "3" a web page at
        // CommonUrl.news with object_id appended, so "3" with "42" loads news followed by "42";
        // any other value does nothing, and a null type throws NullPointerException.
        if (type.equals("1")) {//分类
            AdClassifyActivity.start(mContext, object_id);
        } else if (type.equals("2")) {//详情
            GoodDetailActivity.start(mContext, object_id);
        } else if (type.equals("3")) {//网页
            WebViewActivity.start(mContext, CommonUrl.news + object_id);
        }
    }

    @JavascriptInterface
    public void gomeziliao() {//在主线程中切换页面图片
        ((WebViewActivity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((WebViewActivity) mContext).changeImage();
            }
        });
    }

}
