/*
 * Checks MainActivity's bottom bar, its update offer and its back-press exit under Robolectric,
 * against the data in server.state. Tabs are reached by position in the bottombar layout: tab()
 * takes the first child of each cell and tipDot() the second child of the fifth, so both rely on
 * that layout shape. assertShown idles the looper, then requires exactly one selected tab and
 * exactly one visible fragment among the classes in TABS. start() grants the storage permission
 * before building the activity so that a permission prompt does not come first.
 */
package com.norsavel.lovehome.lovehome.main;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norsavel.lovehome.R;
import com.norsavel.lovehome.ServerTest;
import com.norsavel.lovehome.lovehome.cart.CartFragment;
import com.norsavel.lovehome.lovehome.classify.ClassifyFragment;
import com.norsavel.lovehome.lovehome.live.LiveFragment;
import com.norsavel.lovehome.lovehome.login.LoginActivity;
import com.norsavel.lovehome.lovehome.mine.MineFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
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

/** The main screen: its five tabs, login for cart and mine, the unread dot, updates, leaving. */
public class MainActivityTest extends ServerTest {
    /**
     * Listed in bar order 0 to 4; used by assertShown to ignore fragments of any other class.
     */
    private static final List<Class<?>> TABS = Arrays.<Class<?>>asList(FirstFragment.class, ClassifyFragment.class,
            LiveFragment.class, CartFragment.class, MineFragment.class);

    @Test
    public void tabsSwitchAndCartAndMineAskForLoginFirst() throws Exception {
        final MainActivity main = start().visible().get();
        assertShown(main, 0, FirstFragment.class);
        tab(main, 1).performClick();
        assertShown(main, 1, ClassifyFragment.class);
        tab(main, 2).performClick();
        assertShown(main, 2, LiveFragment.class);

        // Logged out, cart and mine open the login screen and the tab stays.
        tab(main, 3).performClick();
        // Logged out, the cart tab starts LoginActivity instead of switching.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tab(main, 4).performClick();
        // The intent from the mine tab is kept and used to start the login screen as the app
        // started it.
        Intent loginIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        assertShown(main, 2, LiveFragment.class);
        assertEquals(View.GONE, tipDot(main).getVisibility());

        // The user logs in; the main screen hears it and shows the unread dot (user/msg_info).
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        ((EditText) ((ViewGroup) login.findViewById(R.id.vet_phone)).getChildAt(0)).setText(PHONE);
        ((ViewGroup) login.findViewById(R.id.vet_phone)).getChildAt(1).performClick();
        // The server records the code it sends, so the test waits until lastCode has one for PHONE
        // and then types that same code.
        waitUntil("the SMS code", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.lastCode(PHONE) != null;
            }
        });
        ((EditText) ((ViewGroup) login.findViewById(R.id.ets_vercode)).getChildAt(0)).setText(server.lastCode(PHONE));
        login.findViewById(R.id.stv_login).performClick();
        // Waits for both the login screen finishing and the dot showing on the main screen, which
        // was never restarted, so the main screen learned of the login while it ran.
        waitUntil("the unread dot", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing() && tipDot(main).getVisibility() == View.VISIBLE;
            }
        });

        tab(main, 3).performClick();
        assertShown(main, 3, CartFragment.class);
        tab(main, 4).performClick();
        assertShown(main, 4, MineFragment.class);
        tab(main, 0).performClick();
        assertShown(main, 0, FirstFragment.class);
        // Null here shows none of the clicks after login started another screen; the earlier login
        // intents were already popped.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aNewerVersionOnTheServerIsOffered() throws Exception {
        final MainActivity same = start().get();
        // The big list is loaded from the server; settle() then runs before the check so a late
        // update dialog would be caught.
        waitUntil("the home page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView big = (RecyclerView) same.findViewById(R.id.rv_bigmanager);
                return big != null && big.getAdapter() != null && big.getAdapter().getItemCount() > 0;
            }
        });
        settle();
        assertNull("same version: no offer", updateDialog());

        synchronized (server.state) {
            // versioncode is raised inside the version object, so the freshly started activity
            // below reads a newer version.
            server.state.config.getJSONObject("version").put("versioncode", "2");
        }
        final MainActivity main = start().get();
        waitUntil("the update dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return updateDialog() != null;
            }
        });
        updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so work posted by the positive button runs before the started intent is read.
        ShadowLooper.idleMainLooper();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        synchronized (server.state) {
            // The update opens an ACTION_VIEW intent for the APK under the server's host, letting
            // the system choose a handler.
            assertEquals(server.state.host + "/uploads/app/lovehome.apk", open.getDataString());
        }
    }

    @Test
    public void aSecondBackPressWithinTwoSecondsLeaves() throws Exception {
        MainActivity main = start().get();
        // The first press only warns with a toast.
        pressBack(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // More than two seconds later the press only warns again.
        main.lastTime -= 2500;
        // Reset so the next assertion sees a new toast, not the one from the first press.
        ShadowToast.reset();
        pressBack(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // This press follows the second within two seconds, so the activity finishes.
        pressBack(main);
        assertTrue(main.isFinishing());
    }

    /** Starts the main screen, its storage permission already granted (else it asks first). */
    private static ActivityController<MainActivity> start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static void pressBack(MainActivity main) {
        // Sends down then up like a real key press, then idles so anything the handler posted
        // runs.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns the first AlertDialog still showing, or null; any showing AlertDialog is treated as
     * the update offer.
     */
    private static AlertDialog updateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    private static TextView tab(MainActivity main, int index) {
        ViewGroup bar = (ViewGroup) main.findViewById(R.id.bottombar);
        // Each bar cell is a ViewGroup whose first child is the clickable, selectable label.
        return (TextView) ((ViewGroup) bar.getChildAt(index)).getChildAt(0);
    }

    private static View tipDot(MainActivity main) {
        ViewGroup bar = (ViewGroup) main.findViewById(R.id.bottombar);
        // The second child of the fifth cell is the unread dot.
        return ((ViewGroup) bar.getChildAt(4)).getChildAt(1);
    }

    /** The tab at index is marked and only the fragment of that class is visible. */
    private static void assertShown(MainActivity main, int index, Class<?> fragmentClass) {
        // Idles first so fragment transactions committed by the click have run.
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 5; i++) {
            // Exactly the tab at index is selected; a mismatch is named by its position in the
            // message.
            assertEquals("tab " + i, i == index, tab(main, i).isSelected());
        }
        List<String> visible = new ArrayList<>();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Glide adds its own fragment; only the five tabs count.
            if (TABS.contains(fragment.getClass()) && fragment.isAdded() && !fragment.isHidden()) {
                visible.add(fragment.getClass().getSimpleName());
            }
        }
        // Comparing with a one-element list string proves exactly one tab fragment is visible,
        // e.g. "[LiveFragment]".
        assertEquals("[" + fragmentClass.getSimpleName() + "]", visible.toString());
    }
}
