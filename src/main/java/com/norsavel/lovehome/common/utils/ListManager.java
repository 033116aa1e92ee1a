/*
 * A builder-style pager: each setter stores one setting and returns the same object for chaining,
 * and run applies the settings and starts page 1. Both the XRecyclerView callbacks and refresh go
 * through load. load posts through XRetrofitUtils and sends a reply either to showPage, which adds
 * rows, or to endLoading, which only stops the spinner. allList and page are the state shared
 * between loads. The view, adapter, url and receive listener are used without null checks, so they
 * must be set before run.
 */
package com.norsavel.lovehome.common.utils;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONArray;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.norsavel.lovehome.common.base.BaseAdapter;
import com.norsavel.lovehome.common.retrofithttp.XRetrofitUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives a paged list on an XRecyclerView. Each page is a POST to the url with the fields of the
 * params object plus page (1, 2, ...). OnReceiveHttpDataListener turns a reply into the page's
 * rows, which are added to getAllList() as they are. An empty first page (no rows, or no data)
 * calls OnNull; a later page without rows ends load-more. Pull-refresh reloads from page 1.
 */
public class ListManager<T> {

    private AppCompatActivity activity;
    private XRecyclerView recyclerView;
    /**
     * Defaults to 1, so a plain list is used unless 2 is set.
     */
    private int layoutManagerType = 1;
    private Object paramsObject;
    private BaseAdapter adapter;
    private String url;
    private boolean loadMore;
    private boolean pullRefresh;
    private boolean cart;
    private OnReceiveHttpDataListener onReceiveHttpDataListener;
    private OnNullListener onNullListener;
    private OnItemClickListener onItemClickListener;
    /**
     * Grows by appending each non-empty page and is cleared only when a page-1 reply arrives.
     */
    private List<T> allList = new ArrayList<>();
    /**
     * The last page that brought rows. Load-more asks for page + 1, so it moves only on success;
     * for example, after page 3 a failed or empty page 4 leaves it at 3.
     */
    private int page = 1;

    public ListManager(AppCompatActivity activity) {
        this.activity = activity;
    }

    public ListManager<T> setRecyclerView(XRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        return this;
    }

    /**
     * 1 a list, 2 a grid of two columns.
     */
    public ListManager<T> setLayoutManagerType(int layoutManagerType) {
        this.layoutManagerType = layoutManagerType;
        return this;
    }

    public ListManager<T> setParamsObject(Object paramsObject) {
        this.paramsObject = paramsObject;
        return this;
    }

    public ListManager<T> setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        return this;
    }

    public ListManager<T> setUrl(String url) {
        this.url = url;
        return this;
    }

    public ListManager<T> isLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
        return this;
    }

    public ListManager<T> isPullRefresh(boolean pullRefresh) {
        this.pullRefresh = pullRefresh;
        return this;
    }

    /**
     * The cart comes whole in one reply, so no page is sent and nothing more is loaded.
     */
    public ListManager<T> isCart(boolean cart) {
        this.cart = cart;
        return this;
    }

    public ListManager<T> setOnReceiveHttpData(OnReceiveHttpDataListener onReceiveHttpDataListener) {
        this.onReceiveHttpDataListener = onReceiveHttpDataListener;
        return this;
    }

    public ListManager<T> setOnNullListener(OnNullListener onNullListener) {
        this.onNullListener = onNullListener;
        return this;
    }

    public ListManager<T> setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    public List<T> getAllList() {
        return allList;
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    /**
     * Wraps already parsed rows, so that ListManager can add them to getAllList() unchanged.
     */
    public static JSONArray getJSONArrayFromList(List<?> list) {
        return new JSONArray(new ArrayList<Object>(list));
    }

    /**
     * Sets up the view with the settings given and loads the first page.
     */
    public void run() {
        // Any value other than 2 falls back to the linear list.
        if (layoutManagerType == 2) {
            recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        }
        recyclerView.setPullRefreshEnabled(pullRefresh);
        // The cart never loads more, even when isLoadMore(true) was set.
        recyclerView.setLoadingMoreEnabled(loadMore && !cart);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {
                // Uses the last page that brought rows, so a retry after a failed load asks for
                // the same page again.
                load(page + 1);
            }
        });
        // Clicks are bridged to the adapter only when a listener was set; otherwise the adapter's
        // own click listeners are left untouched.
        if (onItemClickListener != null) {
            adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void click(int position) {
                    onItemClickListener.OnItemClick(position);
                }
            });
            adapter.setOnItemLongClickListener(new BaseAdapter.OnItemLongClickListener() {
                @Override
                public void longClick(int position) {
                    onItemClickListener.OnItemLongClick(position);
                }
            });
        }
        recyclerView.setAdapter(adapter);
        // The first page is loaded only after the adapter is attached, so its notifyDataSetChanged
        // reaches the view.
        load(1);
    }

    /**
     * Loads the list again from the first page.
     */
    public void refresh() {
        // The old rows stay on screen until the page-1 reply arrives, and they are kept if that
        // load fails.
        load(1);
    }

    private void load(final int loadPage) {
        XRetrofitUtils.Builder builder = new XRetrofitUtils.Builder()
                .setUrl(url)
                .setObjectParams(paramsObject);
        // The cart request carries only the params object's fields.
        if (!cart) {
            builder.setParams("page", "" + loadPage);
        }
        builder.build().AsynPostByBean(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onSuccess(String data) {
                // The listener's result goes straight to showPage, where a null result is treated
                // like an empty page.
                showPage(loadPage, onReceiveHttpDataListener.ReceiveHttpData(data));
            }

            @Override
            public void onNoData() {
                // A reply without data is treated as an empty page, so on page 1 it reaches
                // OnNull.
                showPage(loadPage, new JSONArray());
            }

            @Override
            public void onNetWorkError() {
                // Errors only stop the spinner; the list and page stay as they were.
                endLoading(loadPage);
            }

            @Override
            public void onServerError() {
                endLoading(loadPage);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void showPage(int loadPage, JSONArray rows) {
        // A page-1 reply replaces the list, and resetting no-more lets load-more work again after
        // an earlier end was reached.
        if (loadPage == 1) {
            allList.clear();
            recyclerView.setNoMore(false);
        }
        // An empty page 1 still notifies the adapter so that the cleared list is drawn empty.
        if (rows == null || rows.isEmpty()) {
            if (loadPage == 1) {
                adapter.notifyDataSetChanged();
                recyclerView.refreshComplete();
                if (onNullListener != null) {
                    onNullListener.OnNull();
                }
            } else {
                recyclerView.loadMoreComplete();
                // Stops further load-more until the next page-1 reply clears the flag.
                recyclerView.setNoMore(true);
            }
            return;
        }
        for (int i = 0; i < rows.size(); i++) {
            // Unchecked cast: each element is added as the receive listener built it, so that
            // listener decides the type T really holds.
            allList.add((T) rows.get(i));
        }
        // Only a page that brought rows moves the page counter forward.
        page = loadPage;
        adapter.notifyDataSetChanged();
        endLoading(loadPage);
    }

    private void endLoading(int loadPage) {
        if (loadPage == 1) {
            recyclerView.refreshComplete();
        } else {
            recyclerView.loadMoreComplete();
        }
    }

    public interface OnReceiveHttpDataListener {
        JSONArray ReceiveHttpData(String data);
    }

    public interface OnNullListener {
        void OnNull();
    }

    public interface OnItemClickListener {
        void OnItemClick(int position);

        void OnItemLongClick(int position);
    }
}
