/*
 * Gates actions on the stored login flag and fetches ad lists for fixed screen slots. Both login
 * checks read the same AppSetting boolean: the first opens the login screen itself when the flag
 * is false, and the second leaves that choice to the caller. Each public ad method just passes its
 * slot code to getAds, which posts it to the server and reports back through OnAdGetListener.
 */
package com.norsavel.lovehome.common.retrofithttp;

import com.alibaba.fastjson.JSON;
import com.norsavel.lovehome.common.base.BaseActivity;
import com.norsavel.lovehome.common.utils.AppSetting;
import com.norsavel.lovehome.lovehome.login.LoginActivity;
import com.norsavel.lovehome.lovehome.main.AdBean;

import java.util.List;

public class CommenMethod {
    /**
     * Used only as the context for starting the login screen.
     */
    private BaseActivity baseActivity;

    public CommenMethod(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    /**
     * Runs the callback only when the flag is true; otherwise the callback is skipped and the
     * login screen opens. A null listener therefore does nothing on the logged-in path.
     */
    public void isLogined(LoginClickListener loginClickListener) {
        if (AppSetting.getBoolean("USER_IS_LOGIN")) {
            if (loginClickListener != null) {
                loginClickListener.logined();
            }
        } else {
            LoginActivity.start(baseActivity);
        }
    }

    /**
     * Never opens the login screen: both outcomes go to the listener, and a null listener makes
     * the call do nothing.
     */
    public void isLogined2(LoginClickListener2 loginClickListener) {
        if (AppSetting.getBoolean("USER_IS_LOGIN")) {
            if (loginClickListener != null) {
                loginClickListener.logined();
            }
        } else {
            if (loginClickListener != null) {
                loginClickListener.unlogined();
            }
        }
    }

    public void getBigProAd(OnAdGetListener onAdGetListener) {
        getAds("5", onAdGetListener);
    }

    public void getSmallProAd(OnAdGetListener onAdGetListener) {
        getAds("6", onAdGetListener);
    }

    public void getLiveProAd(OnAdGetListener onAdGetListener) {
        getAds("7", onAdGetListener);
    }

    public void getProDetailProAd(OnAdGetListener onAdGetListener) {
        getAds("8", onAdGetListener);
    }

    public void getCartProAd(OnAdGetListener onAdGetListener) {
        getAds("9", onAdGetListener);
    }

    public void getRegisterAd(OnAdGetListener onAdGetListener) {
        getAds("10", onAdGetListener);
    }

    public void getOrderAd(OnAdGetListener onAdGetListener) {
        getAds("11", onAdGetListener);
    }

    public void getMineAd(OnAdGetListener onAdGetListener) {
        getAds("12", onAdGetListener);
    }

    public void getLoginAd(OnAdGetListener onAdGetListener) {
        getAds("15", onAdGetListener);
    }

    // type is the server's display_location code for the ad slot
    private void getAds(String type, OnAdGetListener onAdGetListener) {
        // The request goes to the relative path index/ad with a single form field; for example,
        // getMineAd sends display_location=12.
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("index/ad")
                .setParams("display_location", type)
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                // Network, empty and server failures all collapse into OnNoneData, so callers
                // cannot tell them apart.
                onAdGetListener.OnNoneData();
            }

            @Override
            public void onSuccess(String data) {
                // The success payload is parsed as a JSON array of AdBean and handed over as
                // parsed, with no check on its size.
                List<AdBean> adBeans = JSON.parseArray(data, AdBean.class);
                onAdGetListener.OnAdGet(adBeans);
            }

            @Override
            public void onNoData() {
                onAdGetListener.OnNoneData();
            }

            @Override
            public void onServerError() {
                onAdGetListener.OnNoneData();
            }
        });
    }

    /**
     * OnAdGet receives the parsed list, and OnNoneData stands for every other outcome.
     */
    public interface OnAdGetListener {
        void OnAdGet(List<AdBean> adBeans);

        void OnNoneData();
    }

    public interface LoginClickListener {
        void logined();
    }

    public interface LoginClickListener2 {
        void logined();

        void unlogined();
    }
}
