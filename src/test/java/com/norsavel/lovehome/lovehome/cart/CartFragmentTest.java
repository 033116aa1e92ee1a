/*
 * Tests the cart, both as MainActivity's tab and inside CartActivity, against the server's seed
 * cart. It covers choosing lines, the total and reward text, count changes that the server stores,
 * select-all checkout to ConfirmOrderActivity, deleting in edit mode and by long press, and
 * withdrawn products. It also covers the over-50 warning, reloading on NOTIFY_CART after the view
 * is recreated, and a comma decimal separator. The helpers find CartFragment's view among the
 * attached fragments and a row by its product name among the RecyclerView's laid-out children.
 * Server state is read and changed under its lock, because requests are answered on other threads.
 */
package com.norsavel.lovehome.lovehome.cart;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norsavel.lovehome.R;
import com.norsavel.lovehome.ServerTest;
import com.norsavel.lovehome.common.data.EventBusBundle;
import com.norsavel.lovehome.lovehome.main.MainActivity;
import com.norsavel.lovehome.lovehome.payorder.ConfirmOrderActivity;
import com.norsavel.lovehome.lovehome.prodetail.GoodDetailActivity;
import com.norsavel.lovehome.lovehome.prodetail.ProUpdateBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cart tab and CartActivity: choosing, totals, counts, deleting and checking out. */
public class CartFragmentTest extends ServerTest {

    // Seed cart of the account, newest first: line 2 陶瓷餐具套装 ×2 at 199.00, line 1 纯棉四件套 ×1 at 299.00.

    @Test
    public void cartTabTotalsChosenLinesKeepsCountsAndChecksOut() throws Exception {
        logIn(PHONE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // clickText looks for a shown view with that exact label, so the bottom-bar tab is found
        // by its text.
        clickText(main.getWindow().getDecorView(), "购物车");
        final View cart = waitForRows(main, 2);

        row(cart, "陶瓷餐具套装").findViewById(R.id.iv_choose).performClick();
        assertEquals("￥398.00", text(cart, R.id.tv_price));
        assertTrue(text(cart, R.id.tv_reward).contains("￥398.00元"));

        // The plus button sends the new count to the server; once the reply arrives the total
        // becomes 3 × 199.00 = 597.00, and the server line holds "3".
        row(cart, "陶瓷餐具套装").findViewById(R.id.tv_add).performClick();
        waitUntil("the new total", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(cart, R.id.tv_price).equals("￥597.00");
            }
        });
        assertEquals("3", cartLine("2").getString("product_num"));
        assertEquals("3", text(row(cart, "陶瓷餐具套装"), R.id.tv_num));

        cart.findViewById(R.id.tv_all).performClick();
        assertEquals("￥896.00", text(cart, R.id.tv_price));
        cart.findViewById(R.id.stv_confirmorder).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), next.getComponent().getClassName());
        // CONFIRM_DATA carries type "2" and the chosen cart ids joined in list order, newest
        // first: "2, 1".
        ProUpdateBean bean = next.getParcelableExtra("CONFIRM_DATA");
        assertEquals("2", bean.getType());
        assertEquals("2, 1", bean.getCart_ids());
    }

    @Test
    public void editModeDeletesChosenLinesAndLongPressDeletesOneUntilTheCartIsEmpty() throws Exception {
        logIn(PHONE);
        CartActivity activity = Robolectric.buildActivity(CartActivity.class).setup().visible().get();
        final View cart = waitForRows(activity, 2);
        // With nothing chosen, checkout only shows a toast and starts nothing.
        cart.findViewById(R.id.stv_confirmorder).performClick();
        assertEquals("请选择要结算的商品", ShadowToast.getTextOfLatestToast());

        // Edit mode shows the delete button; deleting with nothing chosen only shows a toast.
        clickText(cart, "编辑");
        assertEquals(View.VISIBLE, cart.findViewById(R.id.stv_delete).getVisibility());
        cart.findViewById(R.id.stv_delete).performClick();
        assertEquals("请选择要删除的商品", ShadowToast.getTextOfLatestToast());
        row(cart, "纯棉四件套").findViewById(R.id.iv_choose).performClick();
        cart.findViewById(R.id.stv_delete).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // The right button confirms; the list reloads to one row, the server line is gone, and the
        // bottom bar stays while lines remain.
        ask.findViewById(R.id.tv_right_dialog).performClick();
        waitForRows(activity, 1);
        assertNull(cartLine("1"));
        assertEquals(View.VISIBLE, cart.findViewById(R.id.ll_bottom).getVisibility());

        // A long press asks to delete that single line; once the cart is empty, the bottom bar is
        // hidden.
        row(cart, "陶瓷餐具套装").performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right_dialog).performClick();
        waitUntil("the empty cart", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cart.findViewById(R.id.ll_bottom).getVisibility() == View.GONE;
            }
        });
        assertNull(cartLine("2"));
    }

    @Test
    public void withdrawnLinesAreInvalidManyLinesWarnAndNotifyCartReloads() throws Exception {
        logIn(PHONE);
        synchronized (server.state) {
            server.state.products.get("2").put("status", "0");
        }
        CartActivity activity = Robolectric.buildActivity(CartActivity.class).setup().visible().get();
        View cart = waitForRows(activity, 2);
        View invalid = row(cart, "纯棉四件套");
        assertEquals("商品已失效", text(invalid, R.id.tv_attr));
        // Each reset makes the next assertion see only the toast from its own click.
        ShadowToast.reset();
        invalid.findViewById(R.id.iv_choose).performClick();
        assertEquals("商品已失效", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        invalid.performClick();
        assertEquals("商品已失效", ShadowToast.getTextOfLatestToast());
        // The invalid row opens nothing, while the valid row opens GoodDetailActivity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        row(cart, "陶瓷餐具套装").performClick();
        assertEquals(GoodDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // 全选 takes only the valid line
        cart.findViewById(R.id.tv_all).performClick();
        // Select-all skips the invalid line, so the total stays 398.00.
        assertEquals("￥398.00", text(cart, R.id.tv_price));

        synchronized (server.state) {
            // Adds 50 lines with new ids, giving 52 rows after the reload.
            for (int i = 0; i < 50; i++) {
                String id = server.state.newId();
                server.state.cart.put(id, State.obj("id", id, "user_id", "1", "product_id", "12", "skv_id", "125", "product_num", "1"));
            }
        }
        // Posting NOTIFY_CART on the default bus makes the fragment reload its list.
        EventBus.getDefault().post(new EventBusBundle(CartFragment.NOTIFY_CART, ""));
        waitForRows(activity, 52);
        Dialog more = ShadowDialog.getLatestDialog();
        assertTrue(more.isShowing());
        // Past 50 lines a warning dialog shows, and the reload leaves nothing chosen, so the total
        // reads 0.00.
        assertEquals("购物车商品已超过50件，请及时清理", ((TextView) more.findViewById(R.id.tv_message_dialog)).getText().toString());
        assertEquals("￥0.00", text(cart, R.id.tv_price));
    }

    @Test
    public void aRecreatedCartViewRegistersAgainAndStillReloads() throws Exception {
        logIn(PHONE);
        CartActivity activity = Robolectric.buildActivity(CartActivity.class).setup().visible().get();
        waitForRows(activity, 2);
        Fragment cart = activity.getSupportFragmentManager().findFragmentById(R.id.fl_cart);
        // Detaching and attaching recreates the fragment's view; commitNow runs each step at once.
        // The reload below proves the new view registered on the bus again.
        activity.getSupportFragmentManager().beginTransaction().detach(cart).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(cart).commitNow();
        waitForRows(activity, 2);
        synchronized (server.state) {
            server.state.cart.remove("1");
        }
        EventBus.getDefault().post(new EventBusBundle(CartFragment.NOTIFY_CART, ""));
        waitForRows(activity, 1);
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void totalsWithCentsWorkWhereTheDecimalSeparatorIsAComma() throws Exception {
        logIn(PHONE);
        synchronized (server.state) {
            server.state.products.get("3").put("bazar_price", "19.90");
        }
        CartActivity activity = Robolectric.buildActivity(CartActivity.class).setup().visible().get();
        View cart = waitForRows(activity, 2);
        row(cart, "陶瓷餐具套装").findViewById(R.id.iv_choose).performClick();
        assertEquals("￥39,80", text(cart, R.id.tv_price));
        assertTrue(text(cart, R.id.tv_reward).contains("￥39,80元"));
    }

    /** The cart fragment's view once its list shows this many lines. */
    private View waitForRows(final FragmentActivity activity, final int rows) throws Exception {
        waitUntil(rows + " cart lines", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View cart = cartView(activity);
                RecyclerView xrv = cart == null ? null : (RecyclerView) cart.findViewById(R.id.xrv);
                // The view, list or adapter may not exist yet, and each missing one counts as not
                // ready.
                return xrv != null && xrv.getAdapter() != null && xrv.getAdapter().getItemCount() == rows;
            }
        });
        return cartView(activity);
    }

    private static View cartView(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CartFragment) {
                return f.getView();
            }
        }
        return null;
    }

    private static View row(View cart, String name) {
        RecyclerView xrv = (RecyclerView) cart.findViewById(R.id.xrv);
        // Only the children currently laid out are searched; if no row has that name, the method
        // throws AssertionError.
        for (int i = 0; i < xrv.getChildCount(); i++) {
            View child = xrv.getChildAt(i);
            TextView tv = (TextView) child.findViewById(R.id.tv_name);
            if (tv != null && tv.getText().toString().equals(name)) {
                return child;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private JSONObject cartLine(String id) {
        synchronized (server.state) {
            return server.state.cart.get(id);
        }
    }

    private static void clickText(View root, String label) {
        View v = findText(root, label);
        assertFalse(label, v == null);
        v.performClick();
    }

    private static View findText(View view, String label) {
        // The isShown check skips hidden views with the same text; the search is depth first and
        // returns the first match.
        if (view instanceof TextView && view.isShown() && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
