/*
 * Exercises the product detail screen against the ServerTest data: its loaded content, the spec
 * popup, add to cart, buy now, the icons, the guards before loading and the video tap. open builds
 * the page for an ID extra and waits until either the sales line shows or the page finishes.
 * Popups are read from the application shadow after the main looper is idled, views are found by
 * exact text through find, and cart lines are looked up in server.state under its monitor.
 */
package com.norsavel.lovehome.lovehome.prodetail;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norsavel.lovehome.R;
import com.norsavel.lovehome.ServerTest;
import com.norsavel.lovehome.common.data.CommonUrl;
import com.norsavel.lovehome.lovehome.cart.CartActivity;
import com.norsavel.lovehome.lovehome.kefu.Main7Activity;
import com.norsavel.lovehome.lovehome.login.LoginActivity;
import com.norsavel.lovehome.lovehome.payorder.ConfirmOrderActivity;
import com.norsavel.lovehome.lovehome.webview.WebViewActivity;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The product page: its content, the specification popups, add to cart and buy now. */
public class GoodDetailActivityTest extends ServerTest {

    /**
     * The ID extra selects the product the page loads.
     */
    private GoodDetailActivity open(String id) throws Exception {
        Intent intent = new Intent().putExtra("ID", id);
        final GoodDetailActivity page = Robolectric.buildActivity(GoodDetailActivity.class, intent).setup().visible().get();
        waitUntil("the product", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A withdrawn product finishes the page instead of showing sales, so either
                // outcome ends the wait.
                return page.isFinishing() || text(page, R.id.tv_prosales).startsWith("已售");
            }
        });
        return page;
    }

    @Test
    public void pickingEverySpecificationPricesTheCombinationAndAddsItToTheCart() throws Exception {
        logIn(PHONE);
        final GoodDetailActivity page = open("1");
        assertTrue(text(page, R.id.tv_proname).endsWith("北欧实木餐桌"));
        assertEquals("￥899.00", text(page, R.id.tv_price));
        assertEquals("已售：120件", text(page, R.id.tv_prosales));
        assertEquals("运费：￥30.00", text(page, R.id.tv_profreight));
        assertEquals("（1条）", text(page, R.id.tv_evaluate_num));

        // Confirming before choosing specs only raises a toast.
        page.findViewById(R.id.stv_addtocart).performClick();
        final View popup = latestPopup().getContentView();
        assertEquals("加入购物车", text(popup, R.id.stv_comfirm));
        popup.findViewById(R.id.stv_comfirm).performClick();
        assertEquals("您有属性未选择", ShadowToast.getTextOfLatestToast());

        // Both specs picked give the combination price 1059.00 in the popup, and the page's
        // selected line starts with its prefix.
        click(popup, "胡桃色");
        click(popup, "1.4米");
        waitUntil("the combination's price", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(popup, R.id.tv_price2).equals("￥1059.00");
            }
        });
        assertEquals("已选择: ", text(page, R.id.tv_attrsname).substring(0, 5));
        // Two taps on + raise the quantity from 1 to 3, and the cart line recorded for product 1
        // with skv 104 holds 3.
        click(popup, "+");
        click(popup, "+");
        popup.findViewById(R.id.stv_comfirm).performClick();
        waitUntil("the cart line", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cartLine("1", "104") != null;
            }
        });
        assertEquals("3", cartLine("1", "104").getString("product_num"));
        waitUntil("the toast", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "加入购物车成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void productWithoutSpecificationsBuysNowAndAddsToItsCartLine() throws Exception {
        GoodDetailActivity page = open("3");
        // Buying while logged out sends the user to the login page.
        page.findViewById(R.id.stv_buy).performClick();
        View popup = latestPopup().getContentView();
        assertEquals("立即购买", text(popup, R.id.stv_comfirm));
        popup.findViewById(R.id.stv_comfirm).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // After logging in, the same popup stays in use, and + makes the quantity 2 in the confirm
        // data.
        logIn(PHONE);
        click(popup, "+");
        popup.findViewById(R.id.stv_comfirm).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), next.getComponent().getClassName());
        ProUpdateBean bean = next.getParcelableExtra("CONFIRM_DATA");
        assertEquals("1", bean.getType());
        assertEquals("3", bean.getProduct_id());
        assertEquals("2", bean.getProduct_num());

        // The seed cart holds 陶瓷餐具套装 ×2 (line 2); adding one more adds to that line.
        page.findViewById(R.id.stv_addtocart).performClick();
        latestPopup().getContentView().findViewById(R.id.stv_comfirm).performClick();
        waitUntil("the cart line", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "3".equals(cartLine("3", "").getString("product_num"));
            }
        });
        // The cart keeps two lines, so the add went into the existing line rather than making a
        // new one.
        synchronized (server.state) {
            assertEquals(2, server.state.cart.size());
        }
    }

    @Test
    public void withdrawnProductClosesAsInvalid() throws Exception {
        // Product 5 closes the page with the invalid-product toast.
        GoodDetailActivity page = open("5");
        assertTrue(page.isFinishing());
        assertEquals("商品已失效", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void iconsOpenCartServiceReviewsPhotosAndTheVideoShowsItsPlayButton() throws Exception {
        logIn(PHONE);
        GoodDetailActivity page = open("4");
        // Product 4 carries a video, so its play button shows.
        assertEquals(View.VISIBLE, page.findViewById(R.id.stv_play).getVisibility());
        page.findViewById(R.id.iv_cart).performClick();
        assertEquals(CartActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.iv_kefu_addcart).performClick();
        assertEquals(Main7Activity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // The parameters popup lists the product's parameters, here including 300ml.
        page.findViewById(R.id.rl_params).performClick();
        View params = latestPopup().getContentView();
        assertTrue(hasText(params, "300ml"));

        // Product 1 has no video but shows its first review and links to its review page.
        GoodDetailActivity plain = open("1");
        assertEquals(View.GONE, plain.findViewById(R.id.stv_play).getVisibility());
        assertTrue(hasText(plain.findViewById(R.id.xrv_attrs_firstcomment), "桌子很结实，颜色和图片一致，安装方便。"));
        plain.findViewById(R.id.rl_evaluate).performClick();
        Intent reviews = shadowOf(plain).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), reviews.getComponent().getClassName());
        assertEquals(new CommonUrl().evaluateDetial("1"), reviews.getStringExtra("URL"));
        plain.findViewById(R.id.stv_addtocart).performClick();
        // Tapping the popup's picture opens the full image and starts nothing else.
        latestPopup().getContentView().findViewById(R.id.iv_pic).performClick();
        Intent full = shadowOf(plain).getNextStartedActivity();
        assertEquals(FullImageActivity.class.getName(), full.getComponent().getClassName());
        assertNull(shadowOf(plain).getNextStartedActivity());
    }

    @Test
    public void beforeTheDetailHasLoadedShareBuyCartAndSpecificationsOnlyTellSo() throws Exception {
        logIn(PHONE);
        // Without an ID extra the detail never loads, so every guarded action only toasts.
        GoodDetailActivity page = Robolectric.buildActivity(GoodDetailActivity.class).setup().visible().get();
        page.findViewById(R.id.iv_share).performClick();
        assertEquals("商品信息初始化中，请稍后再试", ShadowToast.getTextOfLatestToast());
        for (int id : new int[]{R.id.stv_buy, R.id.stv_addtocart, R.id.rl_attrs}) {
            // Clearing the toast each round makes each assertion see the toast from its own click.
            ShadowToast.reset();
            page.findViewById(id).performClick();
            assertEquals("商品详情未初始化，请稍后再试", ShadowToast.getTextOfLatestToast());
        }
        assertNull(latestPopup());
    }

    @Test
    public void aTapWithJitterOnThePlayingVideoPausesIt() throws Exception {
        GoodDetailActivity page = open("4");
        // Starts playback so the overlay tap has a playing video to pause.
        page.findViewById(R.id.stv_play).performClick();
        GSYBaseVideoPlayer player = page.findViewById(R.id.gsyvideoplayer);
        assertEquals(GSYBaseVideoPlayer.CURRENT_STATE_PLAYING, player.getCurrentState());
        View overlay = page.findViewById(R.id.iv_scroll_detial);
        // Down at (100,100), a 1-pixel move and up at (101,101) are still taken as a tap, which
        // pauses the player and leaves it visible.
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 101, 100, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 101, 101, 0));
        assertEquals(GSYBaseVideoPlayer.CURRENT_STATE_PAUSE, player.getCurrentState());
        assertEquals(View.VISIBLE, player.getVisibility());
    }

    /**
     * Matches lines of user 1 by product and skv id; an empty skv id matches a product without
     * specs.
     */
    private JSONObject cartLine(String productId, String skvId) {
        synchronized (server.state) {
            for (JSONObject c : server.state.cart.values()) {
                if (c.getString("user_id").equals("1") && c.getString("product_id").equals(productId)
                        && c.getString("skv_id").equals(skvId)) {
                    return c;
                }
            }
        }
        return null;
    }

    private static PopupWindow latestPopup() {
        // Popups are shown through the main looper, so it is idled before the latest one is read.
        ShadowLooper.idleMainLooper();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void click(View root, String label) {
        List<View> found = new ArrayList<>();
        find(root, label, found);
        // Requires exactly one match, so an ambiguous label fails instead of clicking the wrong
        // view.
        assertEquals(label, 1, found.size());
        found.get(0).performClick();
    }

    private static boolean hasText(View root, String label) {
        List<View> found = new ArrayList<>();
        find(root, label, found);
        return !found.isEmpty();
    }

    /**
     * Collects every TextView with exactly this text, depth first, including views nested inside a
     * match.
     */
    private static void find(View view, String label, List<View> out) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), label, out);
            }
        }
    }
}
