/*
 * Tests the withdrawal flow under Robolectric against the test server. The form loads the balance
 * into its money field and checks its fields locally. Its request checks the pay password on the
 * server and, once answered, starts WithdrawConfirmActivity. Confirming deducts the amount,
 * records a withdrawal and shows a share offer whose share window ends the flow. Server state is
 * read and edited under its lock, and the confirmation and set-password screens are awaited by
 * peeking at the next started intent.
 */
package com.norsavel.lovehome.lovehome.mine.withdrawals;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norsavel.lovehome.R;
import com.norsavel.lovehome.ServerTest;
import com.norsavel.lovehome.common.utils.AppSetting;
import com.norsavel.lovehome.common.widget.DelEditText;
import com.norsavel.lovehome.lovehome.webview.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A withdrawal from the balance: the form's checks, the pay password, the confirmation, sharing. */
public class WithdrawalsActivityTest extends ServerTest {

    private WithdrawalsActivity openForm(final String balance) throws Exception {
        // Loading ends when the money field shows the balance string exactly, so callers pass it
        // formatted, such as "5000.00".
        final WithdrawalsActivity form = Robolectric.buildActivity(WithdrawalsActivity.class).setup().get();
        waitUntil("the balance", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((DelEditText) form.findViewById(R.id.dets_money)).getContent().equals(balance);
            }
        });
        return form;
    }

    /** The confirmation screen that the form starts once its request has answered. */
    private WithdrawConfirmActivity confirmScreen(final WithdrawalsActivity form) throws Exception {
        waitUntil("the confirmation screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Peeking leaves the intent queued, so the getNextStartedActivity call that
                // follows gets the same intent.
                return shadowOf(form).peekNextStartedActivity() != null;
            }
        });
        return Robolectric.buildActivity(WithdrawConfirmActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
    }

    private static void fill(WithdrawalsActivity form, String account, String name, String money, String pass) {
        ((DelEditText) form.findViewById(R.id.dets_account)).setEdittext(account);
        ((DelEditText) form.findViewById(R.id.dets_name)).setEdittext(name);
        ((EditText) form.findViewById(R.id.et_balance)).setText(money);
        ((DelEditText) form.findViewById(R.id.dets_pass)).setEdittext(pass);
    }

    @Test
    public void withdrawTakesTheAmountFromTheBalanceAndOffersToShare() throws Exception {
        logIn(PHONE);
        // LoginActivity keeps the login reply, which the share link is made of.
        AppSetting.putString("USER_INFO", "{\"userInfo\":{\"user_name\":\"王小明\",\"avatar\":\"\"}}");
        final WithdrawalsActivity form = openForm("5000.00");
        // The minimum shown here is the 10.00 that the form's checks enforce.
        assertEquals("余额满10.00元可提现", text(form, R.id.tv_min));
        fill(form, "wxm@example.com", "王小明", "100", "123456");
        form.findViewById(R.id.stv_ok).performClick();
        final WithdrawConfirmActivity confirm = confirmScreen(form);
        // The amount 100 entered is shown as 100.00.
        assertEquals("100.00", row(confirm, R.id.wt_money));
        assertEquals("wxm@example.com", row(confirm, R.id.wt_account));
        confirm.findViewById(R.id.stv_ok).performClick();
        Dialog offer = waitDialog(R.id.tv_right_dialog, null);
        synchronized (server.state) {
            // 5000.00 minus 100 leaves 4900.00, and exactly one withdrawal is recorded with the
            // entered account and name.
            assertEquals("4900.00", server.state.users.get("1").getString("balance"));
            JSONObject w = server.state.withdrawals.get(0);
            assertEquals("100.00 wxm@example.com 王小明", w.getString("money") + " " + w.getString("alipay_account")
                    + " " + w.getString("cardholder"));
        }

        // 去分享: the share window opens; WeChat is not there, which ends the flow.
        offer.findViewById(R.id.tv_right_dialog).performClick();
        // 去分享 opens the share popup only after the cached user info has been read, so its
        // appearance is polled.
        waitUntil("the share window", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                return popup != null && popup.isShowing();
            }
        });
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_wx_share).performClick();
        assertTrue(confirm.isFinishing());
        assertTrue(form.isFinishing());
    }

    @Test
    public void sharingWithoutTheCachedUserInfoStillEndsTheFlow() throws Exception {
        logIn(PHONE);
        final WithdrawalsActivity form = openForm("5000.00");
        fill(form, "wxm@example.com", "王小明", "100", "123456");
        form.findViewById(R.id.stv_ok).performClick();
        WithdrawConfirmActivity confirm = confirmScreen(form);
        confirm.findViewById(R.id.stv_ok).performClick();
        // No USER_INFO was cached, so sharing shows a toast instead of the window and still closes
        // both screens.
        waitDialog(R.id.tv_right_dialog, null).findViewById(R.id.tv_right_dialog).performClick();
        assertEquals("个人信息初始化失败", ShadowToast.getTextOfLatestToast());
        assertTrue(confirm.isFinishing());
        assertTrue(form.isFinishing());
    }

    @Test
    public void theFormChecksItsFieldsAndThePayPassword() throws Exception {
        logIn(PHONE);
        final WithdrawalsActivity form = openForm("5000.00");
        String[][] cases = {
                {"", "王小明", "100", "123456", "支付宝账号不能为空"},
                {"wxm@example.com", "", "100", "123456", "真实姓名不能为空"},
                {"wxm@example.com", "王小明", "", "123456", "提现金额不能为0"},
                {"wxm@example.com", "王小明", "0", "123456", "提现金额不能为0"},
                {"wxm@example.com", "王小明", "5", "123456", "最少提现金额为10.00"},
                {"wxm@example.com", "王小明", "100", "", "支付密码不能为空"}};
        for (String[] c : cases) {
            fill(form, c[0], c[1], c[2], c[3]);
            form.findViewById(R.id.stv_ok).performClick();
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }
        // More than the balance is cut to the balance.
        ((EditText) form.findViewById(R.id.et_balance)).setText("6000");
        assertEquals("5000.00", ((EditText) form.findViewById(R.id.et_balance)).getText().toString());

        // A wrong pay password is refused by the server and no confirmation screen starts.
        fill(form, "wxm@example.com", "王小明", "100", "654321");
        form.findViewById(R.id.stv_ok).performClick();
        waitUntil("the refusal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "支付密码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertNull(shadowOf(form).getNextStartedActivity());

        // The server checks the balance again: spent meanwhile, it is refused.
        ((DelEditText) form.findViewById(R.id.dets_pass)).setEdittext("123456");
        form.findViewById(R.id.stv_ok).performClick();
        WithdrawConfirmActivity confirm = confirmScreen(form);
        synchronized (server.state) {
            // Lowered between the form's request and the confirmation, so the server refuses 100
            // against 50.00.
            server.state.users.get("1").put("balance", "50.00");
        }
        confirm.findViewById(R.id.stv_ok).performClick();
        waitUntil("the refusal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "余额不足".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // After the refusal the confirmation stays open, the balance is unchanged and no
        // withdrawal is recorded.
        assertFalse(confirm.isFinishing());
        synchronized (server.state) {
            assertEquals("50.00", server.state.users.get("1").getString("balance"));
            assertTrue(server.state.withdrawals.isEmpty());
        }
    }

    @Test
    public void aBalanceUnderTheMinimumOrNoPayPasswordStopsTheForm() throws Exception {
        logIn(PHONE);
        synchronized (server.state) {
            // A balance of 5.00 is under the 10.00 minimum, so the form shows a dialog instead of
            // sending the request.
            server.state.users.get("1").put("balance", "5.00");
        }
        WithdrawalsActivity form = openForm("5.00");
        fill(form, "wxm@example.com", "王小明", "5", "123456");
        form.findViewById(R.id.stv_ok).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您的现金钱包余额不足10.00元，\n快去推广新用户吧！",
                ((TextView) dialog.findViewById(R.id.tv_message_dialog)).getText().toString());
        // 去推广 opens the share window with the invitation.
        dialog.findViewById(R.id.tv_right_dialog).performClick();
        waitUntil("the share window", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                return popup != null && popup.isShowing();
            }
        });
        // The invitation only opens a popup; no activity is started.
        assertNull(shadowOf(form).getNextStartedActivity());

        // The seeded shopkeeper has no pay password: the set-password page opens.
        logIn("13900139000");
        final WithdrawalsActivity other = Robolectric.buildActivity(WithdrawalsActivity.class).setup().get();
        waitUntil("the set-password page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(other).peekNextStartedActivity() != null;
            }
        });
        Intent page = shadowOf(other).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("URL").contains("paypwd_set.html"));
        assertEquals("您还没有设置提现密码", ShadowToast.getTextOfLatestToast());
    }

    private static String row(WithdrawConfirmActivity confirm, int id) {
        // The value is the row's second child.
        return ((TextView) ((ViewGroup) confirm.findViewById(id)).getChildAt(1)).getText().toString();
    }
}
