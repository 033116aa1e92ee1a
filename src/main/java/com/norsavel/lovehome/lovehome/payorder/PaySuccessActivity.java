/*
 * Shows the payment-success screen, then fetches the reward earned by the order and lets the user
 * share it. When an order id arrives, a Runnable posted 1.5 s later sends a message to mHandler,
 * and handleMessage calls getReward. The Order/memberOrder reply fills reward and the tip text.
 * The share button needs both stored user info and a non-empty reward. It then fetches share text
 * from user/copywriting and opens ShareUtils' share window with a link built from user data and
 * the reward.
 */
package com.norsavel.lovehome.lovehome.payorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.base.BaseActivity;
import com.norsavel.lovehome.common.data.CommonData;
import com.norsavel.lovehome.common.data.CommonUrl;
import com.norsavel.lovehome.common.retrofithttp.XRetrofitUtils;
import com.norsavel.lovehome.common.utils.AppSetting;
import com.norsavel.lovehome.common.utils.ShareUtils;
import com.norsavel.lovehome.common.utils.ToastUtils;
import com.norsavel.lovehome.common.utils.XStringUtils;
import com.norsavel.lovehome.lovehome.mine.order.orderlist.OrderListActivity;

public class PaySuccessActivity extends BaseActivity implements View.OnClickListener {

    private static final String MONEY = "MONEY";
    private static final String REWARD = "REWARD";
    private static final String LEVEL = "LEVEL";
    private static final String OID = "OID";
    private String oid;

    /**
     * These start as empty strings, and an absent extra leaves the default in place.
     */
    private String money = "";
    /**
     * Starts empty and is set only by getReward, so the share button refuses to share until that
     * reply arrives.
     */
    private String reward = "";
    private String level = "";
    /**
     * Title for level "1" or "2"; any other level gives an empty title, which is still passed to
     * the share window.
     */
    private String levelString = "";

    private TextView stv_leftx;
    private TextView stv_rightx;
    private TextView tv_tip;


    public static void start(Context context, String reward, String money, String level, String oid) {
        Intent it = new Intent(context, PaySuccessActivity.class);
        it.putExtra(REWARD, reward);
        it.putExtra(MONEY, money);
        it.putExtra(LEVEL, level);
        it.putExtra(OID, oid);
        context.startActivity(it);
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent.getStringExtra(MONEY) != null) {
            money = intent.getStringExtra(MONEY);
        }
        if (intent.getStringExtra(LEVEL) != null) {
            level = intent.getStringExtra(LEVEL);
            if (level.equals("1")) {
                levelString = "小掌柜";
            } else if (level.equals("2")) {
                levelString = "大掌柜";
            } else {
                levelString = "";
            }
        }
        if (intent.getStringExtra(OID) != null) {
            oid = intent.getStringExtra(OID);
            // The reward query is delayed by 1500 ms. Without an order id it never runs and reward
            // stays empty.
            mHandler.postDelayed(mRunnable, 1500);
        }
    }

    /**
     * Built as a field while the activity is constructed on the main thread, so it uses the main
     * looper. Any message leads to getReward with the current oid.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getReward(oid);
        }
    };

    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            // Sends what-code 1 to mHandler, which ignores the code and queries the reward.
            mHandler.sendEmptyMessage(1);
        }
    };

    private void getReward(String oid) {
        showprogressDialog();
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("Order/memberOrder")
                .setParams("order_id", oid)
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();

                RewardBean rewardBean = JSON.parseObject(data, RewardBean.class);

                // The amount is stored for sharing and shown in a highlighted span, followed by
                // the R.string.money_nairenbi currency name and a second line prompting the user
                // to share.
                reward = rewardBean.getMoney();
                Spanned spanned = Html.fromHtml("恭喜您获得<font color='#F50057'>" + rewardBean.getMoney() + "</font>" + getResources().getString(R.string.money_nairenbi) + "<br>分享获取更多");
                tv_tip.setText(spanned);
            }

            @Override
            public void onNoData() {
                dismissProgressDialog();
            }

            @Override
            public void onServerError() {
                dismissProgressDialog();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paysuccess);
        initView();
        initIntent();
    }

    private void initView() {
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        stv_leftx = (TextView) findViewById(R.id.stv_leftx);
        stv_leftx.setOnClickListener(this);
        stv_rightx = (TextView) findViewById(R.id.stv_rightx);
        stv_rightx.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stv_leftx:
                OrderListActivity.start(this);
                break;
            case R.id.stv_rightx:
                // Checks run in order: missing user info is reported first, then a reward not yet
                // loaded. Only after both pass is the share text requested.
                String data = AppSetting.getString("USER_INFO");
                if (XStringUtils.isEmpty(data)) {
                    ToastUtils.showMessage("个人信息初始化失败");
                } else if (XStringUtils.isEmpty(reward)) {
                    ToastUtils.showMessage("正在计算您获取的" + getResources().getString(R.string.money_nairenbi) + "，请稍后分享");
                } else {
                    XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                            .setUrl("user/copywriting")
                            .setParams("type", "4")
                            .build();
                    retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
                        @Override
                        public void onNetWorkError() {
                            ToastUtils.showMessage("请稍后再试");
                        }

                        @Override
                        public void onSuccess(String data) {
                            // Only the first element of the returned array is used, and its
                            // content field becomes the share text.
                            JSONArray jsonArray = JSON.parseArray(data);
                            JSONObject jsonObject = JSON.parseObject(jsonArray.getString(0));
                            String content = jsonObject.getString("content");
                            // The share link combines the stored USER_HEAD and USER_IMAGE
                            // settings, the reward and the invite code. tv_tip is passed as the
                            // view for the share window, along with the level title and the text.
                            ShareUtils.getInstance(PaySuccessActivity.this).showShareWindowAndShowTip(tv_tip, new CommonUrl().getBuySuccess(AppSetting.getString("USER_HEAD"), reward, AppSetting.getString("USER_IMAGE"), CommonData.getUserInviteCode()), levelString, content);
                        }

                        @Override
                        public void onNoData() {
                            ToastUtils.showMessage("请稍后再试");
                        }

                        @Override
                        public void onServerError() {
                            ToastUtils.showMessage("请稍后再试");
                        }
                    });

                }

                break;
        }
    }

    @Override
    protected void onDestroy() {
        // A reward query still waiting is dropped with the screen.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
