/*
 * Drives the single-category screen that a category row on the home page starts, under Robolectric
 * against the test server. openFromHome builds MainActivity, clicks row 0 of its rv_classify list,
 * checks the recorded intent, builds AdClassifyActivity from it and waits for the xrv grid to
 * fill. The remaining helpers all read the screen field. back sends a full key press and then
 * calls slide, which advances the looper and the drawer's scroller so the right-hand drawer
 * reaches its end before drawerOpen reads it. Each test sets screen, through openFromHome or
 * directly, before it calls any helper.
 */
package com.norsavel.lovehome.lovehome.classify;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norsavel.lovehome.R;
import com.norsavel.lovehome.ServerTest;
import com.norsavel.lovehome.lovehome.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One category's grid (AdClassifyActivity), opened by a category ad of the home page. */
public class AdClassifyActivityTest extends ServerTest {
    /**
     * Set by openFromHome or directly by a test, and null until then; every helper below
     * dereferences it.
     */
    private AdClassifyActivity screen;

    /** Taps the home page's first quality choice (家具, a category ad) and opens what it starts. */
    private void openFromHome() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        waitUntil("the home page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView rv = (RecyclerView) main.findViewById(R.id.rv_classify);
                // An empty adapter means the home data has not arrived yet, and row 0 below would
                // not exist.
                return rv != null && rv.getAdapter().getItemCount() > 0;
            }
        });
        // row creates and binds a holder for position 0 outside the real layout, so the click runs
        // the adapter's own listener.
        ClassifyFragmentTest.row((RecyclerView) main.findViewById(R.id.rv_classify), 0).performClick();
        // Robolectric only records the start and does not launch it, so the next screen is built
        // by hand from this intent and keeps the extras the home row put in it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AdClassifyActivity.class.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(AdClassifyActivity.class, intent).setup().visible().get();
        waitUntil("the category's products", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView rv = (RecyclerView) screen.findViewById(R.id.xrv);
                // The adapter is checked for null first, because the grid may have none before the
                // first response arrives.
                return rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0;
            }
        });
    }

    private void back() {
        // Both the down and the up halves are sent, so a handler on either edge of the press sees
        // it.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        slide();
    }

    /** Lets the drawer slide to its end: Robolectric draws no frames, whose computeScroll would move it. */
    private void slide() {
        DrawerLayout drawer = (DrawerLayout) screen.findViewById(R.id.drawerlayout);
        // Three rounds, each advancing the main looper one second and then running one
        // computeScroll step of the drawer.
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            drawer.computeScroll();
        }
        // A last idle runs anything the final scroll step posted.
        ShadowLooper.idleMainLooper();
    }

    private boolean drawerOpen() {
        // The filter drawer sits on the right edge, and slide has already finished its motion when
        // this is read.
        return ((DrawerLayout) screen.findViewById(R.id.drawerlayout)).isDrawerOpen(Gravity.RIGHT);
    }

    /**
     * The search bar's third child opens the filter drawer, and slide then completes the motion.
     */
    private void openDrawer() {
        ((ViewGroup) screen.findViewById(R.id.searchbar)).getChildAt(2).performClick();
        slide();
    }

    @Test
    public void aCategoryAdShowsThatCategorysGridWithABackIcon() throws Exception {
        openFromHome();
        RecyclerView grid = (RecyclerView) screen.findViewById(R.id.xrv);
        // 家具: products 1, 7 and 10
        assertEquals(Arrays.asList("北欧实木餐桌", "布艺沙发", "实木书架"), ClassifyFragmentTest.column(grid, R.id.tv_proname));
        // A screen for one category shows no tab strip.
        assertEquals(View.GONE, screen.findViewById(R.id.tablayout).getVisibility());
        // The search bar's first child is the back icon, and clicking it must finish the activity.
        View backIcon = ((ViewGroup) screen.findViewById(R.id.searchbar)).getChildAt(0);
        assertEquals(View.VISIBLE, backIcon.getVisibility());
        backIcon.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theBackKeyStepsOutOfTheDrawerBeforeLeaving() throws Exception {
        openFromHome();
        openDrawer();
        assertTrue(drawerOpen());
        // With the drawer open, the first back only closes it and the screen stays.
        back();
        assertFalse(drawerOpen());
        assertFalse(screen.isFinishing());

        // from the brand picker: back to the price panel, then out of the drawer, then out
        openDrawer();
        // rl_x2 swaps the drawer's content to the brand picker rl_fliter2.
        screen.findViewById(R.id.rl_x2).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_fliter2).getVisibility());
        // From the picker, back returns to the price panel rl_fliter1 while the drawer stays open,
        // so two more presses are needed to leave.
        back();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_fliter1).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rl_fliter2).getVisibility());
        assertTrue(drawerOpen());
        back();
        assertFalse(drawerOpen());
        assertFalse(screen.isFinishing());
        back();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutAnIdBackLeavesAndARecreatedScreenKeepsOneGrid() throws Exception {
        // No extras, so there is no category id, and the down half of back alone finishes the
        // screen.
        screen = Robolectric.buildActivity(AdClassifyActivity.class).setup().get();
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());

        // A second instance, with CLASSIFY_ID 1, is recreated so the test can check the fragment
        // manager after the restore.
        ActivityController<AdClassifyActivity> again = Robolectric.buildActivity(AdClassifyActivity.class,
                new Intent().putExtra("CLASSIFY_ID", "1")).setup().visible();
        again.recreate();
        screen = again.get();
        int grids = 0;
        // Counts the grid fragments the manager holds after recreate; a count of two would mean a
        // new grid was added on top of the restored one.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            grids += f instanceof AdClassifyFragment ? 1 : 0;
        }
        assertEquals(1, grids);
        back();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutBrandsThePickerStaysShut() throws Exception {
        // server.state is read and changed under its own lock, so the brand list is emptied before
        // the screen loads.
        synchronized (server.state) {
            server.state.brands.clear();
        }
        openFromHome();
        openDrawer();
        screen.findViewById(R.id.rl_x2).performClick();
        // With no brands, tapping the picker shows the 暂无品牌 toast and the brand panel stays
        // hidden.
        assertEquals("暂无品牌", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.rl_fliter2).getVisibility());
    }
}
