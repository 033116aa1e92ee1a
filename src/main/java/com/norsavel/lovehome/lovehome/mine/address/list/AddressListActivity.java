/*
 * Shows the user's addresses in a RecyclerView backed by the addresses list, which
 * AddressListAdapter shares with this activity. onCreate registers for EventBus, builds the views
 * with the intent type, then fetches User/address. getAddress replaces the list contents in place
 * and notifies the adapter. The add button opens AddressEditActivity with no address, and that
 * screen's NOTIFY_ADDRESS event reaches notifyAddress, which fetches again.
 */
package com.norsavel.lovehome.lovehome.mine.address.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.base.BaseActivity;
import com.norsavel.lovehome.common.data.EventBusBundle;
import com.norsavel.lovehome.common.retrofithttp.XRetrofitUtils;
import com.norsavel.lovehome.common.widget.TitleBar;
import com.norsavel.lovehome.lovehome.mine.address.edit.AddressDetialBean;
import com.norsavel.lovehome.lovehome.mine.address.edit.AddressEditActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's addresses (User/address). intentType 1 picks an address for an order (a tap hands it
 * back and closes), 2 manages them. The list reloads on NOTIFY_ADDRESS.
 */
public class AddressListActivity extends BaseActivity {

    private static final String INTENT_TYPE = "INTENT_TYPE";
    private TitleBar titlebar;
    private RecyclerView rv_address;
    private TextView tv_add;
    /**
     * The adapter holds this same list object. It must be cleared and refilled, not reassigned,
     * for notifyDataSetChanged to show the new rows.
     */
    private List<AddressDetialBean> addresses = new ArrayList<>();
    private AddressListAdapter addressListAdapter;

    public static void start(Context context, int intentType) {
        Intent it = new Intent(context, AddressListActivity.class);
        it.putExtra(INTENT_TYPE, intentType);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addresslist);
        EventBus.getDefault().register(this);
        initView();
        getAddress();
    }

    private void initView() {
        // A missing extra defaults to 2, and any value other than 1 gets the management title.
        int intentType = getIntent().getIntExtra(INTENT_TYPE, 2);
        titlebar = (TitleBar) findViewById(R.id.titlebar);
        if (intentType == 1) {
            titlebar.setTitle("选择收货地址");
        } else {
            titlebar.setTitle("管理收货地址");
        }
        titlebar.setOnTitlebarClickListener(new TitleBar.TitlebarClick() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
        rv_address = (RecyclerView) findViewById(R.id.rv_address);
        rv_address.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives the raw intentType along with the shared list.
        addressListAdapter = new AddressListAdapter(this, addresses, intentType);
        rv_address.setAdapter(addressListAdapter);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing null selects add mode in AddressEditActivity.
                AddressEditActivity.start(AddressListActivity.this, null);
            }
        });
    }

    private void getAddress() {
        // Each of the four callbacks below dismisses this dialog.
        showprogressDialog();
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("User/address")
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                addresses.clear();
                // fastjson maps the JSON array onto AddressDetialBean by field name, and the
                // result replaces the old rows.
                addresses.addAll(JSON.parseArray(data, AddressDetialBean.class));
                addressListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNoData() {
                dismissProgressDialog();
                // On no data the old rows are dropped, whereas a network or server error leaves
                // them on screen.
                addresses.clear();
                addressListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onServerError() {
                dismissProgressDialog();
            }
        });
    }

    @Subscribe
    public void notifyAddress(EventBusBundle eventBusBundle) {
        // getKey must not be null, and keys other than NOTIFY_ADDRESS are ignored.
        if (eventBusBundle.getKey().equals("NOTIFY_ADDRESS")) {
            getAddress();
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the register in onCreate, so events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
