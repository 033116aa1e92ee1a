/*
 * Drives the big- and small-treasurer product lists against the test server from ServerTest. Each
 * test opens the home page, taps one of its images, checks the intent it started and builds the
 * list screen from that intent. It then polls with waitUntil until the list's tv_proname column
 * shows the expected names in order. The static helpers take the screen as an argument and read or
 * click its views. One test first edits the server's shared state under its lock, so the screen's
 * first requests already see those changes.
 */
package com.norsavel.lovehome.lovehome.prolist;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.norsavel.lovehome.R;
import com.norsavel.lovehome.ServerTest;
import com.norsavel.lovehome.lovehome.main.MainActivity;
import com.norsavel.lovehome.lovehome.prodetail.GoodDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import static com.norsavel.lovehome.lovehome.classify.ClassifyFragmentTest.column;
import static com.norsavel.lovehome.lovehome.classify.ClassifyFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The big- and small-treasurer lists (BigProListActivity and its subclass SmallProListActivity):
 * index/chinaceo type 3 / 2 and ad slots 5 / 6.
 */
public class BigProListActivityTest extends ServerTest {

    /** Opens the home page, taps the image with this id and starts the list it opens. */
    private <T extends Activity> T openFromHome(int imageId, Class<T> screen) throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Clicks are held back until the home list rv_bigmanager exists and has at least one row,
        // which is taken as the sign that the home page has loaded; the null check covers the
        // moment before the view is found.
        waitUntil("the home page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView rv = (RecyclerView) main.findViewById(R.id.rv_bigmanager);
                return rv != null && rv.getAdapter().getItemCount() > 0;
            }
        });
        main.findViewById(imageId).performClick();
        // Robolectric records the started intent rather than launching it, so the list screen is
        // built from that same intent and gets any extras the home page put in it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().visible().get();
    }

    static XRecyclerView list(Activity screen) {
        return (XRecyclerView) screen.findViewById(R.id.xrv);
    }

    /**
     * The whole column must equal the names in this order, so an extra, missing or reordered row
     * keeps it waiting; the null adapter check covers the time before the first response gives the
     * list an adapter.
     */
    private void awaitNames(final Activity screen, final String... names) throws Exception {
        waitUntil(Arrays.toString(names), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list(screen).getAdapter() != null
                        && column(list(screen), R.id.tv_proname).equals(Arrays.asList(names));
            }
        });
    }

    /** Asserts that the view opens the page of this product. */
    static void opensProduct(Activity screen, View view, String id) {
        // Each call takes the next recorded intent, so every call has to follow exactly one click
        // that starts a screen.
        view.performClick();
        Intent it = shadowOf(screen).getNextStartedActivity();
        assertEquals(GoodDetailActivity.class.getName(), it.getComponent().getClassName());
        assertEquals(id, it.getStringExtra("ID"));
    }

    @Test
    public void theHomeImageOpensTheBigTreasurerProductsWithTheirAd() throws Exception {
        BigProListActivity screen = openFromHome(R.id.iv_bigprolist, BigProListActivity.class);
        awaitNames(screen, "北欧实木餐桌", "香薰加湿器", "布艺沙发", "智能扫地机器人");
        assertEquals("￥899.00", text(row(list(screen), 0), R.id.tv_price));
        // Row 3 of the list must open product "8", the same id the big-treasurer ad opens below.
        opensProduct(screen, row(list(screen), 3), "8");
        // ad slot 5: 大掌柜专区, a product ad
        waitUntil("the ad", adShown(screen));
        opensProduct(screen, screen.findViewById(R.id.iv_banner), "8");
    }

    /**
     * The banner's click listener is polled as the sign that the ad has been applied, so the test
     * does not click the banner before the ad is there.
     */
    static Callable<Boolean> adShown(final Activity screen) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.findViewById(R.id.iv_banner).hasOnClickListeners();
            }
        };
    }

    @Test
    public void theHomeImageOpensTheSmallTreasurerProductsWithTheirAdSortedByPrice() throws Exception {
        SmallProListActivity screen = openFromHome(R.id.iv_smallprolist, SmallProListActivity.class);
        assertEquals("小掌柜推荐·明星产品", ((TextView) ((ViewGroup) screen.findViewById(R.id.titlebar)).getChildAt(1)).getText().toString());
        awaitNames(screen, "纯棉四件套", "陶瓷餐具套装", "不锈钢炒锅", "羽绒被", "电热水壶");
        opensProduct(screen, row(list(screen), 1), "3");
        // ad slot 6: 小掌柜专区, a product ad
        waitUntil("the ad", adShown(screen));
        opensProduct(screen, screen.findViewById(R.id.iv_banner), "2");
        ((ViewGroup) screen.findViewById(R.id.filterbar)).getChildAt(2).performClick();
        awaitNames(screen, "电热水壶", "陶瓷餐具套装", "不锈钢炒锅", "纯棉四件套", "羽绒被");
    }

    @Test
    public void theFilterBarSortsTheListOnTheServer() throws Exception {
        BigProListActivity screen = openFromHome(R.id.iv_bigprolist, BigProListActivity.class);
        awaitNames(screen, "北欧实木餐桌", "香薰加湿器", "布艺沙发", "智能扫地机器人");
        ViewGroup sort = (ViewGroup) screen.findViewById(R.id.filterbar);
        // The orders are checked in sequence. Child 1 gives one order. Child 2 gives a second
        // order, and tapping child 2 again gives that order exactly reversed (香薰加湿器…布艺沙发 becomes
        // 布艺沙发…香薰加湿器). Child 0 restores the first order.
        sort.getChildAt(1).performClick();
        awaitNames(screen, "香薰加湿器", "智能扫地机器人", "北欧实木餐桌", "布艺沙发");
        sort.getChildAt(2).performClick();
        awaitNames(screen, "香薰加湿器", "北欧实木餐桌", "智能扫地机器人", "布艺沙发");
        sort.getChildAt(2).performClick();
        awaitNames(screen, "布艺沙发", "智能扫地机器人", "北欧实木餐桌", "香薰加湿器");
        sort.getChildAt(0).performClick();
        awaitNames(screen, "北欧实木餐桌", "香薰加湿器", "布艺沙发", "智能扫地机器人");
    }

    @Test
    public void loadMorePagesAndAMissingAdHidesTheSlot() throws Exception {
        // The state is changed under the server's lock. Eight clones of product "7" are added with
        // ids 101 to 108 and names 布艺沙发1 to 布艺沙发8, giving 4 + 8 = 12 products. Ads are removed
        // through the iterator, which avoids a ConcurrentModificationException, and every ad for
        // display location 5 goes, so the big list's slot has no ad.
        synchronized (server.state) {
            for (int i = 1; i <= 8; i++) {
                JSONObject p = (JSONObject) server.state.products.get("7").clone();
                p.put("id", String.valueOf(100 + i));
                p.put("name", "布艺沙发" + i);
                server.state.products.put(p.getString("id"), p);
            }
            Iterator<JSONObject> ads = server.state.ads.iterator();
            while (ads.hasNext()) {
                if ("5".equals(ads.next().getString("display_location"))) {
                    ads.remove();
                }
            }
        }
        final BigProListActivity screen = openFromHome(R.id.iv_bigprolist, BigProListActivity.class);
        // The first page holds 10 of the 12 products, and page 2 brings the last 2; 布艺沙发8 is then
        // at index 11.
        waitUntil("page 1", rows(screen, 10));
        waitUntil("the slot hidden", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.findViewById(R.id.iv_banner).getVisibility() == View.GONE;
            }
        });
        list(screen).loadMore();
        waitUntil("page 2", rows(screen, 12));
        List<String> names = column(list(screen), R.id.tv_proname);
        assertEquals("布艺沙发8", names.get(11));
        list(screen).loadMore();
        // A third load has no condition to wait for, so settle lets pending work run; the count
        // has to stay at 12, whether the list refuses the load or the server returns an empty
        // page.
        settle();
        assertEquals(12, list(screen).getAdapter().getItemCount());
    }

    /**
     * Only an exact count passes, so an extra row keeps it waiting too.
     */
    static Callable<Boolean> rows(final Activity screen, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list(screen).getAdapter() != null && list(screen).getAdapter().getItemCount() == count;
            }
        };
    }
}
