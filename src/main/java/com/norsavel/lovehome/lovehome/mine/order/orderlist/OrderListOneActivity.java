/*
 * A single-status variant of the order list that reuses the parent's layout and list but takes the
 * status and title from intent extras. It hides the banner and tabs and skips the ad. Its
 * initOrder override reads the intent instead of loading status "0". The two start helpers differ
 * only in flags: the second adds CLEAR_TOP and NEW_TASK, which lets a context that isn't an
 * activity launch it and clears any activities above an existing instance.
 */
package com.norsavel.lovehome.lovehome.mine.order.orderlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.orhanobut.logger.Logger;

public class OrderListOneActivity extends OrderListActivity {

    private static final String TYPE = "TYPE";
    private static final String TITLE = "TITLE";

    public static void start(Context context, String title, String type) {
        Intent it = new Intent(context, OrderListOneActivity.class);
        it.putExtra(TYPE, type);
        it.putExtra(TITLE, title);
        context.startActivity(it);
    }

    public static void startFromPush(Context context, String title, String type) {
        Intent it = new Intent(context, OrderListOneActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
        it.putExtra(TYPE, type);
        it.putExtra(TITLE, title);
        context.startActivity(it);
    }

    /**
     * Both extras are required; if either is missing, the method logs and loads nothing. titlebar
     * is set in initView, so this must run after it.
     */
    private void initIntent() {
        Intent intent = getIntent();
        if (intent.getStringExtra(TYPE) != null) {
            if (intent.getStringExtra(TITLE) != null) {

                String type = intent.getStringExtra(TYPE);
                String title = intent.getStringExtra(TITLE);
                titlebar.setTitle(title);
                initOrders(type);
            } else {
                Logger.i("未传订单TITLE");
            }
        } else {
            Logger.i("未传订单TYPE");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs this class's overrides of initView, initOrder and initAd.
        super.onCreate(savedInstanceState);

        initOrder();
    }

    @Override
    protected void initOrder() {
        initIntent();
    }

    @Override
    protected void initView() {
        super.initView();
        // The views are hidden after super.initView because they are only found there.
        hideAllOrderviews();
    }

    @Override
    protected void initAd() {
        // The single-status screen shows no ad banner, so none is loaded.
    }

    private void hideAllOrderviews() {
        iv_banner.setVisibility(View.GONE);
        tablayout.setVisibility(View.GONE);
    }
}
