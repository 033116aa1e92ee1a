/*
 * Tests the red-packet screen against server.state. Claiming grants one coupon and leaves the
 * user's fund at a set value, and the grant dialog's buttons post NOTIFY_USER and close the
 * screen. Leaving reports status 2, and a later claim is refused. Heard collects the keys of
 * events posted on the default EventBus once registered, and is registered just before the steps
 * whose events count. claim builds the screen and presses its claim button; waitForGrant waits
 * until a given number of grant dialogs have been shown; user() and coupons() read server.state
 * under its lock.
 */
package com.norsavel.lovehome.lovehome.main;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.norsavel.lovehome.R;
import com.norsavel.lovehome.ServerTest;
import com.norsavel.lovehome.common.data.EventBusBundle;
import com.norsavel.lovehome.common.dialog.RedPackageDialog;
import com.norsavel.lovehome.common.dialog.RedPackageDialog2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The new-user red packet (RedPackageActivity): user/quan and User/is_receive. */
public class RedPackageActivityTest extends ServerTest {

    /** Hears the events the screen posts. */
    public static class Heard {
        /**
         * Keys in posting order; only events after registration are caught.
         */
        public final List<String> keys = new ArrayList<>();

        @Subscribe
        public void on(EventBusBundle bundle) {
            keys.add(bundle.getKey());
        }
    }

    /**
     * JUnit makes a new test instance per method, so keys start empty in each test.
     */
    private final Heard heard = new Heard();

    private static List<Dialog> shown(Class<?> type) {
        List<Dialog> out = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d)) {
                out.add(d);
            }
        }
        return out;
    }

    private RedPackageActivity claim(Intent intent) throws Exception {
        RedPackageActivity red = Robolectric.buildActivity(RedPackageActivity.class, intent).setup().get();
        // Clicks the claim button right after setup; the grant arrives later, which is why callers
        // wait.
        red.findViewById(R.id.iv_btn_redpackcge).performClick();
        return red;
    }

    private void waitForGrant(final int grants) throws Exception {
        waitUntil("the coupon dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Counts grant dialogs ever shown, closed ones included, so grants is a running
                // total within the test.
                return shown(RedPackageDialog2.class).size() == grants;
            }
        });
    }

    private JSONObject user() {
        synchronized (server.state) {
            return server.state.userBy("phone", PHONE);
        }
    }

    private int coupons() {
        synchronized (server.state) {
            return server.state.coupons.size();
        }
    }

    @Test
    public void fromTheHomeOfferTheFirstClaimGrantsTheCouponAndShowsIt() throws Exception {
        logIn(PHONE);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        waitUntil("the red-packet offer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for exactly one offer after logging in.
                return shown(RedPackageDialog.class).size() == 1;
            }
        });
        shown(RedPackageDialog.class).get(0).findViewById(R.id.tv_right_dialog).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RedPackageActivity.class.getName(), intent.getComponent().getClassName());

        // Registered after the offer so only events from the claim onward are counted.
        EventBus.getDefault().register(heard);
        RedPackageActivity red = claim(intent);
        waitForGrant(1);
        Dialog granted = shown(RedPackageDialog2.class).get(0);
        assertEquals("￥20.00", text(granted.getWindow().getDecorView(), R.id.tv_money_dialog));
        assertEquals("新人红包已放入您的账户", text(granted.getWindow().getDecorView(), R.id.tv_message_dialog));
        assertEquals(1, coupons());
        // One coupon and a fund of 320.00 are what one grant leaves on the server; the second test
        // checks the same values after its refusal to show nothing more was added.
        assertEquals("320.00", user().getString("fund"));

        granted.findViewById(R.id.tv_right_dialog).performClick();
        // The right button both posts NOTIFY_USER and finishes the screen.
        assertTrue(heard.keys.contains("NOTIFY_USER"));
        assertTrue(red.isFinishing());
    }

    @Test
    public void backReportsStatusTwoAndASecondClaimIsRefused() throws Exception {
        logIn(PHONE);
        // One intent is reused for all three screens, built directly rather than taken from the
        // home offer.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RedPackageActivity.class);

        // the title bar's back reports status 2 and leaves
        RedPackageActivity first = Robolectric.buildActivity(RedPackageActivity.class, intent).setup().get();
        ((ViewGroup) first.findViewById(R.id.titlebar_redpackage)).getChildAt(0).performClick();
        // The screen finishes at once while the status report reaches the server later, hence the
        // wait.
        assertTrue(first.isFinishing());
        waitUntil("is_receive 2", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "2".equals(user().getString("is_receive"));
            }
        });

        // a claim closed with 关闭 also refreshes the user and leaves
        EventBus.getDefault().register(heard);
        RedPackageActivity second = claim(intent);
        // One grant, since the first screen left without claiming.
        waitForGrant(1);
        shown(RedPackageDialog2.class).get(0).findViewById(R.id.tv_left_dialog).performClick();
        ShadowLooper.idleMainLooper();
        // A single key proves the left button posted NOTIFY_USER once and nothing else was posted
        // since registering.
        assertEquals("[NOTIFY_USER]", heard.keys.toString());
        assertTrue(second.isFinishing());

        // the next claim is refused: nothing granted, nothing shown, the screen stays
        RedPackageActivity third = claim(intent);
        // The refusal is shown only as a toast, so the wait polls the latest toast text.
        waitUntil("the refusal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "您已领取过新人红包".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        settle();
        // After settle(), still one grant dialog, one coupon and a 320.00 fund show the refused
        // claim changed nothing.
        assertEquals(1, shown(RedPackageDialog2.class).size());
        assertEquals(1, coupons());
        assertEquals("320.00", user().getString("fund"));
        assertFalse(third.isFinishing());
    }
}
