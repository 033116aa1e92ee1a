/*
 * Runs registration, phone login and WeChat binding through the real screens against the test
 * server, reading the verification codes the server logged. sendCode removes the phone's old entry
 * from server.state.sentCodes, types the phone, taps the code button and waits for both a logged
 * code and the sent toast, so lastCode cannot return a stale code. Each test then types the code,
 * submits, and checks the toasts and what the server stored. It compares the server's token map
 * with CommonData's token and AppSetting's login flag. child and type reach the fields and buttons
 * by fixed child positions inside the input groups.
 */
package com.norsavel.lovehome.lovehome.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.norsavel.lovehome.R;
import com.norsavel.lovehome.ServerTest;
import com.norsavel.lovehome.common.data.CommonData;
import com.norsavel.lovehome.common.utils.AppSetting;
import com.norsavel.lovehome.lovehome.main.MainActivity;
import com.norsavel.lovehome.lovehome.webview.WebViewActivity;
import com.norsavel.lovehome.lovehome.webview.WebViewNewsActivity2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, log in and bind a phone against the server replacement. */
public class LoginActivityTest extends ServerTest {
    /**
     * A phone the server has not registered, as the 该手机号未注册 refusal shows; the first test
     * registers it.
     */
    private static final String NEW_PHONE = "13612345678";

    @Test
    public void newPhoneRegistersThenLogsInWithAFreshCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // tv_register records a start of RegisterActivity, which is then built by hand from that
        // intent.
        login.findViewById(R.id.tv_register).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();

        String code = sendCode(register, NEW_PHONE);
        type(register, R.id.ets_vercode, code);
        // The server links the new user to the account that owns this invite code, which the check
        // below expects to be inviter_id 1.
        type(register, R.id.ets_invite, "LH0001");
        ((CheckBox) child(register, R.id.up_register, 0)).setChecked(true);
        register.findViewById(R.id.stv_register).performClick();
        // waitForStart returns once a start intent appears, because the registration response
        // arrives asynchronously.
        Intent main = waitForStart(register);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // user is read under the lock and used again after it for the popularize_code check.
        JSONObject user;
        synchronized (server.state) {
            user = server.state.userBy("phone", NEW_PHONE);
            assertEquals("invited by the seed account", "1", user.getString("inviter_id"));
            // The token the app now holds maps to the new user's id in the server's token table.
            assertEquals(user.getString("id"), server.state.tokens.get(CommonData.getToken()));
        }
        assertTrue(AppSetting.getBoolean("USER_IS_LOGIN"));
        assertEquals(NEW_PHONE, CommonData.getUserPhone());
        assertEquals(user.getString("popularize_code"), CommonData.getUserInviteCode());

        // Later the same phone logs in with a fresh code.
        AppSetting.putBoolean("USER_IS_LOGIN", false);
        // The stored login flag, the token and CommonData's cached token are all cleared, so the
        // next login starts logged out.
        AppSetting.putString("USER_TOKEN", "");
        CommonData.clearToken();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String fresh = sendCode(again, NEW_PHONE);
        type(again, R.id.ets_vercode, fresh);
        again.findViewById(R.id.stv_login).performClick();
        // A successful login finishes the screen instead of starting another one.
        waitFinished(again);
        assertTrue(AppSetting.getBoolean("USER_IS_LOGIN"));
        synchronized (server.state) {
            // Same user id as at registration, so the login found the existing account.
            assertEquals(user.getString("id"), server.state.tokens.get(CommonData.getToken()));
        }
    }

    @Test
    public void formChecksAndServerRefusals() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The client checks run in order, first an empty phone, then a malformed phone (ten digits
        // here), then an empty code; each toast appears at once, so no wait is needed.
        clickLogin(login, "", "123456");
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        clickLogin(login, "1380013800", "123456");
        assertEquals("手机号不是标准手机号", ShadowToast.getTextOfLatestToast());
        clickLogin(login, PHONE, "");
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        // The code button checks the phone too, and asks for nothing.
        type(login, R.id.vet_phone, "12345");
        // The code button is the second child of the phone group.
        child(login, R.id.vet_phone, 1).performClick();
        assertEquals("手机号不是标准手机号", ShadowToast.getTextOfLatestToast());
        settle();
        // settle comes first so that an asynchronous request, had one been sent, would already
        // have reached the server.
        assertNull(server.lastCode("12345"));

        // The server refuses a wrong code and an unknown phone; the screen stays.
        String sent = sendCode(login, PHONE);
        // Picks a code that must differ from the real one: 111111 if the server sent 000000,
        // otherwise 000000.
        clickLogin(login, PHONE, sent.equals("000000") ? "111111" : "000000");
        waitToast("验证码错误");
        // A well-formed but unregistered phone passes the client checks and is refused by the
        // server.
        clickLogin(login, NEW_PHONE, "123456");
        waitToast("该手机号未注册");
        assertFalse(login.isFinishing());
        assertFalse(AppSetting.getBoolean("USER_IS_LOGIN"));

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.vet_phone, NEW_PHONE);
        type(register, R.id.ets_vercode, "123456");
        register.findViewById(R.id.stv_register).performClick();
        // With phone and code filled but the box unchecked, the form stops at the agreement toast.
        assertEquals("请同意《用户协议》", ShadowToast.getTextOfLatestToast());
        // A phone already registered is refused even with its valid code.
        ((CheckBox) child(register, R.id.up_register, 0)).setChecked(true);
        // PHONE is already registered, so even its fresh, valid code is refused and no screen
        // starts.
        String code = sendCode(register, PHONE);
        type(register, R.id.ets_vercode, code);
        register.findViewById(R.id.stv_register).performClick();
        waitToast("该手机号已注册");
        assertFalse(register.isFinishing());
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void weChatFailsAndAdsAndAgreementShow() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The WeChat button ends in the 授权失败 toast and starts nothing.
        login.findViewById(R.id.iv_wx).performClick();
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        waitUntil("the login ad", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The banner becomes visible only after its ad data arrives, so it is awaited
                // before the click.
                return login.findViewById(R.id.iv_banner_login).getVisibility() == View.VISIBLE;
            }
        });
        login.findViewById(R.id.iv_banner_login).performClick();
        Intent ad = shadowOf(login).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), ad.getComponent().getClassName());

        final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        waitUntil("the register ad", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return register.findViewById(R.id.iv_banner).getVisibility() == View.VISIBLE;
            }
        });
        // The agreement group's second child opens the agreement article, which is
        // WebViewNewsActivity2 with TYPE 12.
        child(register, R.id.up_register, 1).performClick();
        Intent article = shadowOf(register).getNextStartedActivity();
        assertEquals(WebViewNewsActivity2.class.getName(), article.getComponent().getClassName());
        assertEquals("12", article.getStringExtra("TYPE"));
    }

    @Test
    public void bindActivityBindsAPhoneToTheOpenid() throws Exception {
        // The bean carries the WeChat profile, and its openid is the key the server's user is
        // found by afterwards.
        BindUpBean bind = new BindUpBean();
        bind.setOpenid("oWX_new_user");
        bind.setSex("2");
        bind.setAvatar("");
        bind.setUser_name("微信用户");
        // As LoginActivity starts it when Auth/wx_login finds no account.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // start only records an intent on login; BindActivity is then built from that intent.
        BindActivity.start(login, bind);
        Intent intent = shadowOf(login).getNextStartedActivity();
        BindActivity activity = Robolectric.buildActivity(BindActivity.class, intent).setup().get();
        // BindActivity uses the register form's ids, and its button reads 确认绑定.
        assertEquals("确认绑定", text(activity, R.id.stv_register));

        String code = sendCode(activity, NEW_PHONE);
        type(activity, R.id.ets_vercode, code);
        ((CheckBox) child(activity, R.id.up_register, 0)).setChecked(true);
        activity.findViewById(R.id.stv_register).performClick();
        Intent main = waitForStart(activity);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        synchronized (server.state) {
            JSONObject user = server.state.userBy("openid", "oWX_new_user");
            // The account for the openid now holds the phone plus the profile's name and sex.
            assertEquals(NEW_PHONE, user.getString("phone"));
            assertEquals("微信用户", user.getString("user_name"));
            assertEquals("2", user.getString("sex"));
            assertEquals(user.getString("id"), server.state.tokens.get(CommonData.getToken()));
        }
        assertTrue(AppSetting.getBoolean("USER_IS_LOGIN"));
    }

    /** Types the phone, taps 获取验证码 and returns the code the server logged. */
    private String sendCode(Activity activity, final String phone) throws Exception {
        synchronized (server.state) {
            // Removing the old entry first means the wait below can only pass on a code sent by
            // this tap.
            server.state.sentCodes.remove(phone);
        }
        type(activity, R.id.vet_phone, phone);
        child(activity, R.id.vet_phone, 1).performClick();
        waitUntil("the code for " + phone, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.lastCode(phone) != null;
            }
        });
        // The toast wait also confirms the app handled the response, not only that the server
        // logged the code.
        waitToast("验证码已发送");
        return server.lastCode(phone);
    }

    private void clickLogin(LoginActivity login, String phone, String code) {
        type(login, R.id.vet_phone, phone);
        type(login, R.id.ets_vercode, code);
        login.findViewById(R.id.stv_login).performClick();
    }

    /**
     * Each input group holds its field at index 0 and its button at index 1, which type and the
     * code-button taps rely on.
     */
    private static View child(Activity activity, int id, int index) {
        return ((ViewGroup) activity.findViewById(id)).getChildAt(index);
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) child(activity, id, 0)).setText(value);
    }

    private void waitToast(final String toast) throws Exception {
        waitUntil("the toast " + toast, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest toast is compared, so a matching toast that a newer one replaced
                // no longer counts.
                return toast.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private Intent waitForStart(final Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        waitUntil("a started screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity removes the intent it returns, so it is kept in started,
                // because a second call would give null.
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    private void waitFinished(final Activity activity) throws Exception {
        waitUntil("the screen to close", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }
}
