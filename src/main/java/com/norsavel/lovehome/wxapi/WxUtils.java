package com.norsavel.lovehome.wxapi;

import android.os.Handler;
import android.os.Looper;

import com.orhanobut.logger.Logger;
import com.norsavel.lovehome.common.data.EventBusBundle;
import com.norsavel.lovehome.lovehome.payorder.PayActivity;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat pay. The WeChat SDK and app can't be had here, so after reading the pay parameters this
 * answers unpaid: it posts NOTIFY_PAY_FAIL on the main thread, as WeChat's pay result would.
 */
public class WxUtils {

    /**
     * The product image that a share from the product page uses; null when none.
     */
    public static String imgUrl;

    private static WxUtils instance;

    public static WxUtils getInstance() {
        if (instance == null) {
            instance = new WxUtils();
        }
        return instance;
    }

    /**
     * data: the Order/pay_order reply for WeChat, a JSON object of the pay request (appid,
     * partnerid, prepayid, package, noncestr, timestamp, sign).
     */
    public void WXPay(String data) throws JSONException {
        JSONObject req = new JSONObject(data);
        Logger.i("WXPay prepayid:" + req.optString("prepayid"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new EventBusBundle(PayActivity.NOTIFY_PAY_FAIL, ""));
            }
        });
    }
}
