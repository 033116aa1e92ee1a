/*
 * Exercises the category tab of MainActivity through its views, with the grid's rows coming from
 * the test server. openTab clicks the second bottom-bar item, keeps the ClassifyFragment's view in
 * root and waits for ten rows, and every later lookup goes through root. row, column and prices
 * are public static so other list tests reuse them: row binds a fresh holder for one position,
 * column collects one TextView's text from every position, and prices parses those texts as
 * BigDecimal. The tests tap tabs, the sort bar and the filter drawer, then wait for the grid to
 * show the server's new answer before they assert.
 */
package com.norsavel.lovehome.lovehome.classify;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norsavel.lovehome.R;
import com.norsavel.lovehome.ServerTest;
import com.norsavel.lovehome.lovehome.main.MainActivity;
import com.norsavel.lovehome.lovehome.prodetail.GoodDetailActivity;
import com.norsavel.lovehome.lovehome.search.SearchActvity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The category tab (ClassifyFragment in MainActivity): tabs, grid, sort bar and filter drawer. */
public class ClassifyFragmentTest extends ServerTest {
    /**
     * Both fields are set by openTab; root confines the view lookups to the category fragment's
     * own views.
     */
    private MainActivity main;
    private View root;

    /** Opens the main screen, taps 分类 and waits for the first page of the grid. */
    private void openTab() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ViewGroup bar = (ViewGroup) main.findViewById(R.id.bottombar);
        ((ViewGroup) bar.getChildAt(1)).getChildAt(0).performClick();
        // Runs the transaction the click queued, so the fragment and its view exist before the
        // search below.
        ShadowLooper.idleMainLooper();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // An exact class match, so a subclass would not be chosen; if nothing matches, root
            // stays null.
            if (f.getClass() == ClassifyFragment.class) {
                root = f.getView();
            }
        }
        // Ten rows is the unfiltered grid; the reset step of the filter test waits for the same
        // count.
        awaitRows(10);
    }

    private RecyclerView grid() {
        return (RecyclerView) root.findViewById(R.id.xrv);
    }

    private void awaitRows(final int rows) throws Exception {
        waitUntil(rows + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for an exact count, so a grid still holding another result set keeps the
                // wait going.
                return grid().getAdapter() != null && grid().getAdapter().getItemCount() == rows;
            }
        });
    }

    /** A row of the list as the screen binds it (also used by the other product-list tests). */
    @SuppressWarnings("unchecked")
    public static View row(RecyclerView rv, int position) {
        RecyclerView.Adapter adapter = rv.getAdapter();
        // createViewHolder and bindViewHolder build a detached view for any position, even one the
        // RecyclerView never laid out, so the result is not the on-screen child.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The text of one view in every row. */
    public static List<String> column(RecyclerView rv, int id) {
        List<String> out = new ArrayList<>();
        // Binds every adapter position, not only the visible children, so the list has
        // getItemCount entries.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            out.add(text(row(rv, i), id));
        }
        return out;
    }

    public static List<BigDecimal> prices(RecyclerView rv) {
        List<BigDecimal> out = new ArrayList<>();
        for (String p : column(rv, R.id.tv_price)) {
            // Drops the first character and parses the rest, so a text like X39.90 gives 39.90; a
            // one-character text leaves an empty string and BigDecimal throws
            // NumberFormatException.
            out.add(new BigDecimal(p.substring(1)));
        }
        return out;
    }

    /** Waits for the grid to change to these product names. */
    private void awaitNames(final String... names) throws Exception {
        waitUntil(Arrays.toString(names), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Compares the whole ordered list, so both membership and order must match.
                return column(grid(), R.id.tv_proname).equals(Arrays.asList(names));
            }
        });
    }

    @Test
    public void aCategoryTabShowsItsProductsAndOneOpensItsPage() throws Exception {
        openTab();
        TabLayout tabs = (TabLayout) root.findViewById(R.id.tablayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        assertEquals(Arrays.asList("全部", "家具", "家纺", "厨具", "家电"), titles);

        // 家纺: products 2 and 9 (5 is withdrawn)
        tabs.getTabAt(2).select();
        awaitNames("纯棉四件套", "羽绒被");
        // Row 1 is the second product; its click must start GoodDetailActivity with 9 in the ID
        // extra.
        row(grid(), 1).performClick();
        Intent it = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodDetailActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("9", it.getStringExtra("ID"));

        ((ViewGroup) root.findViewById(R.id.searchbar)).getChildAt(1).performClick();
        // The search bar's second child opens the search screen.
        assertEquals(SearchActvity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSortBarOrdersTheGridAsTheServerDoes() throws Exception {
        openTab();
        ViewGroup sort = (ViewGroup) root.findViewById(R.id.filterbar);
        // The filterbar's second child sorts by sales; waiting for the first name keeps the old
        // order from being read.
        sort.getChildAt(1).performClick();
        // 销量: 电热水壶 890, 玻璃收纳罐 620, 香薰加湿器 512 ...
        waitUntil("by sales", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return column(grid(), R.id.tv_proname).get(0).equals("电热水壶");
            }
        });
        List<String> sales = column(grid(), R.id.tv_salesnum);
        // Every adjacent pair must be non-increasing; number keeps only digits, so any text around
        // the count is ignored.
        for (int i = 1; i < sales.size(); i++) {
            assertTrue(sales.toString(), number(sales.get(i - 1)) >= number(sales.get(i)));
        }

        // The third child sorts by price: the first tap gives ascending order (lowest 39.90
        // first), and a second tap flips it to descending (highest 3299.00 first).
        sort.getChildAt(2).performClick();
        awaitFirstPrice("39.90");
        assertSorted(prices(grid()), 1);
        sort.getChildAt(2).performClick();
        awaitFirstPrice("3299.00");
        assertSorted(prices(grid()), -1);

        // The first child returns to the default order, whose first product costs 899.00.
        sort.getChildAt(0).performClick();
        awaitFirstPrice("899.00");
        assertEquals("北欧实木餐桌", column(grid(), R.id.tv_proname).get(0));
    }

    private static int number(String salesText) {
        // Strips every non-digit, so 1,234 reads 1234; text with no digits leaves an empty string
        // and parseInt throws.
        return Integer.parseInt(salesText.replaceAll("[^0-9]", ""));
    }

    private void awaitFirstPrice(final String price) throws Exception {
        waitUntil("first price " + price, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // BigDecimal.equals also compares scale, so 39.90 and 39.9 differ, and the
                // expected text has to keep the grid's two decimals.
                return prices(grid()).get(0).equals(new BigDecimal(price));
            }
        });
    }

    public static void assertSorted(List<BigDecimal> prices, int direction) {
        for (int i = 1; i < prices.size(); i++) {
            // direction is 1 for ascending and -1 for descending, and compareTo times direction
            // must be at most 0. For example, 39.90 then 129.00 gives -1 × 1 = -1, which passes;
            // 3299 then 899 with direction -1 gives 1 × -1 = -1, which also passes. Equal
            // neighbours pass in either direction.
            assertTrue(prices.toString(), prices.get(i - 1).compareTo(prices.get(i)) * direction <= 0);
        }
    }

    @Test
    public void theFilterDrawerNarrowsByPriceAndBrandAndResetClearsIt() throws Exception {
        openTab();
        ((ViewGroup) root.findViewById(R.id.searchbar)).getChildAt(2).performClick();
        ((EditText) root.findViewById(R.id.et_lowestprice_filter)).setText("100");
        ((EditText) root.findViewById(R.id.et_highestprice_filter)).setText("500");
        // stv_ok applies the typed 100..500 range, and the grid reloads with the matching
        // products.
        root.findViewById(R.id.stv_ok).performClick();
        // 129, 199, 268 and 299 lie within 100..500
        awaitNames("纯棉四件套", "陶瓷餐具套装", "香薰加湿器", "不锈钢炒锅");

        // brand picker: 木语 and 智居
        ((ViewGroup) root.findViewById(R.id.searchbar)).getChildAt(2).performClick();
        // rl_x2 swaps the drawer to the brand panel rl_fliter2, whose list is read with the same
        // row helpers.
        root.findViewById(R.id.rl_x2).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_fliter2).getVisibility());
        RecyclerView brands = (RecyclerView) root.findViewById(R.id.rv_brand);
        assertEquals(Arrays.asList("木语", "棉之家", "厨道", "智居"), column(brands, R.id.tv_title));
        // Rows bound by row carry the adapter's click handler, so tapping positions 0 and 3
        // selects the first and fourth brands.
        row(brands, 0).performClick();
        row(brands, 3).performClick();
        // stv_ok2 confirms the brands and returns to the price panel, where tv_brand lists each
        // chosen name followed by a space.
        root.findViewById(R.id.stv_ok2).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_fliter1).getVisibility());
        assertEquals("木语 智居 ", text(root, R.id.tv_brand));
        // The price range and the brands apply together, which leaves one product.
        root.findViewById(R.id.stv_ok).performClick();
        awaitNames("香薰加湿器");

        // 重置 clears the inputs and the brands; 确定 shows everything again
        ((ViewGroup) root.findViewById(R.id.searchbar)).getChildAt(2).performClick();
        // stv_clear empties the price input and the brand label; the grid goes back to ten rows
        // only after stv_ok.
        root.findViewById(R.id.stv_clear).performClick();
        assertEquals("", text(root, R.id.et_lowestprice_filter));
        assertEquals("", text(root, R.id.tv_brand));
        root.findViewById(R.id.stv_ok).performClick();
        awaitRows(10);
    }
}
