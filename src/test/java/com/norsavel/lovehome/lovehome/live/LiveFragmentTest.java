/*
 * Tests the live tab in MainActivity, the live room LiveDetialActivity and the past-broadcast
 * VedioDetialActivity against the test server. openLiveTab clicks the third bottom-bar item, and
 * liveTab finds the LiveFragment among the activity's fragments. page searches that fragment's
 * child fragment manager for the page of a given class, lays its xrv list out at a fixed size and
 * waits until it holds the given number of children. layout is always run before getChildAt is
 * read, because only laid-out rows count as children. The send tests log in through logIn(PHONE)
 * and check server.state under its lock.
 */
package com.norsavel.lovehome.lovehome.live;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.norsavel.lovehome.R;
import com.norsavel.lovehome.ServerTest;
import com.norsavel.lovehome.lovehome.login.LoginActivity;
import com.norsavel.lovehome.lovehome.main.MainActivity;
import com.norsavel.lovehome.lovehome.prodetail.GoodDetailActivity;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live tab's two pages, the live room with its messages, and a past broadcast. */
public class LiveFragmentTest extends ServerTest {

    /**
     * Set by openLiveTab or directly by a test; liveTab and page read it.
     */
    private MainActivity main;

    private void openLiveTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ViewGroup bar = main.findViewById(R.id.bottombar);
        ((ViewGroup) bar.getChildAt(2)).getChildAt(0).performClick();
    }

    private Fragment liveTab() {
        // Searches the activity's top-level fragments, where instanceof also accepts subclasses;
        // with no match the test fails with an AssertionError instead of getting null.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof LiveFragment) {
                return f;
            }
        }
        throw new AssertionError("no live tab");
    }

    /** The list of the live tab's page of this class, once it shows the given number of rows. */
    private RecyclerView page(final Class<? extends Fragment> type, final int rows) throws Exception {
        // A one-slot array lets the anonymous Callable pass the found list back out, since
        // captured locals must be final.
        final RecyclerView[] found = new RecyclerView[1];
        waitUntil(type.getSimpleName() + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Fragment f : liveTab().getChildFragmentManager().getFragments()) {
                    // getView stays null until that page has created its view, so the wait keeps
                    // polling until it exists.
                    if (type.isInstance(f) && f.getView() != null) {
                        found[0] = f.getView().findViewById(R.id.xrv);
                        layout(found[0]);
                        // Counts laid-out children, not adapter items, so a row counts only once
                        // it has been placed within the 1080 by 4000 box.
                        return found[0].getChildCount() == rows;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    private static void layout(View v) {
        // EXACTLY specs force a 1080 by 4000 pixel size whatever the layout params say, so layout
        // creates the child views that getChildAt then returns.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 4000);
    }

    @Test
    public void liveRoomShowsSessionAndASentMessageComesBack() throws Exception {
        // Sending needs a logged-in user; logged out, the send tap opens LoginActivity, as
        // sendingNeedsTextAndALogin checks.
        logIn(PHONE);
        openLiveTab();
        RecyclerView lives = page(LivexFragment.class, 2);
        assertEquals("春季新品直播", text(lives.getChildAt(0), R.id.tv_live_title));
        assertEquals("主播：阿杰", text(lives.getChildAt(1), R.id.tv_live_master));
        // Clicking the first live card records an intent whose ID extra is 1.
        lives.getChildAt(0).performClick();
        Intent roomIntent = shadowOf(main).getNextStartedActivity();
        assertEquals("1", roomIntent.getStringExtra("ID"));

        final LiveDetialActivity room = Robolectric.buildActivity(LiveDetialActivity.class, roomIntent).setup().visible().get();
        final RecyclerView products = room.findViewById(R.id.rv_pro);
        waitUntil("the room", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Three products in the room's list show that its detail response has arrived.
                return products.getAdapter().getItemCount() == 3;
            }
        });
        assertEquals("春季新品直播", text(room, R.id.tv_title));
        assertEquals("主播：小美", text(room, R.id.tv_master));
        // The player must already be playing once the room has loaded.
        assertEquals(GSYBaseVideoPlayer.CURRENT_STATE_PLAYING,
                ((GSYBaseVideoPlayer) room.findViewById(R.id.gsyvideoplayer)).getCurrentState());

        ((EditText) room.findViewById(R.id.et_msg)).setText("这款加湿器多少钱？");
        room.findViewById(R.id.tv_send).performClick();
        // The message comes back through the server: the list gets one entry, the sender's name
        // and the text joined by a full-width colon, and the input is cleared.
        final ListView messages = room.findViewById(R.id.lv_msg);
        waitUntil("the sent message", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return messages.getAdapter().getCount() == 1;
            }
        });
        assertEquals("王小明：这款加湿器多少钱？", messages.getAdapter().getItem(0));
        assertEquals("", ((EditText) room.findViewById(R.id.et_msg)).getText().toString());
        // The server stored the message under room id 1.
        synchronized (server.state) {
            JSONObject stored = server.state.liveMsgs.get(0);
            assertEquals("1", stored.getString("live_id"));
        }

        // products is laid out by hand before getChildAt, as in page; the click goes to the row's
        // R.id.root view, not to the row itself.
        layout(products);
        products.getChildAt(0).findViewById(R.id.root).performClick();
        Intent product = shadowOf(room).getNextStartedActivity();
        assertEquals(GoodDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("1", product.getStringExtra("ID"));
    }

    @Test
    public void aRecreatedLiveTabShowsItsPagesAgain() throws Exception {
        openLiveTab();
        page(LivexFragment.class, 2);
        Fragment live = liveTab();
        // Detaching and then attaching the same fragment destroys and rebuilds its view, so page
        // has to find the rows again.
        main.getSupportFragmentManager().beginTransaction().detach(live).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(live).commitNow();
        RecyclerView lives = page(LivexFragment.class, 2);
        // Identity comparison: the list page found must be the one inside live's current view, not
        // one left over from before the detach.
        assertTrue(live.getView().findViewById(R.id.xrv) == lives);
    }

    @Test
    public void sendingNeedsTextAndALogin() throws Exception {
        // Logged out, with ID 2; settle lets the room's load finish before typing.
        LiveDetialActivity room = Robolectric.buildActivity(LiveDetialActivity.class,
                new Intent().putExtra("ID", "2")).setup().get();
        settle();
        ((EditText) room.findViewById(R.id.et_msg)).setText("你好");
        room.findViewById(R.id.tv_send).performClick();
        // A send while logged out opens LoginActivity instead of posting.
        assertEquals(LoginActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());

        logIn(PHONE);
        ((EditText) room.findViewById(R.id.et_msg)).setText("  ");
        // Text of spaces only counts as empty, so a toast appears; after settle the server still
        // holds no message.
        room.findViewById(R.id.tv_send).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        settle();
        synchronized (server.state) {
            assertTrue(server.state.liveMsgs.isEmpty());
        }
    }

    @Test
    public void pastBroadcastPageAndVideo() throws Exception {
        openLiveTab();
        ((TabLayout) main.findViewById(R.id.tablayout_live)).getTabAt(1).select();
        // Selecting tab 1 moves the ViewPager to page 1, the past broadcasts.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.vp_live)).getCurrentItem());
        RecyclerView videos = page(VedioFragment.class, 1);
        assertEquals("家居好物回顾", text(videos.getChildAt(0), R.id.tv_live_title));
        videos.getChildAt(0).performClick();
        Intent videoIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(VedioDetialActivity.class.getName(), videoIntent.getComponent().getClassName());

        final VedioDetialActivity video = Robolectric.buildActivity(VedioDetialActivity.class, videoIntent).setup().get();
        waitUntil("the video", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // An empty title means the video detail has not arrived yet.
                return !text(video, R.id.tv_titlez).isEmpty();
            }
        });
        assertEquals("家居好物回顾", text(video, R.id.tv_titlez));
        assertEquals("小美", text(video, R.id.tv_master));
        WebView content = video.findViewById(R.id.webview_vedio);
        // Robolectric records loadDataWithBaseURL calls; the description HTML loaded into the
        // WebView must contain the expected text.
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("上期直播精彩回顾"));
    }

    @Test
    public void homeLiveCardOfAComingSessionSwitchesToTheLiveTab() throws Exception {
        synchronized (server.state) {
            // Changed under the lock before MainActivity loads, so the home card shows the first
            // session with type 2; the test expects its click to switch to the live tab's second
            // page.
            server.state.lives.get(0).put("type", "2");
        }
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        final RecyclerView[] card = new RecyclerView[1];
        waitUntil("the home live card", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                card[0] = main.findViewById(R.id.rv_live);
                // The home list may not exist yet or may have no adapter, so both are checked
                // before layout.
                if (card[0] == null || card[0].getAdapter() == null) {
                    return false;
                }
                layout(card[0]);
                return card[0].getChildCount() == 1;
            }
        });
        card[0].getChildAt(0).performClick();
        waitUntil("the past page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ViewPager pager = main.findViewById(R.id.vp_live);
                return pager != null && pager.getCurrentItem() == 1;
            }
        });
        assertEquals(1, ((TabLayout) main.findViewById(R.id.tablayout_live)).getSelectedTabPosition());
        // isShown requires the pager and all its ancestors to be visible, so the live tab must be
        // the one on screen.
        assertTrue(main.findViewById(R.id.vp_live).isShown());
    }
}
