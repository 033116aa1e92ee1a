/*
 * Exercises the web-page screens. WebViewActivity loads the URL from its "URL" extra and reloads
 * when NOTIFY_WEBVIEW_2 is posted on EventBus. It exposes a JavaInterface named "android" whose
 * methods clear the cache, start other screens, change the avatar and finish with three posted
 * events. The avatar path runs through a permission request, an album chooser popup and a picked
 * image that ends up uploaded on the test server. The article screens fetch HTML by id or take it
 * directly, and customer service loads a fixed URL; screens started from the application are built
 * from the intent recorded on the application.
 */
package com.norsavel.lovehome.lovehome.webview;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norsavel.lovehome.R;
import com.norsavel.lovehome.ServerTest;
import com.norsavel.lovehome.common.data.CommonUrl;
import com.norsavel.lovehome.common.data.EventBusBundle;
import com.norsavel.lovehome.common.utils.PermissionUtils;
import com.norsavel.lovehome.lovehome.classify.AdClassifyActivity;
import com.norsavel.lovehome.lovehome.kefu.Main7Activity;
import com.norsavel.lovehome.lovehome.login.LoginActivity;
import com.norsavel.lovehome.lovehome.login.RegisterActivity;
import com.norsavel.lovehome.lovehome.mine.withdrawals.WithdrawalsActivity;
import com.norsavel.lovehome.lovehome.prodetail.GoodDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Web pages: the page bridge, config articles, a banner's text and customer service. */
public class WebViewActivityTest extends ServerTest {

    /** Hears what the screens post. */
    public static class Events {
        /**
         * Keys are added in the order they arrive, so the test compares the list's toString to
         * check both which events were posted and their order.
         */
        public final List<String> keys = new ArrayList<>();

        @Subscribe
        public void on(EventBusBundle bundle) {
            keys.add(bundle.getKey());
        }
    }

    /**
     * The title is taken as the titlebar's second child.
     */
    private static String title(Activity a) {
        return ((TextView) ((ViewGroup) a.findViewById(R.id.titlebar)).getChildAt(1)).getText().toString();
    }

    /**
     * Each call takes one recorded intent, so these asserts must come in the same order as the
     * screens are started.
     */
    private static String nextStarted(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void pageLoadsReloadsOnEventAndTheBridgeDoesItsWork() throws Exception {
        logIn(PHONE);
        String url = new CommonUrl().wuliu("3");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("URL", url)).setup().get();
        ShadowWebView page = shadowOf((WebView) web.findViewById(R.id.webview));
        assertEquals(url, page.getLastLoadedUrl());
        // The reload is asserted right after the post, so the screen has to handle the event on
        // the posting thread.
        EventBus.getDefault().post(new EventBusBundle(WebViewActivity.NOTIFY_WEBVIEW_2, ""));
        assertEquals(1, page.getReloadInvocations());

        JavaInterface bridge = (JavaInterface) page.getJavascriptInterface("android");
        // A file is made in the cache dir so that clear() can be shown to delete it; createNewFile
        // returning true means the file was not there before.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.tmp");
        assertTrue(cached.createNewFile());
        bridge.clear();
        assertFalse(cached.exists());
        assertEquals("缓存清理完成", ShadowToast.getTextOfLatestToast());

        bridge.toWithdraw();
        assertEquals(WithdrawalsActivity.class.getName(), nextStarted(web));
        bridge.Gologin();
        assertEquals(LoginActivity.class.getName(), nextStarted(web));
        // Banner type "1" opens the category screen, type "2" opens product detail with the second
        // argument as "ID", and type "3" opens a page at CommonUrl.news plus that id.
        bridge.handleBanner("1", "2");
        Intent category = shadowOf(web).getNextStartedActivity();
        assertEquals(AdClassifyActivity.class.getName(), category.getComponent().getClassName());
        bridge.handleBanner("2", "5");
        Intent product = shadowOf(web).getNextStartedActivity();
        assertEquals(GoodDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("5", product.getStringExtra("ID"));
        bridge.handleBanner("3", "9");
        assertEquals(CommonUrl.news + "9", shadowOf(web).getNextStartedActivity().getStringExtra("URL"));

        // The collector is registered only now, so only the events posted by finish() are
        // recorded.
        Events events = new Events();
        EventBus.getDefault().register(events);
        // settle lets the posted events arrive before the three keys are checked in order.
        bridge.finish();
        settle();
        assertTrue(web.isFinishing());
        assertEquals("[NOTIFY_ORDER, NOTIFY_USER, NOTIFY_WITHAWALS]", events.keys.toString());
    }

    @Test
    public void pageChangesTheAvatar() throws Exception {
        logIn(PHONE);
        final WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("URL", new CommonUrl().setting)).setup().visible().get();
        final ShadowWebView page = shadowOf((WebView) web.findViewById(R.id.webview));
        ((JavaInterface) page.getJavascriptInterface("android")).gomeziliao();
        // The permissions asked for are granted and the result is delivered by hand. The results
        // array holds three grants.
        String[] asked = shadowOf(web).getLastRequestedPermission().requestedPermissions;
        shadowOf(web).grantPermissions(asked);
        web.onRequestPermissionsResult(PermissionUtils.REQUEST_CODE, asked, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The latest popup is the photo chooser. Choosing the album starts a pick intent, which is
        // then answered with RESULT_OK and a content URI. The resolver serves the bytes 4, 5, 6
        // for that URI, so the upload has data to send.
        PopupWindow chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        chooser.getContentView().findViewById(R.id.tv_album_choose).performClick();
        Intent pick = shadowOf(web).getNextStartedActivity();
        Uri photo = Uri.parse("content://media/external/images/media/8");
        shadowOf(web.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[]{4, 5, 6}));
        shadowOf(web).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        // A single reload marks the end of the upload and profile update.
        waitUntil("the page reloads", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.getReloadInvocations() == 1;
            }
        });
        // The stored avatar path for user "1" must resolve to an uploaded file, and user_name must
        // still be 王小明, so the avatar change leaves the name alone.
        synchronized (server.state) {
            String avatar = server.state.users.get("1").getString("avatar");
            assertTrue(avatar, server.state.uploads.containsKey(server.state.path(avatar)));
            assertEquals("王小明", server.state.users.get("1").getString("user_name"));
        }
    }

    @Test
    public void articlesBannerTextAndService() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The agreement's link (the text after the tick box).
        ((ViewGroup) register.findViewById(R.id.up_register)).getChildAt(1).performClick();
        final WebViewNewsActivity2 article = Robolectric.buildActivity(WebViewNewsActivity2.class,
                shadowOf(register).getNextStartedActivity()).setup().get();
        assertEquals("注册协议", title(article));
        final ShadowWebView articlePage = shadowOf((WebView) article.findViewById(R.id.webview));
        // The article's HTML arrives from the server and goes to loadDataWithBaseURL, so the test
        // waits for a non-null value.
        waitUntil("article 12", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return articlePage.getLastLoadDataWithBaseURL() != null;
            }
        });
        assertTrue(articlePage.getLastLoadDataWithBaseURL().data.contains("爱家用户注册协议"));

        Application app = RuntimeEnvironment.getApplication();
        // start is called with the application, so the intent is recorded on the application's
        // shadow and read from there.
        WebViewNewsActivity2.start(app, "14", "推广大使");
        final ShadowWebView ambassador = shadowOf((WebView) Robolectric.buildActivity(WebViewNewsActivity2.class,
                shadowOf(app).getNextStartedActivity()).setup().get().findViewById(R.id.webview));
        waitUntil("article 14", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ambassador.getLastLoadDataWithBaseURL() != null;
            }
        });
        assertTrue(ambassador.getLastLoadDataWithBaseURL().data.contains("推广大使计划"));

        // An article the server does not have shows nothing.
        WebViewNewsActivity2.start(app, "99", "无");
        ShadowWebView missing = shadowOf((WebView) Robolectric.buildActivity(WebViewNewsActivity2.class,
                shadowOf(app).getNextStartedActivity()).setup().get().findViewById(R.id.webview));
        // With no article 99 there is nothing to wait for, so settle lets the request finish, and
        // then no data may have been loaded.
        settle();
        assertNull(missing.getLastLoadDataWithBaseURL());

        WebViewNewsActivity3.start(app, "<p>春季焕新，全场包邮</p>");
        // The HTML is passed in the intent and checked without waiting, so this screen needs no
        // server, and its title is 详情.
        WebViewNewsActivity3 banner = Robolectric.buildActivity(WebViewNewsActivity3.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("详情", title(banner));
        assertTrue(shadowOf((WebView) banner.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("春季焕新"));

        Main7Activity.start(app);
        Main7Activity service = Robolectric.buildActivity(Main7Activity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(CommonUrl.kefu, shadowOf((WebView) service.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
