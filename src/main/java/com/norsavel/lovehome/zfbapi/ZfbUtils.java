package com.norsavel.lovehome.zfbapi;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.norsavel.lovehome.common.data.EventBusBundle;
import com.norsavel.lovehome.lovehome.payorder.PayActivity;

import de.greenrobot.event.EventBus;

import java.util.Map;

/**
 * Alipay: hands the order string to Alipay's PayTask off the main thread and posts
 * NOTIFY_PAY_SUCCESS (resultStatus 9000) or NOTIFY_PAY_FAIL on the main thread.
 */
public class ZfbUtils {

    private Activity activity;

    public ZfbUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * payData: the Order/pay_order reply for Alipay, the signed order string.
     */
    public void startZfb(final String payData, String money) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(activity);
                Map<String, String> result = payTask.payV2(payData, true);
                final boolean paid = "9000".equals(result.get("resultStatus"));
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new EventBusBundle(paid ? PayActivity.NOTIFY_PAY_SUCCESS : PayActivity.NOTIFY_PAY_FAIL, ""));
                    }
                });
            }
        }).start();
    }
}
