/*
 * Drives MainActivity under Robolectric against the data in server.state and checks the home tab.
 * It checks what the lists, banners and ranking show, and which screen each item starts with which
 * extra. It also checks when the new-user red-packet dialog appears, and that a NOTIFY_FIRST event
 * reloads the page. openHome builds a fresh activity and waits until the small-product list has
 * rows, so each check reads a loaded page; tests edit server.state before calling it to steer what
 * the page receives. Results are read back through the shadow of main: opens and bannerTargets pop
 * the next started intent, and offers filters the dialogs shown so far.
 */
package com.norsavel.lovehome.lovehome.main;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.norsavel.lovehome.R;
import com.norsavel.lovehome.ServerTest;
import com.norsavel.lovehome.common.data.CommonUrl;
import com.norsavel.lovehome.common.data.EventBusBundle;
import com.norsavel.lovehome.common.dialog.RedPackageDialog;
import com.norsavel.lovehome.lovehome.classify.AdClassifyActivity;
import com.norsavel.lovehome.lovehome.live.LiveDetialActivity;
import com.norsavel.lovehome.lovehome.login.LoginActivity;
import com.norsavel.lovehome.lovehome.prodetail.GoodDetailActivity;
import com.norsavel.lovehome.lovehome.prolist.BigProListActivity;
import com.norsavel.lovehome.lovehome.prolist.SmallProListActivity;
import com.norsavel.lovehome.lovehome.search.SearchActvity;
import com.norsavel.lovehome.lovehome.webview.WebViewActivity;
import com.norsavel.lovehome.lovehome.webview.WebViewNewsActivity3;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import cn.bingoogolapple.bgabanner.BGABanner;
import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab (FirstFragment) inside MainActivity, filled from Index/index. */
public class FirstFragmentTest extends ServerTest {
    /**
     * Kept across openHome calls so the previous activity can be torn down before the next starts;
     * null until the first call.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /** Starts the main screen (closing the one before) and waits for the home page. */
    private void openHome() throws Exception {
        // Only one MainActivity is left alive at a time; main is reassigned right after, so
        // helpers always read the newest screen.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // setup() drives the activity through its start-up lifecycle; visible() attaches the
        // window so clicks and view holders are available.
        controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        main = controller.get();
        // The small list is filled from the server response, and rows() gives 0 until the
        // RecyclerView and its adapter exist, so this condition turns true only once data has
        // arrived.
        waitUntil("the home page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(R.id.xrv_smallprolist) > 0;
            }
        });
        // Advances the main looper 100 ms so work posted shortly after the list appeared has run
        // before the checks read the page.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /**
     * Counts adapter items rather than laid-out children, and answers 0 while the view or its
     * adapter is missing, which makes it safe to poll as a wait condition.
     */
    private int rows(int id) {
        RecyclerView rv = (RecyclerView) main.findViewById(id);
        return rv == null || rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** Clicks the view and answers the screen it started with the extra that screen reads. */
    private String opens(View view, Class<?> screen, String extra) {
        // performClick runs the listener at once, so the started intent is already recorded;
        // getNextStartedActivity also removes it, so each click is checked against its own intent.
        view.performClick();
        Intent it = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), it.getComponent().getClassName());
        // With a null extra only the target screen is checked.
        return extra == null ? null : it.getStringExtra(extra);
    }

    private String rowText(int id, int position, int textId) {
        RecyclerView rv = (RecyclerView) main.findViewById(id);
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so
        // position must be on screen.
        return text(rv.findViewHolderForAdapterPosition(position).itemView, textId);
    }

    /** What the pages of the banner open (its pager holds the pages around the current one). */
    private Set<String> bannerTargets(int id) {
        // Only the pages the pager currently holds are clicked, not every banner item; each
        // click's intent is reduced to a target and an extra.
        ViewGroup pager = ((BGABanner) main.findViewById(id)).getViewPager();
        Set<String> out = new HashSet<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
            Intent it = shadowOf(main).getNextStartedActivity();
            // Uses the ID extra when present, otherwise TEXT_IMG, so product and text banners both
            // yield a value.
            String extra = it.getStringExtra("ID") != null ? it.getStringExtra("ID") : it.getStringExtra("TEXT_IMG");
            // The regex strips everything up to the last dot: a type-1 page for product 1 gives
            // "GoodDetailActivity 1". The Set merges pages that open the same target.
            out.add(it.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + extra);
        }
        return out;
    }

    @Test
    public void homeShowsTheServersSectionsAndEachItemOpensWhatItsTypeSays() throws Exception {
        openHome();
        // small treasurer: products 2, 3, 6, 9, 11; big treasurer: 1, 4, 7, 8 (5 is withdrawn)
        assertEquals(5, rows(R.id.xrv_smallprolist));
        assertEquals(4, rows(R.id.rv_bigmanager));
        // Position 0 is product 2, the first of the small list's order; position 1 opening ID 3
        // below confirms that order.
        assertEquals("纯棉四件套", rowText(R.id.xrv_smallprolist, 0, R.id.tv_proname));
        assertEquals("￥299.00", rowText(R.id.xrv_smallprolist, 0, R.id.tv_price));
        assertEquals("春季家装节开幕，全场满减", text(main, R.id.tv_news));
        // member ranking by fund: 李掌柜 8800 (no signature), 张小掌柜 1200, 王小明 300
        BGABanner rank = (BGABanner) main.findViewById(R.id.bga_rank);
        assertEquals("李掌柜", text(rank.getItemView(0), R.id.tv_name));
        assertEquals("个性签名：暂无", text(rank.getItemView(0), R.id.tv_title));
        // contains rather than equals, so only the amount inside the sales text is checked.
        assertTrue(text(rank.getItemView(0), R.id.tv_membersales).contains("8800.00"));
        // Item index 2 is the third member, so its label is No.3.
        assertEquals("No.3", text(rank.getItemView(2), R.id.tv_rank));
        assertEquals("热爱生活", text(rank.getItemView(2), R.id.tv_title));

        RecyclerView small = (RecyclerView) main.findViewById(R.id.xrv_smallprolist);
        assertEquals("3", opens(small.findViewHolderForAdapterPosition(1).itemView, GoodDetailActivity.class, "ID"));
        RecyclerView big = (RecyclerView) main.findViewById(R.id.rv_bigmanager);
        // The big list's position 0 is product 1, the first of its order.
        assertEquals("1", opens(big.findViewHolderForAdapterPosition(0).itemView, GoodDetailActivity.class, "ID"));
        // quality choice 家纺: a category ad
        RecyclerView quality = (RecyclerView) main.findViewById(R.id.rv_classify);
        assertEquals("2", opens(quality.findViewHolderForAdapterPosition(1).itemView, AdClassifyActivity.class, "CLASSIFY_ID"));
        // the second single ad is a news ad, the first new arrival the newest product
        assertEquals(CommonUrl.news + "1", opens(main.findViewById(R.id.iv_news3), WebViewActivity.class, "URL"));
        assertEquals("12", opens(main.findViewById(R.id.iv_newpro1), GoodDetailActivity.class, "ID"));
        // banner: type 1 opens its product, type 2 its text
        Set<String> banner = bannerTargets(R.id.bgabanner_main);
        assertTrue(banner.toString(), banner.contains("GoodDetailActivity 1"));
        // The expected text is read from the second banner in server.state, so the check follows
        // whatever the server holds.
        assertTrue(banner.toString(), banner.contains("WebViewNewsActivity3 " + server.state.banners.get(1).getString("text_img")));
        // Size 2 rules out any third target among the held pages.
        assertEquals(2, banner.size());
        // coming soon: a category ad; live card: the live session
        BGABanner soon = (BGABanner) main.findViewById(R.id.bga_firstfragment_banner);
        assertEquals("4", opens(soon.getItemView(0), AdClassifyActivity.class, "CLASSIFY_ID"));
        RecyclerView live = (RecyclerView) main.findViewById(R.id.rv_live);
        assertEquals("1", opens(live.findViewHolderForAdapterPosition(0).itemView, LiveDetialActivity.class, "ID"));

        // These three check only the target screen, so no extra is read.
        opens(main.findViewById(R.id.tv_search), SearchActvity.class, null);
        opens(main.findViewById(R.id.iv_bigprolist), BigProListActivity.class, null);
        opens(main.findViewById(R.id.iv_smallprolist), SmallProListActivity.class, null);
    }

    /** The red-packet dialogs shown so far (a logged-in user may also get other reminders). */
    private static List<Dialog> offers() {
        // ShadowDialog keeps dialogs shown during the test even after they close, so this count
        // only grows within a test.
        List<Dialog> out = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof RedPackageDialog) {
                out.add(d);
            }
        }
        return out;
    }

    /**
     * Asserts exactly one more offer than shownBefore: offered(1) after one earlier offer expects
     * two in total and returns the second, which must still be showing with the new-user message.
     */
    private Dialog offered(int shownBefore) {
        assertEquals(shownBefore + 1, offers().size());
        Dialog offer = offers().get(shownBefore);
        assertTrue(offer.isShowing());
        assertEquals("新人专享红包，快来领取吧！", text(offer.getWindow().getDecorView(), R.id.tv_message_dialog));
        return offer;
    }

    @Test
    public void redPacketIsOfferedByTheRulesAndItsButtonsDoWhatTheySay() throws Exception {
        // the shop turned the offer off: not even a logged-out user sees it
        synchronized (server.state) {
            // Set before openHome so the config the page requests already has the offer off;
            // written under the state's lock.
            server.state.config.put("independent_registration_status", "0");
        }
        openHome();
        // Zero offers ever shown, not merely none showing.
        assertEquals(0, offers().size());

        // turned on, logged out: offered, and 立即领取 asks for a login
        synchronized (server.state) {
            server.state.config.put("independent_registration_status", "1");
        }
        openHome();
        // First offer of the test; logged out, the right button starts LoginActivity.
        opens(offered(0).findViewById(R.id.tv_right_dialog), LoginActivity.class, null);

        // logged in and not yet received: offered, and 立即领取 opens the red packet
        logIn(PHONE);
        openHome();
        // After logIn the same button starts RedPackageActivity instead; this is the second offer.
        opens(offered(1).findViewById(R.id.tv_right_dialog), RedPackageActivity.class, null);

        // 关闭 reports status 2, after which the page offers nothing
        openHome();
        // The left button closes the third offer; the server does not see its status at once, so
        // the wait below polls the user's is_receive.
        offered(2).findViewById(R.id.tv_left_dialog).performClick();
        waitUntil("is_receive 2", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (server.state) {
                    return "2".equals(server.state.userBy("phone", PHONE).getString("is_receive"));
                }
            }
        });
        openHome();
        // Three offers in total (logged out, logged in, the one closed) means the page opened
        // after status 2 added none.
        assertEquals(3, offers().size());
    }

    @Test
    public void notifyFirstReloadsThePageFromTheServer() throws Exception {
        openHome();
        synchronized (server.state) {
            // Clearing product 11's treasurer drops it from the small list, from 5 rows to 4,
            // which the wait below detects.
            server.state.products.get("11").put("treasurer", "");
            server.state.news.get(0).put("title", "夏季新品上市");
        }
        // Posting NOTIFY_FIRST on the default EventBus makes the fragment fetch the page again.
        EventBus.getDefault().post(new EventBusBundle(FirstFragment.NOTIFY_FIRST, ""));
        waitUntil("the reloaded page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(R.id.xrv_smallprolist) == 4;
            }
        });
        // Read only after the list reached 4 rows, so the news line comes from the same reload.
        assertEquals("夏季新品上市", text(main, R.id.tv_news));
    }
}
