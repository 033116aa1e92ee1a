/*
 * Lists the user's orders, filtered by tabs. A ListManager handles paging and pull-to-refresh
 * against "Order/index", posting orderListUpBean as its parameters. Selecting a tab rewrites that
 * shared bean's status and refreshes, so one request object carries the filter. The screen also
 * loads an ad banner, opens customer service, and, when a setting flag is on, fetches user counts
 * to show a dialog if received orders are pending. The activity registers with EventBus in
 * initView and unregisters in onDestroy; a NOTIFY_ORDER event reloads the list, and leaving the
 * screen posts NOTIFY_USER.
 */
package com.norsavel.lovehome.lovehome.mine.order.orderlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.orhanobut.logger.Logger;
import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.base.BaseActivity;
import com.norsavel.lovehome.common.data.CommonUrl;
import com.norsavel.lovehome.common.data.EventBusBundle;
import com.norsavel.lovehome.common.dialog.PayOrderDialog;
import com.norsavel.lovehome.common.retrofithttp.CommenMethod;
import com.norsavel.lovehome.common.retrofithttp.XRetrofitUtils;
import com.norsavel.lovehome.common.utils.AppSetting;
import com.norsavel.lovehome.common.utils.ImageLoad;
import com.norsavel.lovehome.common.utils.ListManager;
import com.norsavel.lovehome.common.widget.TitleBar;
import com.norsavel.lovehome.lovehome.kefu.Main7Activity;
import com.norsavel.lovehome.lovehome.main.AdBean;
import com.norsavel.lovehome.lovehome.mine.order.orderdetial.OrderDetialActivity;
import com.norsavel.lovehome.lovehome.mine.userinfo.UserBean;
import com.norsavel.lovehome.lovehome.webview.WebViewActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends BaseActivity implements View.OnClickListener {

    protected TitleBar titlebar;
    protected ImageView iv_banner;
    private XRecyclerView xrv;
    protected TabLayout tablayout;
    protected ImageView iv_kefu_order;
    private ListManager<OrderListBean.ListBean> listManager;
    public static final String NOTIFY_ORDER = "NOTIFY_ORDER";
    /**
     * Shared request parameters whose status field is the list filter; initOrders and the tab
     * listener both write it before loading.
     */
    OrderListUpBean orderListUpBean = new OrderListUpBean();

    public static void start(Context context) {
        Intent it = new Intent(context, OrderListActivity.class);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderlist);
        // initView must run first, because it finds xrv, tablayout and iv_banner, which initOrder
        // and initAd use. Subclasses change behavior by overriding these three calls.
        initView();
        initOrder();
        initAd();
        if (AppSetting.getBooleanT("IS_SHOW_TIP")){
            getReceiverOrderNum();
        }
    }

    protected void initAd() {
        commenMethod.getOrderAd(new CommenMethod.OnAdGetListener(){

            @Override
            public void OnAdGet(final List<AdBean> adBeans) {
                // Only the first ad is used. An empty list only logs and leaves the banner as the
                // layout defines it, while OnNoneData hides it.
                if (adBeans.size()>0){
                    final AdBean adBean = adBeans.get(0);
                    ImageLoad.loadImage(adBean.getImg(),iv_banner);
                    iv_banner.setVisibility(View.VISIBLE);
                    iv_banner.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            handleAdIntent(adBean);
                        }
                    });
                }else {
                    Logger.e("暂无订单广告");
                }
            }

            @Override
            public void OnNoneData() {
                iv_banner.setVisibility(View.GONE);
            }
        });
    }

    protected void initOrder() {
        // "0" is the all-orders status, matching tab 0.
        initOrders("0");
    }

    protected void initView() {
        // This registration pairs with the unregister in onDestroy and lets notifyOrders receive
        // events.
        EventBus.getDefault().register(this);

        titlebar = findViewById(R.id.titlebar);
        titlebar.setOnTitlebarClickListener(new TitleBar.TitlebarClick() {
            @Override
            public void onRightClick() {
            }

            @Override
            public void onBackClick() {
                // Title-bar back posts NOTIFY_USER so other subscribers can refresh user data,
                // then finishes, the same as the hardware back key.
                EventBus.getDefault().post(new EventBusBundle("NOTIFY_USER", ""));
                finish();
            }
        });
        iv_banner = findViewById(R.id.iv_banner);
        xrv = findViewById(R.id.xrv);
        tablayout = findViewById(R.id.tl);
        iv_kefu_order = findViewById(R.id.iv_kefu_order);
        iv_kefu_order.setOnClickListener(this);
        iniTablayout();
    }

    /**
     * Each call builds a new ListManager. The adapter wraps listManager.getAllList(), so the
     * adapter and the manager share one list, and the item click below reads from that same list.
     */
    protected void initOrders(String status) {
        orderListUpBean.setStatus(status);
        listManager = new ListManager<>(this);
        listManager
                .setRecyclerView(xrv)
                .setLayoutManagerType(1)
                .setParamsObject(orderListUpBean)
                .setAdapter(new OrderAdapter(this, listManager.getAllList()))
                .setUrl("Order/index")
                .isLoadMore(true)
                .isPullRefresh(true)
                .setOnReceiveHttpData(new ListManager.OnReceiveHttpDataListener() {
                    @Override
                    public JSONArray ReceiveHttpData(String data) {

                        // The response body is parsed as OrderListBean, and its order list is
                        // converted to the JSONArray that ListManager expects.
                        OrderListBean orderListBean = JSON.parseObject(data, OrderListBean.class);
                        List<OrderListBean.ListBean> list = orderListBean.getList();
                        return ListManager.getJSONArrayFromList(list);
                    }
                })
                .setOnItemClickListener(new ListManager.OnItemClickListener() {
                    @Override
                    public void OnItemClick(int position) {

                        // position indexes the shared list, and the routing matches OrderAdapter's
                        // product click: refund orders open the web page and all others open the
                        // detail screen.
                        String id = listManager.getAllList().get(position).getId();
                        if (listManager.getAllList().get(position).getIf_refund().equals("1")) {

                            WebViewActivity.start(OrderListActivity.this, new CommonUrl().payBackDetial(id));
                        }else {

                            OrderDetialActivity.start(OrderListActivity.this, id);
                        }
                    }

                    @Override
                    public void OnItemLongClick(int position) {

                    }
                })
                .run();
    }

    public void iniTablayout() {

        List<String> tabNames = initTabName();

        tablayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // Tabs are added before the listener is attached, so the first load comes from initOrders
        // rather than from a tab event.
        for (int i = 0; i < tabNames.size(); i++) {
            tablayout.addTab(tablayout.newTab().setText(tabNames.get(i)));
        }
        tablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // The tab index is sent as the status except for tab 5, refunds/after-sales, which
                // sends "6"; for example, tab 2 sends "2".
                if (position == 5) {
                    orderListUpBean.setStatus("6");
                }else {

                    orderListUpBean.setStatus(position+"");
                }
                // This reloads through the existing ListManager, which holds the same bean that
                // was just changed.
                listManager.refresh();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @NonNull
    private List<String> initTabName() {
        List<String> tabNames = new ArrayList<>();
        tabNames.add("全部");
        tabNames.add("待付款");
        tabNames.add("待发货");
        tabNames.add("待收货");
        tabNames.add("待评价");
        tabNames.add("退款/售后");
        return tabNames;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_kefu_order:

                Main7Activity.start(this);
                break;
        }
    }

    @Subscribe
    public void notifyOrders(EventBusBundle eventBusBundle) {

        // Events with any other key are ignored.
        if (eventBusBundle.getKey().equals(NOTIFY_ORDER)) {
            listManager.refresh();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key posts NOTIFY_USER and finishes; the method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventBus.getDefault().post(new EventBusBundle("NOTIFY_USER", ""));
            finish();
        }
        return false;
    }

    /**
     * Posts to "User/index" and acts only on success: a pending_received count above 0 opens a
     * PayOrderDialog, and network, server and no-data results are ignored.
     */
    private void getReceiverOrderNum() {
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("User/index")
                .build();

        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {

            }

            @Override
            public void onSuccess(String data) {
                UserBean userBean = JSON.parseObject(data, UserBean.class);
                int pending_received = userBean.getPending_received();
                if (pending_received>0) {
                    new PayOrderDialog(OrderListActivity.this);
                }
            }

            @Override
            public void onNoData() {

            }

            @Override
            public void onServerError() {

            }
        });
    }
}
