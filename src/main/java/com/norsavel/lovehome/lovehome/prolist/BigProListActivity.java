/*
 * Shows a paged product list from the "index/chinaceo" endpoint, with sort tabs and a banner ad.
 * onCreate first builds the shared ProPramasBean, then binds views and hands that same object to
 * ListManager, and then requests the ad. The filter bar later changes fields on that object and
 * calls listManager.refresh(), so the next request carries the new sort. initProPramasBean, initAd
 * and initList are overridable hooks that SmallProListActivity replaces to reuse this screen.
 */
package com.norsavel.lovehome.lovehome.prolist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.orhanobut.logger.Logger;
import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.base.BaseActivity;
import com.norsavel.lovehome.common.retrofithttp.CommenMethod;
import com.norsavel.lovehome.common.utils.ImageLoad;
import com.norsavel.lovehome.common.utils.ListManager;
import com.norsavel.lovehome.common.widget.FilterBar;
import com.norsavel.lovehome.common.widget.TitleBar;
import com.norsavel.lovehome.lovehome.main.AdBean;

import java.util.List;

public class BigProListActivity extends BaseActivity {


    /**
     * Local tab codes. setFilter turns each one into a pair of values for the sell_num and on
     * request fields.
     */
    private static final int ALL = 1;
    private static final int SALES_VOLME = 2;
    private static final int PRICE_UP = 3;
    private static final int PRICE_DOWN = 4;
    protected XRecyclerView xrv;
    private FilterBar filterbar;
    protected TitleBar titlebar;
    protected ImageView iv_banner;

    protected ListManager<ComProListBean.ListBean> listManager;

    public static void start(Context context) {
        Intent it = new Intent(context, BigProListActivity.class);
        context.startActivity(it);
    }


    /**
     * This initial value is replaced in initProPramasBean. ListManager keeps whichever instance
     * exists when initList runs, so reassigning this field after that would leave the filter
     * changes unseen by the list.
     */
    ProPramasBean proPramasBean = new ProPramasBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bigprolist);
        // The order matters: initList, reached through initView, reads proPramasBean, and initAd
        // uses iv_banner, which initView assigns.
        initProPramasBean();
        initView();
        initAd();
    }

    protected void initAd() {
        commenMethod.getBigProAd(new CommenMethod.OnAdGetListener() {
            @Override
            public void OnAdGet(List<AdBean> adBeans) {
                // Only the first ad is shown. An empty list just logs and leaves the banner's
                // visibility as it is, while OnNoneData hides the banner.
                if (adBeans.size() > 0) {
                    final AdBean adBean = adBeans.get(0);
                    ImageLoad.loadImage(adBean.getImg(), iv_banner);
                    iv_banner.setVisibility(View.VISIBLE);
                    iv_banner.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // What a tap on the ad does is left to the base activity's
                            // handleAdIntent.
                            handleAdIntent(adBean);

                        }
                    });

                } else {
                    Logger.e("暂无大掌柜广告");
                }

            }

            @Override
            public void OnNoneData() {
                iv_banner.setVisibility(View.GONE);
            }
        });
    }


    protected void initProPramasBean() {
        // The defaults match the ALL tab (sell_num "0", on "0"), with type "3" selecting this
        // list.
        proPramasBean = new ProPramasBean();
        proPramasBean.setOn("0");
        proPramasBean.setSell_num("0");
        proPramasBean.setType("3");
    }

    private void initView() {
        iv_banner = (ImageView) findViewById(R.id.iv_banner);
        filterbar = (FilterBar) findViewById(R.id.filterbar);
        titlebar = (TitleBar) findViewById(R.id.titlebar);
        xrv = (XRecyclerView) findViewById(R.id.xrv);
        initFiletrBar();
        initList();

    }

    private void initFiletrBar() {
        // Every tab updates the shared params first and then refreshes, so the reload is sent with
        // the new sort fields.
        filterbar.setOnFilterbarClickListener(new FilterBar.FilterbarClick() {
            @Override
            public void onFirstClick() {
                setFilter(ALL);
                listManager.refresh();
            }

            @Override
            public void onSecondClick() {
                setFilter(SALES_VOLME);
                listManager.refresh();
            }

            @Override
            public void onThirdClick() {
                setFilter(PRICE_UP);
                listManager.refresh();
            }

            @Override
            public void onThirdClick2() {
                setFilter(PRICE_DOWN);
                listManager.refresh();
            }
        });
    }

    /**
     * Mapping: ALL gives sell_num 0 and on 0; SALES_VOLME gives 1 and 0; PRICE_UP gives 0 and 1;
     * PRICE_DOWN gives 0 and 2. Any other code leaves both fields unchanged.
     */
    private void setFilter(int type) {
        if (type == ALL) {
            proPramasBean.setSell_num("0");
            proPramasBean.setOn("0");
        } else if (type == SALES_VOLME) {
            proPramasBean.setSell_num("1");
            proPramasBean.setOn("0");
        } else if (type == PRICE_UP) {
            proPramasBean.setSell_num("0");
            proPramasBean.setOn("1");
        } else if (type == PRICE_DOWN) {
            proPramasBean.setSell_num("0");
            proPramasBean.setOn("2");
        }
    }


    protected void initList() {
        // Layout manager type 1 is used here, and the subclass uses 2. The adapter is given
        // listManager.getAllList(), so the rows ListManager collects are the rows the adapter
        // draws.
        listManager = new ListManager<>(this);
        listManager.setRecyclerView(xrv).setLayoutManagerType(1)
                .setParamsObject(proPramasBean)
                .setAdapter(new BigProListAdapter(this, listManager.getAllList()))

                .setUrl("index/chinaceo")

                .isLoadMore(true).isPullRefresh(true)
                .setOnReceiveHttpData(new ListManager.OnReceiveHttpDataListener() {
                    @Override
                    public JSONArray ReceiveHttpData(String data) {
                        // Each response body is parsed into ComProListBean, and only its list is
                        // handed back to ListManager as a JSONArray.
                        ComProListBean proListBean
                                = JSONObject.parseObject(data, ComProListBean.class);
                        List<ComProListBean.ListBean> list = proListBean.getList();
                        return ListManager.getJSONArrayFromList(list);
                    }
                })
                .run();
    }



}
