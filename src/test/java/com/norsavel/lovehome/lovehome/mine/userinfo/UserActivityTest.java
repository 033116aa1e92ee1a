/*
 * Drives the account screen and its child screens under Robolectric against the test server. Each
 * test logs in, opens UserActivity with a WX_STATUS extra, clicks a row, takes the intent that
 * click started and builds the next activity from that intent. Each change is then checked on
 * screen and in server.state, which is read under its lock. Polling through waitUntil and
 * waitForToast covers the server's asynchronous replies.
 */
package com.norsavel.lovehome.lovehome.mine.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsavel.lovehome.R;
import com.norsavel.lovehome.ServerTest;
import com.norsavel.lovehome.common.utils.AppSetting;
import com.norsavel.lovehome.common.widget.DelEditText;
import com.norsavel.lovehome.common.widget.VerEditText;
import com.norsavel.lovehome.lovehome.login.LoginActivity;
import com.norsavel.lovehome.lovehome.main.MainActivity;
import com.norsavel.lovehome.lovehome.mine.changephone.ChangePhoneActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account screen, personal info with its change screens, phone change and WeChat unbinding. */
public class UserActivityTest extends ServerTest {

    /**
     * WX_STATUS "0" hides the WeChat unbind row and "1" shows it, as the unbinding test checks.
     */
    private UserActivity openAccount(String wxStatus) {
        return Robolectric.buildActivity(UserActivity.class,
                new Intent().putExtra("WX_STATUS", wxStatus)).setup().get();
    }

    private UserInfoActivity openInfo() throws Exception {
        // Clicks the personal info row on a fresh account screen and builds the screen it starts.
        final UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, next(openAccount("0"), R.id.at_userinfo))
                .setup().get();
        waitUntil("the user's info", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The seeded nickname appearing means the info request has answered.
                return row(info, R.id.at_nike).equals("王小明");
            }
        });
        return info;
    }

    @Test
    public void eachChangedFieldIsSavedOnTheServerAndShown() throws Exception {
        logIn(PHONE);
        final UserInfoActivity info = openInfo();
        // The phone row shows the logged-in number.
        assertEquals(PHONE, row(info, R.id.at_phone));

        // Each change first asserts the field's current value, so each new value must differ from
        // what the server already holds.
        change(info, R.id.at_nike, "王小明", "小明同学");
        change(info, R.id.at_age, "30", "35");
        change(info, R.id.at_signature, "热爱生活", "简单就好");
        change(info, R.id.at_introduce, "喜欢简约风格的家居。", "喜欢北欧风。");
        synchronized (server.state) {
            assertEquals("小明同学", server.state.users.get("1").getString("user_name"));
            assertEquals("35", server.state.users.get("1").getString("age"));
            assertEquals("简单就好", server.state.users.get("1").getString("signature"));
            assertEquals("喜欢北欧风。", server.state.users.get("1").getString("self_introduction"));
            // The area is not edited, so its unchanged value shows that saving one field leaves
            // the others alone.
            assertEquals("上海市 浦东新区", server.state.users.get("1").getString("area"));
        }
        // The info screen reloads from the server after the edits, hence the wait for all four
        // rows.
        waitUntil("the reloaded info", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(info, R.id.at_nike).equals("小明同学") && row(info, R.id.at_age).equals("35")
                        && row(info, R.id.at_signature).equals("简单就好") && row(info, R.id.at_introduce).equals("喜欢北欧风。");
            }
        });
    }

    @Test
    public void nicknameAndAgeKeepTheirLimits() throws Exception {
        logIn(PHONE);
        UserInfoActivity info = openInfo();
        Activity nike = Robolectric.buildActivity(ChangeNikeActivity.class, next(info, R.id.at_nike)).setup().get();
        // Both a one-character and an eight-character nickname are refused with the same toast.
        for (String name : new String[]{"王", "一二三四五六七八"}) {
            ((DelEditText) nike.findViewById(R.id.det_change)).setEdittext(name);
            nike.findViewById(R.id.stv_confirm).performClick();
            assertEquals("长度被限制", ShadowToast.getTextOfLatestToast());
        }
        Activity age = Robolectric.buildActivity(ChangeAgeActivity.class, next(info, R.id.at_age)).setup().get();
        // 17 and 61 fall outside the allowed range and an empty age is a format error; each case
        // checks only the latest toast.
        String[][] cases = {{"17", "年龄大于18小于60"}, {"61", "年龄大于18小于60"}, {"", "年龄格式错误"}};
        for (String[] c : cases) {
            ((DelEditText) age.findViewById(R.id.det_change)).setEdittext(c[0]);
            age.findViewById(R.id.stv_confirm).performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        settle();
        // Refused input neither closes the change screens nor reaches the server, which keeps 王小明
        // and 30.
        assertFalse(nike.isFinishing() || age.isFinishing());
        synchronized (server.state) {
            assertEquals("王小明", server.state.users.get("1").getString("user_name"));
            assertEquals("30", server.state.users.get("1").getString("age"));
        }
    }

    @Test
    public void changedPhoneLogsOutAndLogsInAgain() throws Exception {
        logIn(PHONE);
        UserInfoActivity info = openInfo();
        final ChangePhoneActivity change = Robolectric.buildActivity(ChangePhoneActivity.class, next(info, R.id.at_phone))
                .setup().get();
        VerEditText oldPhone = (VerEditText) change.findViewById(R.id.vet_oldphone);
        // The old phone is filled in from the logged-in account.
        assertEquals(PHONE, oldPhone.getContent());
        VerEditText newPhone = (VerEditText) change.findViewById(R.id.vet_newphone);
        DelEditText code = (DelEditText) change.findViewById(R.id.dets_vercode2);

        // Each case fails one local check: empty new phone, a non-standard number, then a missing
        // code.
        String[][] cases = {{"", "", "新手机号不能为空"}, {"12345", "", "新手机号不是标准手机号"},
                {"13600136000", "", "新手机号验证码不能为空"}};
        for (String[] c : cases) {
            newPhone.setContent(c[0]);
            code.setEdittext(c[1]);
            change.findViewById(R.id.stv_ok).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // A phone that another account has is refused.
        newPhone.setContent("13900139000");
        // The server refuses a number another account already holds, and the user stays logged in.
        code.setEdittext("000000");
        change.findViewById(R.id.stv_ok).performClick();
        waitForToast("该手机号已被注册");
        assertTrue(AppSetting.getBoolean("USER_IS_LOGIN"));

        newPhone.setContent("13600136000");
        // Child 1 of the phone field requests a code; the toast confirms the server sent it.
        newPhone.getChildAt(1).performClick();
        waitForToast("验证码已发送");
        // The test server keeps the code it issued for each phone, so the test can enter it.
        code.setEdittext(server.lastCode("13600136000"));
        change.findViewById(R.id.stv_ok).performClick();
        // A successful change logs the user out, starts MainActivity, stores the new phone and
        // removes every token that mapped to user 1.
        waitUntil("the logout", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !AppSetting.getBoolean("USER_IS_LOGIN");
            }
        });
        assertEquals(MainActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
        synchronized (server.state) {
            assertEquals("13600136000", server.state.users.get("1").getString("phone"));
            assertFalse(server.state.tokens.containsValue("1"));
        }

        // The new phone logs in to the same account.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        VerEditText loginPhone = (VerEditText) login.findViewById(R.id.vet_phone);
        loginPhone.setContent("13600136000");
        loginPhone.getChildAt(1).performClick();
        waitForToast("验证码已发送");
        ((DelEditText) login.findViewById(R.id.ets_vercode)).setEdittext(server.lastCode("13600136000"));
        login.findViewById(R.id.stv_login).performClick();
        waitUntil("the login", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppSetting.getBoolean("USER_IS_LOGIN");
            }
        });
        synchronized (server.state) {
            // The new login's token maps back to user 1, so the account is the same.
            assertEquals("1", server.state.tokens.get(AppSetting.getString("USER_TOKEN")));
        }
    }

    @Test
    public void unbindingWeChatAfterConfirming() throws Exception {
        // User 3 is seeded with a WeChat openid.
        logIn("13700137000");
        assertEquals(View.GONE, openAccount("0").findViewById(R.id.at_unbindwx_user).getVisibility());
        final UserActivity account = openAccount("1");
        View unbind = account.findViewById(R.id.at_unbindwx_user);
        assertEquals(View.VISIBLE, unbind.getVisibility());

        unbind.performClick();
        // The left button dismisses without a request, so the openid stays.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_left_dialog).performClick();
        settle();
        synchronized (server.state) {
            assertEquals("oWX_seed_user_3", server.state.users.get("3").getString("openid"));
        }
        unbind.performClick();
        // The right button confirms; the screen finishes, a toast reports success and the server
        // empties the openid.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right_dialog).performClick();
        waitUntil("the unbinding", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return account.isFinishing();
            }
        });
        assertEquals("微信解绑成功", ShadowToast.getTextOfLatestToast());
        synchronized (server.state) {
            assertEquals("", server.state.users.get("3").getString("openid"));
        }
    }

    /** Opens the row's change screen, checks it starts with the current value, saves the new one. */
    private void change(Activity info, int row, String current, String value) throws Exception {
        Intent intent = next(info, row);
        // Builds whichever change screen the row started, named by the intent's component.
        final Activity screen = Robolectric.buildActivity(intentClass(intent), intent).setup().get();
        DelEditText field = (DelEditText) screen.findViewById(R.id.det_change);
        assertEquals(current, field.getContent());
        field.setEdittext(value);
        screen.findViewById(R.id.stv_confirm).performClick();
        // A change screen closes only after a successful save, so finishing marks that the server
        // took the value.
        waitUntil("the saved " + value, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> intentClass(Intent intent) throws ClassNotFoundException {
        // The cast is unchecked; a class name that cannot be loaded throws ClassNotFoundException.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private static Intent next(Activity activity, int id) {
        // Takes the intent off the queue, so each call sees only what this click started.
        activity.findViewById(id).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue(intent != null);
        return intent;
    }

    private static String row(Activity activity, int id) {
        // The value is the row's second child.
        return ((TextView) ((ViewGroup) activity.findViewById(id)).getChildAt(1)).getText().toString();
    }

    private void waitForToast(final String message) throws Exception {
        waitUntil(message, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest toast is compared, so a message replaced before a poll is
                // missed.
                return message.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
