/*
 * Tests the category tab's paging through MainActivity. The test first counts the on-sale products
 * in the server's state. It then taps the second bottom-bar item, finds ClassifyFragment's
 * XRecyclerView and waits for a first page of 10 rows. One load-more must bring the grid up to the
 * on-sale count, and later load-more calls must add nothing. A pull-refresh drops the grid back to
 * 10 rows, and load-more fills it again.
 */
package com.norsavel.lovehome.common.utils;

import android.Manifest;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.norsavel.lovehome.R;
import com.norsavel.lovehome.ServerTest;
import com.norsavel.lovehome.lovehome.classify.ClassifyFragment;
import com.norsavel.lovehome.lovehome.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** ListManager's paging, on the category tab's grid (its empty first page: SearchActvityTest). */
public class ListManagerTest extends ServerTest {

    @Test
    public void loadMorePagesUntilTheServerHasNoMoreAndRefreshStartsAgain() throws Exception {
        final int onSale = onSaleProducts();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ViewGroup bar = (ViewGroup) main.findViewById(R.id.bottombar);
        ((ViewGroup) bar.getChildAt(1)).getChildAt(0).performClick();
        // Runs the fragment switch queued by the tab click, so the fragment list below already
        // holds ClassifyFragment.
        ShadowLooper.idleMainLooper();
        XRecyclerView found = null;
        // If several ClassifyFragments are attached, the last one in the list wins.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ClassifyFragment) {
                found = (XRecyclerView) fragment.getView().findViewById(R.id.xrv);
            }
        }
        final XRecyclerView grid = found;
        waitForRows(grid, 10);

        // One load-more must reach the whole on-sale count, so the seed is assumed to hold more
        // than 10 and at most two pages' worth; with 14, for example, the rows go 10 then 14.
        grid.loadMore();
        waitForRows(grid, onSale);
        // The next page is empty: load-more ends and asks no more.
        grid.loadMore();
        // Nothing is expected to change here, so a fixed settle replaces waitUntil, giving any
        // stray request time to answer.
        settle();
        grid.loadMore();
        settle();
        assertEquals(onSale, rows(grid));

        // Pull-refresh starts from page 1 again, and load-more works again after it.
        grid.refresh();
        waitForRows(grid, 10);
        grid.loadMore();
        waitForRows(grid, onSale);
    }

    private int onSaleProducts() {
        int n = 0;
        // The server answers requests on other threads, so its state is read under its own lock.
        synchronized (server.state) {
            for (JSONObject p : server.state.products.values()) {
                // Only status "1" counts as on sale; CartFragmentTest sets "0" to withdraw a
                // product.
                if ("1".equals(p.getString("status"))) {
                    n++;
                }
            }
        }
        return n;
    }

    private static int rows(RecyclerView list) {
        // The method returns -1 before an adapter exists, so a wait for 0 rows cannot pass early.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private void waitForRows(final RecyclerView list, final int n) throws Exception {
        waitUntil(n + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list) == n;
            }
        });
    }
}
