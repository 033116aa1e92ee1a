package com.norsavel.lovehome.wxapi;

import android.os.Handler;
import android.os.Looper;

import com.norsavel.lovehome.common.application.BaseApplication;
import com.norsavel.lovehome.common.data.EventBusBundle;
import com.norsavel.lovehome.lovehome.payorder.PayActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat pay: hands the pay request to the WeChat SDK; when WeChat does not take it (as here, where
 * WeChat can't be had), it posts NOTIFY_PAY_FAIL on the main thread.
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
        JSONObject json = new JSONObject(data);
        PayReq req = new PayReq();
        req.appId = json.getString("appid");
        req.partnerId = json.getString("partnerid");
        req.prepayId = json.getString("prepayid");
        req.packageValue = json.getString("package");
        req.nonceStr = json.getString("noncestr");
        req.timeStamp = json.getString("timestamp");
        req.sign = json.getString("sign");
        IWXAPI api = WXAPIFactory.createWXAPI(BaseApplication.getInstance(), req.appId);
        api.registerApp(req.appId);
        if (api.sendReq(req)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new EventBusBundle(PayActivity.NOTIFY_PAY_FAIL, ""));
            }
        });
    }
}
