/*
 * Shows a paged two-column product grid whose request parameters live in one ClassifyUpdateBean,
 * which the category tabs, the sort bar and a right-hand filter drawer all edit before asking the
 * list to refresh. onCreateView builds the views, resets the parameters, requests brands and then
 * categories; the list manager is only created when the category request ends, whatever its
 * outcome. Brand picks are kept in BrandAdapter's static brandMap, read when the drawer is
 * confirmed. back() uses openFilter to step back one level at a time.
 */
package com.norsavel.lovehome.lovehome.classify;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.orhanobut.logger.Logger;
import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.base.BaseFragment;
import com.norsavel.lovehome.common.retrofithttp.XRetrofitUtils;
import com.norsavel.lovehome.common.utils.CommonUtils;
import com.norsavel.lovehome.common.utils.ListManager;
import com.norsavel.lovehome.common.utils.ToastUtils;
import com.norsavel.lovehome.common.widget.FilterBar;
import com.norsavel.lovehome.common.widget.SearchBar;
import com.norsavel.lovehome.common.widget.SuperTextView;
import com.norsavel.lovehome.common.widget.TitleBar;
import com.norsavel.lovehome.lovehome.prolist.ComProListBean;
import com.norsavel.lovehome.lovehome.prolist.SmallProListAdapter;
import com.norsavel.lovehome.lovehome.search.SearchActvity;

import java.util.ArrayList;
import java.util.List;

public class ClassifyFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Sort choices for setFilter; each maps to one pair of sell_num and on values.
     */
    private static final int ALL = 1;
    private static final int SALES_VOLME = 2;
    private static final int PRICE_UP = 3;
    private static final int PRICE_DOWN = 4;

    private View view;
    protected SearchBar searchbar;
    protected TabLayout tablayout;
    private FilterBar filterbar;
    private XRecyclerView xrv;
    protected TitleBar titlebar;
    private ListManager<ComProListBean.ListBean> listManager;
    private TextView tv_brand;
    private EditText et_lowestprice_filter;
    private EditText et_highestprice_filter;
    private SuperTextView stv_clear;
    private RelativeLayout rl_x2;
    public DrawerLayout drawerlayout;
    protected RelativeLayout rl_fliter1;
    private TitleBar titlebar2;
    protected RelativeLayout rl_fliter2;
    private RecyclerView rv_brand;
    private SuperTextView stv_clear2;
    private SuperTextView stv_ok2;
    private RelativeLayout rl_x;
    private SuperTextView stv_ok;
    private BrandAdapter brandAdapter;
    private List<BrandBean> brandList = new ArrayList<>();
    /**
     * 0 while the drawer is closed, 1 with the price panel showing, 2 with the brand panel
     * showing; each opening, panel switch and close updates it.
     */
    private int openFilter = 0;
    protected ImageView iv_statusbar;
    /**
     * Handed to the list manager once in initData; later filter changes only set its fields and
     * then call refreshList.
     */
    protected ClassifyUpdateBean classifyUpdateBean = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_second, container, false);
        initView(view);
        // Must run before getClassify, whose callbacks set the category on the bean and pass the
        // bean to the list manager; subclasses override it to preset a category.
        initFilterParams();
        getBrand();
        getClassify();
        return view;
    }

    /**
     * Empty strings stand for no filter; page is left unset.
     */
    protected void initFilterParams() {
        classifyUpdateBean = new ClassifyUpdateBean();
        classifyUpdateBean.setCategory_id("");
        classifyUpdateBean.setBrand("");
        classifyUpdateBean.setSell_num("");
        classifyUpdateBean.setOn("");
        classifyUpdateBean.setOn_price("");
        classifyUpdateBean.setDown_price("");
        classifyUpdateBean.setKeyword("");
    }

    /**
     * Builds the list manager over the grid with the bean as request parameters; each response is
     * parsed into product beans and turned back into a JSONArray for the manager. Here it runs
     * from every outcome of getClassify, so once per view creation.
     */
    protected void initData() {
        listManager = new ListManager<>((AppCompatActivity) getActivity());
        listManager.setRecyclerView(xrv)
                .setLayoutManagerType(2)
                .setParamsObject(classifyUpdateBean)
                .setAdapter(new SmallProListAdapter(getActivity(), listManager.getAllList()))
                .setUrl("index/product_list")
                .isLoadMore(true)
                .isPullRefresh(true)
                .setOnReceiveHttpData(new ListManager.OnReceiveHttpDataListener() {
                    @Override
                    public JSONArray ReceiveHttpData(String data) {
                        List<ComProListBean.ListBean> proBeans = JSONObject.parseArray(data, ComProListBean.ListBean.class);
                        return ListManager.getJSONArrayFromList(proBeans);
                    }
                })
                .run();
    }

    /**
     * The adapter shares brandList, so getBrand can fill it in place and just notify.
     */
    private void initBrandRv() {
        rv_brand.setLayoutManager(new LinearLayoutManager(getActivity()));
        brandAdapter = new BrandAdapter(getActivity(), brandList);
        rv_brand.setAdapter(brandAdapter);
        BrandAdapter.brandMap.clear();// brandMap is static; drop selections kept from before
        brandAdapter.notifyDataSetChanged();
    }

    private void initView(View view) {
        iv_statusbar = view.findViewById(R.id.iv_statusbar);
        drawerlayout = view.findViewById(R.id.drawerlayout);
        // Locked closed so it can't be swiped open; it only opens through the search bar's right
        // button.
        drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerlayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Whatever closed the drawer, the state returns to 0 so the next back press
                // finishes the screen.
                openFilter = 0;
                CommonUtils.hideSoft(getActivity(), titlebar);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        searchbar = view.findViewById(R.id.searchbar);
        tablayout = view.findViewById(R.id.tablayout);
        filterbar = view.findViewById(R.id.filterbar);
        xrv = view.findViewById(R.id.xrv);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        xrv.setLayoutManager(gridLayoutManager);

        titlebar = view.findViewById(R.id.titlebar);
        tv_brand = view.findViewById(R.id.tv_brand);
        et_lowestprice_filter = view.findViewById(R.id.et_lowestprice_filter);
        et_highestprice_filter = view.findViewById(R.id.et_highestprice_filter);
        stv_clear = view.findViewById(R.id.btn_reset_filter);
        rl_x2 = view.findViewById(R.id.rl_x2);
        rl_x2.setOnClickListener(this);
        rl_fliter1 = view.findViewById(R.id.rl_fliter1);
        rl_fliter1.setOnClickListener(this);


        titlebar2 = view.findViewById(R.id.titlebar2);
        rl_fliter2 = view.findViewById(R.id.rl_fliter2);
        rv_brand = view.findViewById(R.id.rv_brand);
        stv_clear2 = view.findViewById(R.id.stv_clear2);
        stv_ok2 = view.findViewById(R.id.stv_ok2);
        rl_x = view.findViewById(R.id.rl_x);
        rl_x.setOnClickListener(this);
        stv_clear2.setOnClickListener(this);
        stv_ok2.setOnClickListener(this);
        rl_fliter2 = view.findViewById(R.id.rl_fliter2);
        stv_clear = view.findViewById(R.id.stv_clear);
        stv_clear.setOnClickListener(this);
        stv_ok = view.findViewById(R.id.stv_ok);
        rv_brand = view.findViewById(R.id.rv_brand);
        stv_ok.setOnClickListener(this);

        initSeatchbarClick();
        initFilterBarClick();
        initTitlebarClick();
        // Runs before any network reply, since getBrand's callback notifies brandAdapter.
        initBrandRv();
    }


    private void initTitlebarClick() {
        titlebar.setOnTitlebarClickListener(new TitleBar.TitlebarClick() {
            @Override
            public void onRightClick() {

            }

            @Override
            public void onBackClick() {
                // Same effect as back() in state 1.
                openFilter = 0;
                drawerlayout.closeDrawer(Gravity.RIGHT);
                CommonUtils.hideSoft(getActivity(), titlebar);
            }
        });

        titlebar2.setOnTitlebarClickListener(new TitleBar.TitlebarClick() {
            @Override
            public void onRightClick() {

            }

            @Override
            public void onBackClick() {
                // Leaves the brand panel without applying anything; picks stay in brandMap.
                showFilter1();
            }
        });
    }

    private void initFilterBarClick() {
        filterbar.setOnFilterbarClickListener(new FilterBar.FilterbarClick() {
            // Each sort tap rewrites sell_num and on through setFilter, then calls refreshList.
            @Override
            public void onFirstClick() {
                // 默认
                setFilter(ALL);
                refreshList();
            }

            @Override
            public void onSecondClick() {
                // 销量
                setFilter(SALES_VOLME);
                refreshList();
            }

            @Override
            public void onThirdClick() {
                // 价格
                setFilter(PRICE_UP);
                refreshList();
            }

            @Override
            public void onThirdClick2() {
                // 价格
                setFilter(PRICE_DOWN);
                refreshList();
            }
        });
    }

    /**
     * listManager is null until a getClassify callback runs initData, so taps before then only
     * change the bean and take effect on the first load.
     */
    private void refreshList() {
        if (listManager != null) {
            listManager.refresh();
        }
    }

    /**
     * Inserts an entry with an empty term_id at index 0 and makes it the starting category, so the
     * first load has no category filter. The listener keeps this same list, so tab positions index
     * it directly.
     */
    protected void iniTablayout(final List<ClassifyBean> list) {

        list.add(0, new ClassifyBean("", "全部"));
        if (list.size() > 0) {
            classifyUpdateBean.setCategory_id(list.get(0).getTerm_id());
        }
        // Example: two categories from the server give three tabs with the inserted one, fewer
        // than four, so the tabs fill the width; four or more scroll.
        if (list.size() < 4) {
            tablayout.setTabMode(TabLayout.MODE_FIXED);
        } else {
            tablayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
        for (int i = 0; i < list.size(); i++) {
            tablayout.addTab(tablayout.newTab().setText(list.get(i).getName()));
        }
        // Set after the tabs are added, so selecting the first added tab does not fire it before
        // the list manager exists.
        tablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                ClassifyBean classifyBean = list.get(position);
                String term_id = classifyBean.getTerm_id();
                classifyUpdateBean.setCategory_id(term_id);
                refreshList();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initSeatchbarClick() {
        searchbar.setOnSearchBarClickListener(new SearchBar.OnSearchBarClickListener() {
            @Override
            public void OnLeftClick() {
                clickBack();
            }

            @Override
            public void OnRightClick() {
                openFilter = 1;
                drawerlayout.openDrawer(Gravity.RIGHT);
            }

            @Override
            public void OnSoftSearch() {

            }

            @Override
            public void OnFouceChange() {

            }

            @Override
            public void OnSearchBarClick() {
                clickSearchBar();
            }
        });
    }

    private void clickSearchBar() {
        SearchActvity.start(getActivity());
    }

    /**
     * Hook for the search bar's left button; empty here, overridden where back should leave the
     * screen.
     */
    protected void clickBack() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stv_clear2:
                clearFilterBrand();
                break;
            // Shows the picked titles on the price panel; brand ids only reach the bean when
            // stv_ok runs getFilterParams.
            case R.id.stv_ok2:
                showFilter1();
                showBrandAtFilter();
                break;
            case R.id.rl_x2:
                // The brand panel opens only after getBrand has filled the list; otherwise a toast
                // is shown.
                if (brandList.size() > 0) {
                    showFilter2();
                } else {
                    ToastUtils.showMessage("暂无品牌");
                }
                break;
            // Clears the inputs and bean fields but does not reload; the list changes only after
            // stv_ok.
            case R.id.stv_clear:
                clearAllFilterParams();
                break;
            case R.id.stv_ok:
                getFilterParams();
                break;
            default:
                break;
        }
    }

    /**
     * Joins the titles in brandMap's iteration order, each followed by a space: picks A and B give
     * "A B ".
     */
    private void showBrandAtFilter() {
        StringBuilder brands = new StringBuilder();
        for (Integer key : BrandAdapter.brandMap.keySet()) {
            BrandBean brandBean = BrandAdapter.brandMap.get(key);
            brands.append(brandBean.getTitle() + " ");
        }
        tv_brand.setText(brands);
    }

    /**
     * Clears the shared selection and redraws the brand list so no item shows as picked.
     */
    private void clearFilterBrand() {
        BrandAdapter.brandMap.clear();
        tv_brand.setText("");
        brandAdapter.notifyDataSetChanged();
    }

    /**
     * Sort, category and keyword are kept; only price and brand fields are reset.
     */
    private void clearAllFilterParams() {
        clearFilterBrand();
        et_highestprice_filter.setText("");
        et_lowestprice_filter.setText("");
        classifyUpdateBean.setOn_price("");
        classifyUpdateBean.setDown_price("");
        classifyUpdateBean.setBrand("");
    }

    /**
     * Highest price goes to on_price, lowest to down_price, and brand ids each get a trailing
     * comma: ids 3 and 7 give "3,7,", no picks give "". Closing the drawer also resets openFilter
     * through the drawer listener.
     */
    private void getFilterParams() {
        String hightPrice = et_highestprice_filter.getText().toString();
        String lowPrice = et_lowestprice_filter.getText().toString();
        StringBuilder brandIds = new StringBuilder();
        for (Integer key : BrandAdapter.brandMap.keySet()) {
            BrandBean brandBean = BrandAdapter.brandMap.get(key);
            brandIds.append(brandBean.getId() + ",");
        }
        classifyUpdateBean.setOn_price(hightPrice);
        classifyUpdateBean.setDown_price(lowPrice);
        classifyUpdateBean.setBrand(brandIds.toString());
        drawerlayout.closeDrawer(Gravity.RIGHT);
        refreshList();
    }

    /**
     * ALL sets sell_num "0", on "0"; SALES_VOLME "1", "0"; PRICE_UP "0", "1"; PRICE_DOWN "0", "2".
     * Any other value leaves both unchanged.
     */
    private void setFilter(int type) {
        if (type == ALL) {
            classifyUpdateBean.setSell_num("0");
            classifyUpdateBean.setOn("0");
        } else if (type == SALES_VOLME) {
            classifyUpdateBean.setSell_num("1");
            classifyUpdateBean.setOn("0");
        } else if (type == PRICE_UP) {
            classifyUpdateBean.setSell_num("0");
            classifyUpdateBean.setOn("1");
        } else if (type == PRICE_DOWN) {
            classifyUpdateBean.setSell_num("0");
            classifyUpdateBean.setOn("2");
        }

    }

    /**
     * Swaps panels inside the already open drawer and records state 2 for back().
     */
    private void showFilter2() {
        openFilter = 2;
        rl_fliter1.setVisibility(View.GONE);
        rl_fliter2.setVisibility(View.VISIBLE);
    }

    /**
     * Records state 1, so back() from here closes the drawer.
     */
    private void showFilter1() {
        openFilter = 1;
        rl_fliter1.setVisibility(View.VISIBLE);
        rl_fliter2.setVisibility(View.GONE);
    }

    /**
     * Only onSuccess acts; other outcomes leave the brand list as it was, so the brand panel stays
     * blocked while it is empty.
     */
    private void getBrand() {

        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("Index/get_brand")
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {

            }

            @Override
            public void onSuccess(String data) {
                List<BrandBean> brandBeans = JSON.parseArray(data, BrandBean.class);
                // Replaces brandList, so a reload after the view is recreated lists each brand
                // once. Failures leave it unchanged.
                brandList.clear();
                brandList.addAll(brandBeans);
                brandAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNoData() {

            }

            @Override
            public void onServerError() {

            }
        });

    }

    /**
     * Every outcome ends in initData, so the list always loads; on success the tabs are built
     * first so the starting category is already set.
     */
    protected void getClassify() {
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("Index/get_category")
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                initData();
            }

            @Override
            public void onSuccess(String data) {
                List<ClassifyBean> classifyBeans = JSON.parseArray(data, ClassifyBean.class);
                iniTablayout(classifyBeans);
                initData();
            }

            @Override
            public void onNoData() {
                initData();
            }

            @Override
            public void onServerError() {
                initData();
            }
        });
    }


    /**
     * Called by the host activity on the back key. State 0 finishes the activity, 1 closes the
     * drawer and hides the keyboard, any other value returns to the price panel.
     */
    public void back() {
        Logger.i("openFilter:" + openFilter);
        if (openFilter == 0) {
            getActivity().finish();
        } else if (openFilter == 1) {
            drawerlayout.closeDrawer(Gravity.RIGHT);
            CommonUtils.hideSoft(getActivity(), titlebar);
        } else {
            showFilter1();
        }
    }
}
