/*
 * Tests for the mine tab inside MainActivity, run against the server state that ServerTest exposes
 * as server.state. openMineTab logs in, opens the fifth bottom-bar tab and waits until the
 * fragment shows server data. It then empties Robolectric's queue of started activities, so
 * click() only sees intents started by the clicks each test makes. The tests then check the shown
 * values and a reload triggered by an EventBus post, the intent or web URL behind each entry, and
 * the logout that returns to the first tab.
 */
package com.norsavel.lovehome.lovehome.mine;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.norsavel.lovehome.R;
import com.norsavel.lovehome.ServerTest;
import com.norsavel.lovehome.common.data.CommonData;
import com.norsavel.lovehome.common.data.EventBusBundle;
import com.norsavel.lovehome.common.utils.AppSetting;
import com.norsavel.lovehome.lovehome.main.MainActivity;
import com.norsavel.lovehome.lovehome.mine.merchantentry.MerchantEntryActivity;
import com.norsavel.lovehome.lovehome.mine.order.orderlist.OrderListActivity;
import com.norsavel.lovehome.lovehome.mine.order.orderlist.OrderListOneActivity;
import com.norsavel.lovehome.lovehome.mine.userinfo.UserActivity;
import com.norsavel.lovehome.lovehome.mine.withdrawals.WithdrawalsActivity;
import com.norsavel.lovehome.lovehome.prodetail.GoodDetailActivity;
import com.norsavel.lovehome.lovehome.webview.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mine tab: the user from User/index, its entries, the ad slot, reload and logging out. */
public class MineFragmentTest extends ServerTest {
    /** The tab's own view: other tabs have views with some of the same ids. */
    private View mine;

    /**
     * Leaves the tab's view in the mine field for the other helpers and tests, so it must run
     * before click() or any lookup on mine.
     */
    private MainActivity openMineTab() throws Exception {
        logIn(PHONE);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ViewGroup bar = (ViewGroup) main.findViewById(R.id.bottombar);
        ((ViewGroup) bar.getChildAt(4)).getChildAt(0).performClick();
        waitUntil("the user on the mine tab", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The fragment list is scanned on every poll because the MineFragment may be
                // attached after the click; mine stays null until it is found.
                for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof MineFragment) {
                        mine = fragment.getView();
                    }
                }
                // Ready means both server calls have landed: the balance text holds the seeded
                // 5000.00 and the ad banner has become visible.
                return mine != null && text(mine, R.id.tv_balance).contains("5000.00")
                        && mine.findViewById(R.id.iv_banner).getVisibility() == View.VISIBLE;
            }
        });
        // The empty loop takes every queued start, such as ones from the login or tab switch, off
        // the queue.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // only what the tab starts counts
        }
        return main;
    }

    @Test
    public void showsTheUserAndOrderCountsFromTheServer() throws Exception {
        final MainActivity main = openMineTab();
        assertEquals("王小明", text(mine, R.id.tv_name));
        assertEquals(PHONE, text(mine, R.id.tv_phone));
        assertEquals("余额\n5000.00", text(mine, R.id.tv_balance));
        assertEquals("创业基金\n300.00", text(mine, R.id.tv_fund));
        assertEquals("待付款\n1", text(mine, R.id.tv_order_pay));
        assertEquals("待发货\n1", text(mine, R.id.tv_order_send));
        assertEquals("待收货\n1", text(mine, R.id.tv_order_receive));
        assertEquals("待评价\n1", text(mine, R.id.tv_order_evaluate));
        assertEquals("退款/售后\n1", text(mine, R.id.tv_order_refund));

        // NOTIFY_USER reloads: a withdrawal made elsewhere shows here.
        synchronized (server.state) {
            // The state is changed while holding its lock, the same lock the tests take for every
            // read. The balance drops to 4900.00, and removing order 1 makes the pay count drop.
            server.state.users.get("1").put("balance", "4900.00");
            server.state.orders.remove("1");
        }
        // The empty second argument is enough here: the "NOTIFY_USER" key alone makes the fragment
        // fetch the user again.
        EventBus.getDefault().post(new EventBusBundle("NOTIFY_USER", ""));
        waitUntil("the reloaded balance", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // An exact match, so the wait also fails if the old figure stays next to the new
                // one.
                return text(mine, R.id.tv_balance).equals("余额\n4900.00");
            }
        });
        assertEquals("待付款", text(mine, R.id.tv_order_pay));
    }

    @Test
    public void eachEntryOpensItsScreenOrPage() throws Exception {
        MainActivity main = openMineTab();
        Intent user = click(main, R.id.ll_user);
        assertEquals(UserActivity.class.getName(), user.getComponent().getClassName());
        // An account with no WeChat binding opens UserActivity with WX_STATUS "0".
        assertEquals("0", user.getStringExtra("WX_STATUS"));
        assertEquals(OrderListActivity.class.getName(), click(main, R.id.tv_allorder).getComponent().getClassName());
        Intent refund = click(main, R.id.tv_order_refund);
        assertEquals(OrderListOneActivity.class.getName(), refund.getComponent().getClassName());
        // The order entries pass their list filter as a string TYPE: refund opens the
        // single-status list with "6", and to-receive uses "3".
        assertEquals("6", refund.getStringExtra("TYPE"));
        assertEquals("3", click(main, R.id.tv_order_receive).getStringExtra("TYPE"));
        assertEquals(WithdrawalsActivity.class.getName(), click(main, R.id.tv_withdraw).getComponent().getClassName());
        assertEquals(MerchantEntryActivity.class.getName(), click(main, R.id.tv_merchant).getComponent().getClassName());

        // Parallel to files below: index i pairs a view with its page, so both arrays must keep
        // the same length (13). tv_yue and tv_balance share me_yue, and tv_reward and tv_fund
        // share me_chuangjijin.
        int[] pages = {R.id.tv_yue, R.id.tv_balance, R.id.tv_reward, R.id.tv_fund, R.id.tv_twitter, R.id.tv_shares,
                R.id.tv_tuijian, R.id.tv_privilege, R.id.tv_weimingpian, R.id.tv_newuser, R.id.tv_infos,
                R.id.tv_setting, R.id.tv_aboutus};
        String[] files = {"me_yue", "me_yue", "me_chuangjijin", "me_chuangjijin", "center_tui", "me_share",
                "me_tuijian", "me_tequan", "me_weimingpian", "newroad", "xiaoxi", "set", "about"};
        // The token is read once after login. Every page URL must end with it, because the web
        // pages act for the logged-in user.
        String token = CommonData.getToken();
        for (int i = 0; i < pages.length; i++) {
            Intent page = click(main, pages[i]);
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            // For example, i = 4 (tv_twitter) expects ".../webhtml/center_tui.html?token="
            // followed by the current token.
            assertEquals("https://app.shop.example/webhtml/" + files[i] + ".html?token=" + token, page.getStringExtra("URL"));
        }

        // The mine ad slot (display_location 12) shows the seeded product ad, which opens product 6.
        Intent ad = click(main, R.id.iv_banner);
        // Only the target class is checked, not which product the ad opens.
        assertEquals(GoodDetailActivity.class.getName(), ad.getComponent().getClassName());
    }

    @Test
    public void signOutEndsTheLoginAndGoesBackHome() throws Exception {
        final MainActivity main = openMineTab();
        // Kept before logout so the server's token table can be checked for its removal
        // afterwards.
        final String token = CommonData.getToken();
        mine.findViewById(R.id.tv_signout).performClick();
        waitUntil("the logout", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The logout is complete once the stored USER_IS_LOGIN flag turns false.
                return !AppSetting.getBoolean("USER_IS_LOGIN");
            }
        });
        synchronized (server.state) {
            // The server has dropped the session as well as the client.
            assertFalse(server.state.tokens.containsKey(token));
        }
        // The client's token becomes the empty string, not null.
        assertEquals("", CommonData.getToken());
        ViewGroup bar = (ViewGroup) main.findViewById(R.id.bottombar);
        // Logout moves the selection to the first bar item and away from the mine item.
        assertTrue(((ViewGroup) bar.getChildAt(0)).getChildAt(0).isSelected());
        assertFalse(((ViewGroup) bar.getChildAt(4)).getChildAt(0).isSelected());
        // Logged out, the mine tab asks for a login again.
        ((ViewGroup) bar.getChildAt(4)).getChildAt(0).performClick();
        // The class is given as a string, so the test needs no import of the login screen.
        assertEquals("com.norsavel.lovehome.lovehome.login.LoginActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Looks the id up in the tab's own view, because other tabs share ids. It clicks that view,
     * takes the next queued intent and fails with the view's resource name if nothing was started.
     */
    private Intent click(Activity activity, int id) {
        mine.findViewById(id).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue("nothing started by " + activity.getResources().getResourceEntryName(id), next != null);
        return next;
    }
}
