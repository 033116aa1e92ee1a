package com.norsavel.lovehome.common.retrofithttp;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norsavel.lovehome.R;
import com.norsavel.lovehome.ServerTest;
import com.norsavel.lovehome.lovehome.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Iterator;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * XRetrofitUtils's four outcomes, as the login screen shows them: its ad slot (index/ad), the code
 * button (Public/sendMsg) and the login button (Auth/login).
 */
public class XRetrofitUtilsTest extends ServerTest {

    @Test
    public void successNoDataServerErrorAndNetworkErrorOnTheLoginScreen() throws Exception {
        // Success: the ad array arrives and shows; the code is sent and the button counts down.
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitUntil("the login ad", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.findViewById(R.id.iv_banner_login).getVisibility() == View.VISIBLE;
            }
        });
        type(login, R.id.vet_phone, PHONE);
        final TextView codeButton = codeButton(login);
        codeButton.performClick();
        assertFalse(codeButton.isEnabled());
        waitUntil("the countdown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return codeButton.getText().toString().endsWith("s");
            }
        });
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());

        // Server error: its msg is shown and the screen's error branch closes the progress dialog.
        type(login, R.id.vet_phone, "13612345678");
        type(login, R.id.ets_vercode, "123456");
        login.findViewById(R.id.stv_login).performClick();
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitUntil("the server's msg", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()) && !progress.isShowing();
            }
        });
        assertFalse(login.isFinishing());

        // No data: with no login ad on the server the slot is hidden.
        synchronized (server.state) {
            for (Iterator<JSONObject> it = server.state.ads.iterator(); it.hasNext(); ) {
                if ("15".equals(it.next().getString("display_location"))) {
                    it.remove();
                }
            }
        }
        final LoginActivity noAd = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitUntil("the hidden ad", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return noAd.findViewById(R.id.iv_banner_login).getVisibility() == View.GONE;
            }
        });

        // Network error: no server; the code button comes back without a message.
        server.stop();
        ShadowToast.reset();
        type(noAd, R.id.vet_phone, PHONE);
        final TextView again = codeButton(noAd);
        again.performClick();
        assertFalse(again.isEnabled());
        waitUntil("the button back", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return again.isEnabled();
            }
        });
        assertEquals("获取验证码", again.getText().toString());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    private static TextView codeButton(LoginActivity login) {
        return (TextView) ((ViewGroup) login.findViewById(R.id.vet_phone)).getChildAt(1);
    }

    private static void type(LoginActivity login, int id, String value) {
        ((EditText) ((ViewGroup) login.findViewById(id)).getChildAt(0)).setText(value);
    }
}
