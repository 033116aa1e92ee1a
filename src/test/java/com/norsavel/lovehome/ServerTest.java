package com.norsavel.lovehome;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.norsavel.lovehome.common.data.CommonData;
import com.norsavel.lovehome.common.utils.AppSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import server.ShopServer;

import static org.junit.Assert.fail;

/** Starts the server replacement for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected static final String PHONE = "13800138000";
    protected ShopServer server;

    @Before
    public void startServer() {
        server = ShopServer.start(0);
        System.setProperty("lovehome.server", server.baseUrl());
        clearUser();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // The app registers screens on the default bus; a new test starts with a new bus.
        Field field = EventBus.class.getDeclaredField("defaultInstance");
        field.setAccessible(true);
        field.set(null, null);
        clearUser();
    }

    private void clearUser() {
        CommonData.clearToken();
        CommonData.clearUserPhone();
        CommonData.clearUserId();
        CommonData.clearUserInviteCode();
        CommonData.clearUserLoginName();
    }

    /** Stores a login for the seed account as LoginActivity does. */
    protected void logIn(String phone) {
        AppSetting.putString("USER_TOKEN", server.login(phone));
        AppSetting.putString("USER_PHONE", phone);
        AppSetting.putBoolean("USER_IS_LOGIN", true);
        clearUser();
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    protected void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Lets pending requests answer and their callbacks run. */
    protected void settle() throws Exception {
        for (int i = 0; i < 15; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Waits until the newest dialog shows and its view id reads text (any text when null): the
     * progress dialog of a request may be the newest one before the reply.
     */
    protected Dialog waitDialog(final int id, final String text) throws Exception {
        waitUntil("a dialog showing " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                View view = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(id);
                return view != null && (text == null || text.equals(((TextView) view).getText().toString()));
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
