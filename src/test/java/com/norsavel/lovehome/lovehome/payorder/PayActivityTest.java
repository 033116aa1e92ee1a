/*
 * Covers the pay screen reached by submitting a buy-now order through payScreen; each test pays or
 * fails with balance, WeChat or Alipay, then checks server.state and the result screen. payScreen
 * also records the new order's id in orderId, which later assertions read. Screens opened with
 * follow are kept in screens with their controllers, so a screen that has finished is paused,
 * stopped and destroyed before the next one is built. clickText picks a pay method by its label,
 * and next polls for the intent a screen starts.
 */
package com.norsavel.lovehome.lovehome.payorder;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norsavel.lovehome.R;
import com.norsavel.lovehome.ServerTest;
import com.norsavel.lovehome.common.data.CommonUrl;
import com.norsavel.lovehome.lovehome.mine.order.orderlist.OrderListActivity;
import com.norsavel.lovehome.lovehome.prodetail.ProUpdateBean;
import com.norsavel.lovehome.lovehome.webview.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying an order: balance with the pay password, WeChat and Alipay (unpaid here), and the result screens. */
public class PayActivityTest extends ServerTest {

    // The order made for each test: 陶瓷餐具套装 1 × 199.00 + 10.00 freight = 209.00.

    @Test
    public void balancePaysTheOrderAndTheSuccessScreenShowsTheFundEarned() throws Exception {
        // payScreen creates a fresh unpaid order and records its id before the pay screen is
        // returned.
        logIn(PHONE);
        PayActivity pay = payScreen();
        assertEquals("￥209.00", text(pay, R.id.tv_pay));
        // Chooses balance by its label; confirming then opens the password dialog because the
        // balance covers 209.00.
        clickText(pay.findViewById(R.id.paychoose), "余额支付");
        pay.findViewById(R.id.stv_ok).performClick();
        Dialog ask = passwordDialog();
        assertEquals("￥209.00", ((TextView) ask.findViewById(R.id.tv_price_yuepay)).getText().toString());
        ((EditText) ask.findViewById(R.id.gpv_yuepay_pass)).setText("123456");
        final PaySuccessActivity success = follow(pay, PaySuccessActivity.class);
        assertTrue(pay.isFinishing());
        synchronized (server.state) {
            // The order is paid ("2"), the balance drops by 209.00 from 5000.00 to 4791.00, and
            // the fund reaches 499.00.
            JSONObject order = server.state.orders.get(orderId);
            assertEquals("2", order.getString("o_status"));
            assertEquals("4791.00", server.state.users.get("1").getString("balance"));
            assertEquals("499.00", server.state.users.get("1").getString("fund"));
        }
        // Advances the main looper clock by 1.5 seconds so work the success screen scheduled
        // within that time runs before polling.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        waitUntil("the fund earned", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(success, R.id.tv_tip).contains("恭喜您获得199.00");
            }
        });
        // The left button leads to the order list.
        success.findViewById(R.id.stv_leftx).performClick();
        assertEquals(OrderListActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordFailsAndNoPasswordOpensTheSetPasswordPage() throws Exception {
        logIn(PHONE);
        PayActivity pay = payScreen();
        clickText(pay.findViewById(R.id.paychoose), "余额支付");
        pay.findViewById(R.id.stv_ok).performClick();
        ((EditText) passwordDialog().findViewById(R.id.gpv_yuepay_pass)).setText("000000");
        follow(pay, PayFailActivity.class);
        synchronized (server.state) {
            assertEquals("1", server.state.orders.get(orderId).getString("o_status"));
            assertEquals("5000.00", server.state.users.get("1").getString("balance"));
        }

        synchronized (server.state) {
            // With the pay password cleared, choosing balance opens the set-password web page
            // instead of the dialog.
            server.state.users.get("1").put("pay_password", "");
        }
        PayActivity again = payScreen();
        clickText(again.findViewById(R.id.paychoose), "余额支付");
        again.findViewById(R.id.stv_ok).performClick();
        Intent page = next(again);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(new CommonUrl().setPaypass, page.getStringExtra("URL"));
    }

    @Test
    public void weChatAlipayAndTheRestOfAShortBalanceEndUnpaid() throws Exception {
        logIn(PHONE);
        PayActivity wx = payScreen();
        // No method is clicked here, so the screen's default choice is what gets submitted.
        wx.findViewById(R.id.stv_ok).performClick();
        follow(wx, PayFailActivity.class);

        PayActivity zfb = payScreen();
        clickText(zfb.findViewById(R.id.paychoose), "支付宝支付");
        zfb.findViewById(R.id.stv_ok).performClick();
        follow(zfb, PayFailActivity.class);

        synchronized (server.state) {
            // A 100.00 balance against 209.00 leaves 109.00 to pay another way.
            server.state.users.get("1").put("balance", "100.00");
        }
        PayActivity rest = payScreen();
        clickText(rest.findViewById(R.id.paychoose), "余额支付");
        rest.findViewById(R.id.stv_ok).performClick();
        waitUntil("the rest-to-pay dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.tv_money_yue2) != null;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("还需支付：￥109.00", ((TextView) dialog.findViewById(R.id.tv_money_yue2)).getText().toString());
        // Choosing Alipay in the dialog and confirming records a pay request of type "2" for
        // 109.00 while the order stays unpaid.
        dialog.findViewById(R.id.tv_zfb_yue2).performClick();
        dialog.findViewById(R.id.tv_right_dialog).performClick();
        PayFailActivity fail = follow(rest, PayFailActivity.class);
        synchronized (server.state) {
            JSONObject order = server.state.orders.get(orderId);
            assertEquals("1", order.getString("o_status"));
            assertEquals("2", order.getJSONObject("pay_request").getString("pay_type"));
            assertEquals("109.00", order.getJSONObject("pay_request").getString("money"));
        }

        // The fail screen: orders, and the service phone once CALL_PHONE is granted.
        fail.findViewById(R.id.stv_right).performClick();
        assertEquals(OrderListActivity.class.getName(), next(fail).getComponent().getClassName());
        fail.findViewById(R.id.stv_left).performClick();
        // Asking to call first requests CALL_PHONE, which starts the system permission activity.
        ShadowActivity.PermissionsRequest request = shadowOf(fail).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(fail).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Delivering the granted result makes the screen place the call to the service number.
        fail.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(fail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-800-1234", call.getDataString());
    }

    /**
     * Set by each payScreen call to the id of the last order iterated, and read by the tests'
     * assertions.
     */
    private String orderId;

    /** 立即购买 of 陶瓷餐具套装 ×1, 提交订单, and the pay screen it opens. */
    private PayActivity payScreen() throws Exception {
        // Product 3 as a buy now of one, with empty skv and cart ids.
        ProUpdateBean bean = new ProUpdateBean();
        bean.setType("1");
        bean.setProduct_id("3");
        bean.setProduct_num("1");
        bean.setSkv_id("");
        bean.setCart_ids("");
        // Built without visible(); it only needs to price the order and start the pay screen.
        final ConfirmOrderActivity order = Robolectric.buildActivity(ConfirmOrderActivity.class,
                new Intent().putExtra("CONFIRM_DATA", bean)).setup().get();
        waitUntil("the priced order", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(order, R.id.tv_allprice_bottom).equals("￥209.00");
            }
        });
        order.findViewById(R.id.stv_topay).performClick();
        PayActivity pay = follow(order, PayActivity.class);
        synchronized (server.state) {
            // Keeps the id of the last order the map yields as the order just submitted.
            for (JSONObject o : server.state.orders.values()) {
                orderId = o.getString("id");
            }
        }
        return pay;
    }

    /** dialog_yue, shown when the balance covers the order. */
    private Dialog passwordDialog() throws Exception {
        // Matches only a showing dialog that holds the password view, so an earlier dialog cannot
        // satisfy the wait.
        waitUntil("the pay password dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.gpv_yuepay_pass) != null;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    private Intent next(final Activity from) throws Exception {
        // Each started intent is handed out only once, so the first one found is kept across
        // polls.
        final List<Intent> started = new ArrayList<>();
        waitUntil("a started screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = shadowOf(from).getNextStartedActivity();
                if (next != null) {
                    started.add(next);
                }
                return !started.isEmpty();
            }
        });
        return started.get(0);
    }

    private final Map<Activity, ActivityController<?>> screens = new HashMap<>();

    /** Opens the screen that from started; a screen that finished is destroyed, as the system would. */
    private <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
        // Fails when the screen started is not of the expected type.
        Intent intent = next(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Only screens built here are tracked, so a screen built elsewhere is left as it is even
        // when finishing.
        if (from.isFinishing() && screens.containsKey(from)) {
            screens.remove(from).pause().stop().destroy();
        }
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.put(screen.get(), screen);
        return screen.get();
    }

    /**
     * Clicks every TextView whose text equals label, searching depth first; a match's own children
     * are not searched.
     */
    private static void clickText(View root, String label) {
        if (root instanceof TextView && label.equals(((TextView) root).getText().toString())) {
            root.performClick();
            return;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            clickText(((ViewGroup) root).getChildAt(i), label);
        }
    }
}
