/*
 * Tests each place that opens the share window. Every test first logs the seed account in through
 * LoginActivity, which stores the phone, invite code and profile settings that the links are built
 * from. The test then starts a share, waits for the latest popup window to show and reads the link
 * and text that the WeChat button's listener holds. It compares them with the CommonUrl link and
 * with the server's copywriting entry for that share type ("1" to "4"). Clicking WeChat shows the
 * no-client toast, and some flows also close their screen.
 */
package com.norsavel.lovehome.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norsavel.lovehome.R;
import com.norsavel.lovehome.ServerTest;
import com.norsavel.lovehome.common.data.CommonData;
import com.norsavel.lovehome.common.data.CommonUrl;
import com.norsavel.lovehome.common.widget.DelEditTextSmall;
import com.norsavel.lovehome.common.widget.VerEditText;
import com.norsavel.lovehome.lovehome.login.LoginActivity;
import com.norsavel.lovehome.lovehome.mine.order.orderlist.OrderListOneActivity;
import com.norsavel.lovehome.lovehome.mine.withdrawals.WithUpBean;
import com.norsavel.lovehome.lovehome.mine.withdrawals.WithdrawConfirmActivity;
import com.norsavel.lovehome.lovehome.mine.withdrawals.WithdrawalsActivity;
import com.norsavel.lovehome.lovehome.payorder.PaySuccessActivity;
import com.norsavel.lovehome.lovehome.prodetail.GoodDetailActivity;
import com.norsavel.lovehome.lovehome.webview.JavaInterface;
import com.norsavel.lovehome.lovehome.webview.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The share buttons: each fetches its text (user/copywriting type 1-4) and opens the share window
 * with the link built for the user; UMeng's stand-in answers that WeChat is not there.
 */
public class ShareUtilsTest extends ServerTest {

    /** Logs the seed account in through LoginActivity, which stores what the share links use. */
    private void logInThroughApp() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        VerEditText phone = login.findViewById(R.id.vet_phone);
        // getChildAt(1) of the phone field is the send-code button; the server records the code it
        // sends, and the wait polls for that code.
        phone.setContent(PHONE);
        phone.getChildAt(1).performClick();
        waitUntil("the code", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.lastCode(PHONE) != null;
            }
        });
        ((DelEditTextSmall) login.findViewById(R.id.ets_vercode)).setEdittext(server.lastCode(PHONE));
        // LoginActivity finishes itself after a successful login, so the wait for isFinishing is
        // the sign that the credentials are stored.
        login.findViewById(R.id.stv_login).performClick();
        waitUntil("the login", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
    }

    private PopupWindow waitWindow() throws Exception {
        waitUntil("the share window", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The popup is read from the application's shadow, so the window is found
                // whichever screen opened it.
                PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                return w != null && w.isShowing();
            }
        });
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The link and the text that the window's platform buttons hand to UMeng. */
    private static String[] handed(PopupWindow window) throws Exception {
        // Only the WeChat button is inspected, on the assumption that every platform button hands
        // on the same link and text.
        View button = window.getContentView().findViewById(R.id.tv_wx_share);
        View.OnClickListener wx = shadowOf(button).getOnClickListener();
        return new String[]{captured(wx, "url"), captured(wx, "content")};
    }

    private static String captured(Object listener, String name) throws Exception {
        // An anonymous class keeps each captured final local in a field named val$ plus the
        // local's name; reading that field gives the value the listener will pass. It throws
        // NoSuchFieldException if the listener captures no local of that name.
        Field f = listener.getClass().getDeclaredField("val$" + name);
        f.setAccessible(true);
        return (String) f.get(listener);
    }

    private String shareText(String type) {
        synchronized (server.state) {
            // The config's copywriting object maps each share type to its text.
            return server.state.config.getJSONObject("copywriting").getString(type);
        }
    }

    private String registerLink() {
        // The link for the seed phone and the invite code LH0001 that the login stores.
        return new CommonUrl().getRegister(PHONE, "LH0001");
    }

    @Test
    public void productShareOpensTheWindowAndWeChatIsNotThere() throws Exception {
        logInThroughApp();
        // This checks that the login stored the invite code, because the product link below embeds
        // it.
        assertEquals("LH0001", CommonData.getUserInviteCode());
        final GoodDetailActivity product = Robolectric.buildActivity(GoodDetailActivity.class,
                new Intent().putExtra("ID", "1")).setup().visible().get();
        // The product name appears only after the detail reply arrives, so the share button has
        // its data by then.
        waitUntil("the product", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) product.findViewById(R.id.tv_proname)).getText().toString().contains("北欧实木餐桌");
            }
        });
        product.findViewById(R.id.iv_share).performClick();
        PopupWindow window = waitWindow();
        String[] shared = handed(window);
        // The product link carries the phone, product id "1" and the invite code.
        assertEquals(new CommonUrl().getShareSharePro(PHONE, "1", "LH0001"), shared[0]);
        assertEquals(shareText("1"), shared[1]);
        // Sharing to WeChat closes the window first and then shows the toast saying the WeChat
        // client is missing.
        window.getContentView().findViewById(R.id.tv_wx_share).performClick();
        assertFalse(window.isShowing());
        assertEquals("分享失败：没有安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageBridgeAndWithdrawalFormShare() throws Exception {
        logInThroughApp();
        // The page's bridge is registered under "android"; the next line calls share() on it
        // directly, as the page script would.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("URL", new CommonUrl().shares)).setup().visible().get();
        ((JavaInterface) shadowOf((WebView) web.findViewById(R.id.webview)).getJavascriptInterface("android")).share();
        PopupWindow window = waitWindow();
        assertEquals(registerLink(), handed(window)[0]);
        assertEquals(shareText("2"), handed(window)[1]);
        // The cancel button only closes the window.
        window.getContentView().findViewById(R.id.tv_cancel_share).performClick();
        assertFalse(window.isShowing());

        // A balance under the minimum: the form offers to share instead.
        synchronized (server.state) {
            // The balance is set under the form's minimum, so its OK button offers sharing in
            // place of a withdrawal.
            server.state.users.get("1").put("balance", "5.00");
        }
        final WithdrawalsActivity form = Robolectric.buildActivity(WithdrawalsActivity.class).setup().visible().get();
        waitUntil("the balance", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // tv_min stays empty until the balance reply arrives, so the click below waits for
                // the form's data.
                return !((TextView) form.findViewById(R.id.tv_min)).getText().toString().isEmpty();
            }
        });
        form.findViewById(R.id.stv_ok).performClick();
        // The dialog's right button accepts the offer to share.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right_dialog).performClick();
        window = waitWindow();
        assertEquals(registerLink(), handed(window)[0]);
        assertEquals(shareText("3"), handed(window)[1]);
    }

    @Test
    public void withdrawalShareFailsAndTheListenerClosesTheFlow() throws Exception {
        logInThroughApp();
        WithUpBean request = new WithUpBean();
        request.setAlipay_account("wxm@example.com");
        request.setCardholder("王小明");
        request.setMoney("20");
        request.setPay_password("123456");
        // start puts the request in an intent; getNextStartedActivity takes that intent back, so
        // the screen gets exactly the extras start built.
        WithdrawConfirmActivity.start(RuntimeEnvironment.getApplication(), request);
        final WithdrawConfirmActivity confirm = Robolectric.buildActivity(WithdrawConfirmActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().visible().get();
        confirm.findViewById(R.id.stv_ok).performClick();
        // waitDialog is needed because the progress dialog stays the newest dialog until the reply
        // arrives; the right button of the result dialog reads 去分享.
        waitDialog(R.id.tv_right_dialog, "去分享").findViewById(R.id.tv_right_dialog).performClick();
        PopupWindow window = waitWindow();
        // The red-envelope link is built from the stored USER_HEAD and USER_IMAGE settings, the
        // amount "20" and the cardholder name.
        assertEquals(new CommonUrl().getRedEnvelopes(AppSetting.getString("USER_HEAD"), "20",
                AppSetting.getString("USER_IMAGE"), "王小明"), handed(window)[0]);
        assertEquals(shareText("3"), handed(window)[1]);
        window.getContentView().findViewById(R.id.tv_wx_share).performClick();
        // The share fails because WeChat is missing, yet the share listener still finishes the
        // confirm screen.
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void paySuccessAndConfirmReceiptShare() throws Exception {
        logInThroughApp();
        PaySuccessActivity.start(RuntimeEnvironment.getApplication(), "0.00", "1899.00", "1", "2");
        final PaySuccessActivity paid = Robolectric.buildActivity(PaySuccessActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().visible().get();
        // The first click only starts computing the reward, which the toast announces; the next
        // line advances the main looper's clock 1500 ms so the delayed step runs.
        paid.findViewById(R.id.stv_rightx).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("正在计算您获取的"));
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        waitUntil("the fund earned", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) paid.findViewById(R.id.tv_tip)).getText().toString().startsWith("恭喜您获得");
            }
        });
        // The expected link uses the fund_earned that the server stored on order 2.
        String reward;
        synchronized (server.state) {
            reward = server.state.orders.get("2").getString("fund_earned");
        }
        // After the reward shows, the same button opens the share window, with its own tip text.
        paid.findViewById(R.id.stv_rightx).performClick();
        PopupWindow window = waitWindow();
        assertEquals("恭喜您成为小掌柜，分享给好友吧", ((TextView) window.getContentView().findViewById(R.id.tv_tip_share)).getText().toString());
        assertEquals(new CommonUrl().getBuySuccess(AppSetting.getString("USER_HEAD"), reward,
                AppSetting.getString("USER_IMAGE"), "LH0001"), handed(window)[0]);
        assertEquals(shareText("4"), handed(window)[1]);
        window.dismiss();

        // TYPE "3" lists the orders waiting for receipt; the seed has exactly one.
        final OrderListOneActivity list = Robolectric.buildActivity(OrderListOneActivity.class,
                new Intent().putExtra("TYPE", "3").putExtra("TITLE", "待收货")).setup().visible().get();
        final RecyclerView xrv = list.findViewById(R.id.xrv);
        waitUntil("order 3", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return xrv.getChildCount() == 1;
            }
        });
        xrv.getChildAt(0).findViewById(R.id.stv_shouhuo).performClick();
        // Accepting the confirm-receipt dialog leads to a second dialog, whose left button (分享)
        // opens the share window.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right_dialog).performClick();
        waitDialog(R.id.tv_left_dialog, "分享").findViewById(R.id.tv_left_dialog).performClick();
        window = waitWindow();
        // Sharing from that dialog opens the window and starts no activity.
        assertNull(shadowOf(list).getNextStartedActivity());
        assertEquals(registerLink(), handed(window)[0]);
        assertEquals(shareText("4"), handed(window)[1]);
    }
}
