/*
 * Drives the order list and order detail screens under Robolectric against the in-memory test
 * server from ServerTest. Each test logs in, builds an activity, selects status tabs, clicks card
 * buttons and polls with waitUntil until the shown orders, toasts or started intents match. Every
 * test then reads or edits server.state inside a synchronized block to check the result. The
 * fields list and xrv are set by openList, or by hand in the push test, and must be set before
 * tab, waitShows, shownIds or firstRow are called.
 */
package com.norsavel.lovehome.lovehome.mine.order.orderlist;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.norsavel.lovehome.R;
import com.norsavel.lovehome.ServerTest;
import com.norsavel.lovehome.common.data.CommonUrl;
import com.norsavel.lovehome.common.dialog.PayOrderDialog;
import com.norsavel.lovehome.common.utils.AppSetting;
import com.norsavel.lovehome.lovehome.kefu.Main7Activity;
import com.norsavel.lovehome.lovehome.mine.order.EvaluateActivityx;
import com.norsavel.lovehome.lovehome.mine.order.orderdetial.OrderDetialActivity;
import com.norsavel.lovehome.lovehome.payorder.PayActivity;
import com.norsavel.lovehome.lovehome.webview.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Orders: the status tabs, the actions each state offers and the screens they open. */
public class OrderListActivityTest extends ServerTest {

    /**
     * The activity whose tab bar and started intents the helpers use; the push test points it at a
     * one-status list instead.
     */
    private OrderListActivity list;
    /**
     * The order list; shownIds and firstRow read its laid-out children rather than adapter data.
     */
    private RecyclerView xrv;

    /**
     * Logs in as PHONE before building the list, then polls until the adapter has at least one
     * item, so callers start from a loaded list.
     */
    private void openList() throws Exception {
        logIn(PHONE);
        list = Robolectric.buildActivity(OrderListActivity.class).setup().visible().get();
        xrv = list.findViewById(R.id.xrv);
        waitUntil("the orders", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return xrv.getAdapter().getItemCount() > 0;
            }
        });
    }

    /** Selects a status tab and waits until the list shows exactly these orders. */
    private void tab(int position, final String... orderIds) throws Exception {
        ((TabLayout) list.findViewById(R.id.tl)).getTabAt(position).select();
        // Selecting a tab starts a reload, so the wait, not the click, tells when the new orders
        // are in place.
        waitShows(orderIds);
    }

    private void waitShows(final String... orderIds) throws Exception {
        waitUntil("orders " + Arrays.toString(orderIds), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // List equality checks both order and count, so the newest-first order is part of
                // the check, and a call with no ids waits for an empty list, as after a cancel or
                // a receipt moves the only order away.
                return shownIds().equals(Arrays.asList(orderIds));
            }
        });
    }

    /** The ids of the orders shown, from the cards' order numbers (14 digits and the id). */
    private List<String> shownIds() {
        // Lays out again first so the children match the adapter's current data after a reload.
        layoutAll();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < xrv.getChildCount(); i++) {
            // Cuts off the label and the next 14 characters; order 1005 from the paging test has
            // an order_sn of order 1's first 14 characters plus "1005", so its card yields "1005".
            ids.add(text(xrv.getChildAt(i), R.id.tv_ordernum).substring("订单编号：".length() + 14));
        }
        return ids;
    }

    private void layoutAll() {
        // An exact 1080 by 20000 size lets RecyclerView create a child for every card, not just a
        // screen's worth, so getChildCount covers the whole list.
        xrv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        xrv.layout(0, 0, 1080, 20000);
    }

    /** The card of the first order shown. */
    private View firstRow() {
        // Lays out again so child 0 is the first card of the current tab, not a stale view.
        layoutAll();
        return xrv.getChildAt(0);
    }

    private void confirmDialog() {
        // Clicks the right-hand button of the most recent dialog, so it must follow the click that
        // opened that dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right_dialog).performClick();
    }

    private JSONObject order(String id) {
        // Takes the same lock as the tests' own edits; the lock is reentrant, so the paging test
        // can call order inside its own synchronized block. A deleted id gives null.
        synchronized (server.state) {
            return server.state.orders.get(id);
        }
    }

    private Intent next(Activity from, Class<?> expected) {
        // Takes the intent off the shadow's queue, so successive calls see successive started
        // activities.
        Intent it = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), it.getComponent().getClassName());
        return it;
    }

    @Test
    public void tabsListByStatusAndActionsChangeOrdersOnServer() throws Exception {
        openList();
        // The first tab lists all seven seeded orders, newest first.
        waitShows("7", "6", "5", "4", "3", "2", "1");
        // Order 3 waits for receipt: the reminder shows.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayOrderDialog);
        assertEquals("订单被取消", text(firstRow(), R.id.tv_status));

        // Tab 1 holds only order 1, which waits for payment; cancelling it sets o_status 5 on the
        // server and empties the tab.
        tab(1, "1");
        assertEquals("等待买家付款", text(firstRow(), R.id.tv_status));
        firstRow().findViewById(R.id.stv_cancel).performClick();
        confirmDialog();
        waitShows();
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals("5", order("1").getString("o_status"));

        // Order 2 sits on tab 2 and order 3 on tab 3; confirming receipt of order 3 sets o_status
        // 4 and if_eva 1.
        tab(2, "2");
        tab(3, "3");
        firstRow().findViewById(R.id.stv_shouhuo).performClick();
        confirmDialog();
        waitShows();
        assertEquals("4", order("3").getString("o_status"));
        assertEquals("1", order("3").getString("if_eva"));

        // Tab 4 now holds order 4 and the just-received order 3; deleting order 4 removes it from
        // the server map.
        tab(4, "4", "3");
        firstRow().findViewById(R.id.stv_shanchu).performClick();
        confirmDialog();
        waitShows("3");
        assertNull(order("4"));

        tab(5, "6");
        // A refund card shows its state in the nested ob2 view rather than in the card's own
        // status.
        assertEquals("退款待审核", text(firstRow().findViewById(R.id.ob2), R.id.tv_status));
    }

    @Test
    public void ordersComeTenAPageAndLoadMoreBringsTheRest() throws Exception {
        synchronized (server.state) {
            // Eleven copies of order 1, ids 1001 to 1011, are added before the list opens, so the
            // pending tab holds 12 orders.
            for (int id = 1001; id <= 1011; id++) {
                JSONObject copy = (JSONObject) order("1").clone();
                copy.put("id", "" + id);
                copy.put("order_sn", order("1").getString("order_sn").substring(0, 14) + id);
                server.state.orders.put("" + id, copy);
            }
        }
        openList();
        // The first page holds the ten highest ids; one loadMore brings 1001 and 1, for 12 in all.
        tab(1, "1011", "1010", "1009", "1008", "1007", "1006", "1005", "1004", "1003", "1002");
        ((XRecyclerView) xrv).loadMore();
        waitShows("1011", "1010", "1009", "1008", "1007", "1006", "1005", "1004", "1003", "1002", "1001", "1");
        ((XRecyclerView) xrv).loadMore();
        settle();
        assertEquals(12, xrv.getAdapter().getItemCount());
    }

    @Test
    public void rowsAndButtonsOpenTheirScreens() throws Exception {
        openList();
        list.findViewById(R.id.iv_kefu_order).performClick();
        next(list, Main7Activity.class);

        tab(1, "1");
        firstRow().findViewById(R.id.stv_pay).performClick();
        // Building PayActivity from the intent the pay button started shows the order's money with
        // a ￥ prefix.
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, next(list, PayActivity.class)).setup().get();
        assertEquals("￥" + order("1").getString("money"), text(pay, R.id.tv_pay));

        tab(3, "3");
        firstRow().findViewById(R.id.stv_wuliu).performClick();
        assertTrue(next(list, WebViewActivity.class).getStringExtra("URL").contains("order_wuliudet.html?token="));

        tab(4, "4");
        View row = firstRow();
        // The completed order 4 offers the evaluate button, whose screen gets the order id as its
        // ID extra.
        assertEquals(View.VISIBLE, row.findViewById(R.id.stv_evaluate).getVisibility());
        row.findViewById(R.id.stv_evaluate).performClick();
        assertEquals("4", next(list, EvaluateActivityx.class).getStringExtra("ID"));

        // A refund order opens its refund page, others their detail; once agreed, the return
        // shipment can be filled in.
        synchronized (server.state) {
            // Set before tab 5 is selected, so the reload shows the agreed state and the stv_write
            // button.
            order("6").put("application_status", "2");
        }
        tab(5, "6");
        firstRow().performClick();
        assertTrue(next(list, WebViewActivity.class).getStringExtra("URL").contains("order_tuikuandet.html?token="));
        View refund = firstRow().findViewById(R.id.ob2);
        assertEquals("商家同意退款", text(refund, R.id.tv_status));
        refund.findViewById(R.id.stv_write).performClick();
        assertTrue(next(list, WebViewActivity.class).getStringExtra("URL").contains("order_editwuliu.html?token="));

        tab(2, "2");
        firstRow().findViewById(R.id.stv_tuikuan).performClick();
        // The refund button on order 2 builds a URL ending in its id and status 2.
        assertTrue(next(list, WebViewActivity.class).getStringExtra("URL").endsWith("&order_id=2&status=2"));
        firstRow().performClick();
        Intent detailIntent = next(list, OrderDetialActivity.class);
        assertEquals("2", detailIntent.getStringExtra("ID"));
        final OrderDetialActivity detail = Robolectric.buildActivity(OrderDetialActivity.class, detailIntent).setup().get();
        // A non-empty money field marks that the detail request has answered.
        waitUntil("the detail", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !text(detail, R.id.tv_money).isEmpty();
            }
        });
        assertEquals("等待卖家发货", text(detail, R.id.tv_status));
        assertEquals("￥" + order("2").getString("money"), text(detail, R.id.tv_money));
        assertEquals("王小明", text(detail, R.id.tv_receiver));
        assertEquals("个人", content(detail, R.id.at_invoicehead));
        assertEquals("余额支付", content(detail, R.id.at_paytype));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_daifahuo).getVisibility());
    }

    @Test
    public void payBeforeTheOrderHasLoadedOnlyTellsSo() {
        // No ID extra and no login, so the detail never loads; pay only shows a toast and starts
        // nothing.
        OrderDetialActivity detail = Robolectric.buildActivity(OrderDetialActivity.class).setup().get();
        detail.findViewById(R.id.ob).findViewById(R.id.stv_pay).performClick();
        assertEquals("订单初始化未完成", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    private static String content(Activity a, int arrorTextId) {
        // The value of an arrow row is its second child; index 0 is taken to be the label.
        return ((TextView) ((ViewGroup) a.findViewById(arrorTextId)).getChildAt(1)).getText().toString();
    }

    @Test
    public void detailActionClosesItAndTheServerRefusesAMoveTheStateNoLongerAllows() throws Exception {
        logIn(PHONE);
        // Opens the detail of order 3, which waits for receipt, directly through its ID extra.
        final OrderDetialActivity detail = Robolectric.buildActivity(OrderDetialActivity.class,
                new Intent().putExtra("ID", "3")).setup().get();
        waitUntil("the detail", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !text(detail, R.id.tv_money).isEmpty();
            }
        });
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_confirmtime).getVisibility());
        detail.findViewById(R.id.stv_shouhuo).performClick();
        confirmDialog();
        // The receipt dialog shows on the open page; 查看详情 opens the page and closes the detail.
        waitDialog(R.id.tv_right_dialog, "查看详情");
        // After the first confirmation the server already has status 4, but the detail stays open
        // until 查看详情 is clicked.
        assertFalse(detail.isFinishing());
        assertEquals("4", order("3").getString("o_status"));
        confirmDialog();
        // The second click opens the single-order page from CommonUrl and finishes the detail.
        assertEquals(new CommonUrl().single("3"), next(detail, WebViewActivity.class).getStringExtra("URL"));
        assertTrue(detail.isFinishing());

        // The list still offers 取消订单 for order 1, but the server has cancelled it meanwhile.
        openList();
        tab(1, "1");
        // Changed after the list has loaded, so the card still offers cancel while the server
        // refuses it and keeps status 5.
        synchronized (server.state) {
            order("1").put("o_status", "5");
        }
        firstRow().findViewById(R.id.stv_cancel).performClick();
        confirmDialog();
        waitUntil("the refusal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "当前订单不能进行该操作".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("5", order("1").getString("o_status"));
    }

    @Test
    public void pushOpensOneStatusListAndTheReminderCanBeTurnedOff() throws Exception {
        logIn(PHONE);
        // A notification opens the one-status list from the application's context.
        Application app = RuntimeEnvironment.getApplication();
        OrderListOneActivity.startFromPush(app, "待收货", "3");
        Intent pushed = shadowOf(app).getNextStartedActivity();
        // Starting an activity from an application context requires FLAG_ACTIVITY_NEW_TASK.
        assertTrue((pushed.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        final OrderListOneActivity one = Robolectric.buildActivity(OrderListOneActivity.class, pushed).setup().visible().get();
        // Points the helpers at the one-status list; tab cannot be used because its tab bar is
        // gone.
        list = one;
        xrv = one.findViewById(R.id.xrv);
        waitShows("3");
        assertEquals(View.GONE, one.findViewById(R.id.tl).getVisibility());
        PayOrderDialog reminder = (PayOrderDialog) ShadowDialog.getLatestDialog();
        // The left button of the receipt reminder turns it off through the IS_SHOW_TIP setting.
        reminder.findViewById(R.id.tv_left_dialog).performClick();
        assertFalse(AppSetting.getBooleanT("IS_SHOW_TIP"));

        // Clears the recorded dialogs so that a newly built list showing none proves the reminder
        // stays off.
        ShadowDialog.reset();
        Robolectric.buildActivity(OrderListActivity.class).setup();
        settle();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
