/*
 * Walks the first launch from SplashActivity through GuideActivity to MainActivity, then prints
 * every visible text on the loaded home screen and checks that a second launch skips the guide.
 * Each step builds the next activity from the intent the previous one started, read from its
 * shadow, so the chain follows the app's own navigation. collectTexts walks the view tree depth
 * first and leaves out hidden subtrees.
 */
package com.norsavel.lovehome.lovehome.main;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsavel.lovehome.R;
import com.norsavel.lovehome.ServerTest;
import com.norsavel.lovehome.lovehome.login.GuideActivity;
import com.norsavel.lovehome.lovehome.login.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cn.bingoogolapple.bgabanner.BGABanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: splash, first-run guide, then the home screen (README's start command prints it). */
public class StartAppTest extends ServerTest {

    @Test
    public void splashGuideThenHomeScreenShowsTheShop() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper's clock 1300 ms so work the splash posts with a delay up to
        // that long has run.
        ShadowLooper.idleMainLooper(1300, TimeUnit.MILLISECONDS);
        Intent guideIntent = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        ((BGABanner) guide.findViewById(R.id.bgabanner_guide)).setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        // The guide was moved to its page at index 2 and idled before the enter button is clicked.
        guide.findViewById(R.id.tv_enter_guide).performClick();
        Intent mainIntent = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());

        // Built from mainIntent so it gets whatever extras the guide passed.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().visible().get();
        waitUntil("the home page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView big = (RecyclerView) main.findViewById(R.id.rv_bigmanager);
                return big != null && big.getAdapter() != null && big.getAdapter().getItemCount() > 0;
            }
        });
        List<String> shown = new ArrayList<>();
        // Starts from the decor view so the whole window, bottom bar included, is collected.
        collectTexts(main.getWindow().getDecorView(), shown);
        System.out.println("Home screen shows:");
        for (String line : shown) {
            System.out.println("  " + line);
        }
        // Only the home tab's label is asserted; the rest of the list is just printed.
        assertTrue(shown.toString(), shown.contains("首页"));

        // A second launch goes straight to the main screen.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Same 1300 ms as the first launch; this time the started screen is MainActivity rather
        // than the guide.
        ShadowLooper.idleMainLooper(1300, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    private static void collectTexts(View view, List<String> out) {
        // A view that is not VISIBLE returns before its children are read, so texts inside hidden
        // containers are left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            // Texts are trimmed and empty ones dropped, so blank labels add no lines.
            if (!text.isEmpty()) {
                out.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited in index order, so the output follows the layout's order.
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }
}
