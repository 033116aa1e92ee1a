/*
 * Tests product search against the test server. A keyword typed into et_search and sent with
 * tv_search or the keyboard's search action must fill the xrv grid with the matching names in
 * order, and a clicked result opens its detail page. Each test assigns the screen field before
 * using the helpers, all of which read it. A blank keyword and a search with no match are checked
 * through the latest toast.
 */
package com.norsavel.lovehome.lovehome.search;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.norsavel.lovehome.R;
import com.norsavel.lovehome.ServerTest;
import com.norsavel.lovehome.lovehome.main.MainActivity;
import com.norsavel.lovehome.lovehome.prodetail.GoodDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static com.norsavel.lovehome.lovehome.classify.ClassifyFragmentTest.column;
import static com.norsavel.lovehome.lovehome.classify.ClassifyFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Product search (SearchActvity): the keyword goes to index/product_list. */
public class SearchActvityTest extends ServerTest {
    private SearchActvity screen;

    /**
     * This reads the screen field, so it fails until a test has assigned screen.
     */
    private RecyclerView grid() {
        return (RecyclerView) screen.findViewById(R.id.xrv);
    }

    private void search(String keyword) {
        ((EditText) screen.findViewById(R.id.et_search)).setText(keyword);
        screen.findViewById(R.id.tv_search).performClick();
    }

    /**
     * The full ordered name list must match; a null adapter means no search response has arrived
     * yet.
     */
    private void awaitNames(final String... names) throws Exception {
        waitUntil(Arrays.toString(names), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid().getAdapter() != null && column(grid(), R.id.tv_proname).equals(Arrays.asList(names));
            }
        });
    }

    /**
     * This polls because the no-match toast only comes after the server has answered.
     */
    private void awaitToast(final String message) throws Exception {
        waitUntil(message, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return message.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void aKeywordFromTheHomeSearchBarListsTheMatchingProductsAndOneOpens() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        main.findViewById(R.id.tv_search).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActvity.class.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(SearchActvity.class, intent).setup().visible().get();

        search("实木");
        awaitNames("北欧实木餐桌", "实木书架");
        // Row 1 is 实木书架, which must open product "10".
        row(grid(), 1).performClick();
        Intent it = shadowOf(screen).getNextStartedActivity();
        assertEquals(GoodDetailActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("10", it.getStringExtra("ID"));

        // the keyboard's search key searches again with the new keyword
        EditText field = (EditText) screen.findViewById(R.id.et_search);
        field.setText("锅");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitNames("不锈钢炒锅");
    }

    @Test
    public void anEmptyKeywordAsksForOneAndNoMatchSaysSo() throws Exception {
        screen = Robolectric.buildActivity(SearchActvity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActvity.class)).setup().visible().get();
        // Two spaces count as empty, so the keyword is trimmed before it is checked. The toast is
        // asserted at once and no adapter is set, which shows that a blank keyword is rejected
        // without a request.
        search("  ");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertNull(grid().getAdapter());

        search("餐桌");
        awaitNames("北欧实木餐桌");
        // 乳胶枕 is withdrawn: not found, and the earlier results are gone
        search("乳胶枕");
        awaitToast("没有找到相关商品");
        // A withdrawn product finds nothing, and the grid is emptied to zero rows instead of
        // keeping the 餐桌 results.
        assertEquals(0, grid().getAdapter().getItemCount());
    }
}
