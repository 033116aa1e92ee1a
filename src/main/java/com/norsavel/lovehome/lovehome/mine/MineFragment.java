/*
 * Builds the account tab. onCreateView inflates the layout, registers for EventBus events, wires
 * every entry to onClick, asks for the mine ad and, if logged in, fetches User/index. The reply
 * replaces userBean, which showUser turns into labels and which onClick reads for the account
 * page. onClick sends taps either to native screens or to WebViewActivity with a field of
 * CommonUrl. signOut clears the stored login only on a successful reply and posts NOTIFY_MAIN,
 * while a NOTIFY_USER event re-runs getUserInfo.
 */
package com.norsavel.lovehome.lovehome.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.orhanobut.logger.Logger;
import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.base.BaseFragment;
import com.norsavel.lovehome.common.data.CommonData;
import com.norsavel.lovehome.common.data.CommonUrl;
import com.norsavel.lovehome.common.data.EventBusBundle;
import com.norsavel.lovehome.common.retrofithttp.CommenMethod;
import com.norsavel.lovehome.common.retrofithttp.XRetrofitUtils;
import com.norsavel.lovehome.common.utils.AppSetting;
import com.norsavel.lovehome.common.utils.ImageLoad;
import com.norsavel.lovehome.lovehome.main.AdBean;
import com.norsavel.lovehome.lovehome.mine.merchantentry.MerchantEntryActivity;
import com.norsavel.lovehome.lovehome.mine.order.orderlist.OrderListActivity;
import com.norsavel.lovehome.lovehome.mine.order.orderlist.OrderListOneActivity;
import com.norsavel.lovehome.lovehome.mine.userinfo.UserActivity;
import com.norsavel.lovehome.lovehome.mine.userinfo.UserBean;
import com.norsavel.lovehome.lovehome.mine.withdrawals.WithdrawalsActivity;
import com.norsavel.lovehome.lovehome.webview.WebViewActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.List;

/**
 * The fifth tab: the logged-in user (User/index) with balance, fund and order counts, the way to
 * the account, orders, withdrawals, merchant entry and the user's web pages, the mine ad slot,
 * and logging out. It reloads on NOTIFY_USER.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout ll_user;
    private ImageView iv_head;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_balance;
    private TextView tv_fund;
    private TextView tv_withdraw;
    private TextView tv_allorder;
    private TextView tv_order_pay;
    private TextView tv_order_send;
    private TextView tv_order_receive;
    private TextView tv_order_evaluate;
    private TextView tv_order_refund;
    private ImageView iv_banner;
    private TextView tv_signout;
    /**
     * Starts as an empty bean so a tap on ll_user can read getWx_status before any User/index
     * reply has arrived.
     */
    private UserBean userBean = new UserBean();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        // Registered here and unregistered in onDestroy, so notifyUser receives events for as long
        // as the fragment exists.
        EventBus.getDefault().register(this);
        initView(view);
        // initView must come first: both the ad callback and the user callback write to views that
        // it looks up.
        initAd();
        getUserInfo();
        return view;
    }

    private void initView(View view) {
        ll_user = (LinearLayout) view.findViewById(R.id.ll_user);
        iv_head = (ImageView) view.findViewById(R.id.iv_head);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        tv_balance = (TextView) view.findViewById(R.id.tv_balance);
        tv_fund = (TextView) view.findViewById(R.id.tv_fund);
        tv_withdraw = (TextView) view.findViewById(R.id.tv_withdraw);
        tv_allorder = (TextView) view.findViewById(R.id.tv_allorder);
        tv_order_pay = (TextView) view.findViewById(R.id.tv_order_pay);
        tv_order_send = (TextView) view.findViewById(R.id.tv_order_send);
        tv_order_receive = (TextView) view.findViewById(R.id.tv_order_receive);
        tv_order_evaluate = (TextView) view.findViewById(R.id.tv_order_evaluate);
        tv_order_refund = (TextView) view.findViewById(R.id.tv_order_refund);
        iv_banner = (ImageView) view.findViewById(R.id.iv_banner);
        tv_signout = (TextView) view.findViewById(R.id.tv_signout);

        ll_user.setOnClickListener(this);
        tv_balance.setOnClickListener(this);
        tv_fund.setOnClickListener(this);
        tv_withdraw.setOnClickListener(this);
        tv_allorder.setOnClickListener(this);
        tv_order_pay.setOnClickListener(this);
        tv_order_send.setOnClickListener(this);
        tv_order_receive.setOnClickListener(this);
        tv_order_evaluate.setOnClickListener(this);
        tv_order_refund.setOnClickListener(this);
        tv_signout.setOnClickListener(this);
        // These entries need only a click listener, not a field, because onClick tells them apart
        // by view id alone.
        int[] entries = {R.id.tv_yue, R.id.tv_reward, R.id.tv_twitter, R.id.tv_shares, R.id.tv_tuijian,
                R.id.tv_privilege, R.id.tv_weimingpian, R.id.tv_newuser, R.id.tv_infos, R.id.tv_merchant,
                R.id.tv_setting, R.id.tv_aboutus};
        for (int entry : entries) {
            view.findViewById(entry).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // tv_balance and tv_yue open the same page through fall-through, as do tv_fund and
        // tv_reward. Ids without a case do nothing.
        switch (v.getId()) {
            case R.id.ll_user:
                // Passes the wx status from the last loaded userBean. Before any load, this is
                // whatever a fresh UserBean returns.
                UserActivity.start(getActivity(), userBean.getWx_status());
                break;
            case R.id.tv_balance:
            case R.id.tv_yue:
                // A new CommonUrl is made on each tap just to read one of its fields.
                WebViewActivity.start(getActivity(), new CommonUrl().yue);
                break;
            case R.id.tv_fund:
            case R.id.tv_reward:
                WebViewActivity.start(getActivity(), new CommonUrl().reward);
                break;
            case R.id.tv_withdraw:
                WithdrawalsActivity.start(getActivity());
                break;
            case R.id.tv_allorder:
                OrderListActivity.start(getActivity());
                break;
            case R.id.tv_order_pay:
                // The last argument is a status string passed on to OrderListOneActivity: 1, 2, 3
                // and 4 for the four waiting entries and 6 for the refund entry. Each label
                // matches the one showUser builds for the same view.
                OrderListOneActivity.start(getActivity(), "待付款", "1");
                break;
            case R.id.tv_order_send:
                OrderListOneActivity.start(getActivity(), "待发货", "2");
                break;
            case R.id.tv_order_receive:
                OrderListOneActivity.start(getActivity(), "待收货", "3");
                break;
            case R.id.tv_order_evaluate:
                OrderListOneActivity.start(getActivity(), "待评价", "4");
                break;
            case R.id.tv_order_refund:
                OrderListOneActivity.start(getActivity(), "退款/售后", "6");
                break;
            case R.id.tv_twitter:
                WebViewActivity.start(getActivity(), new CommonUrl().twitter);
                break;
            case R.id.tv_shares:
                WebViewActivity.start(getActivity(), new CommonUrl().shares);
                break;
            case R.id.tv_tuijian:
                WebViewActivity.start(getActivity(), new CommonUrl().tuijian);
                break;
            case R.id.tv_privilege:
                WebViewActivity.start(getActivity(), new CommonUrl().privilege);
                break;
            case R.id.tv_weimingpian:
                WebViewActivity.start(getActivity(), new CommonUrl().weimingpian);
                break;
            case R.id.tv_newuser:
                WebViewActivity.start(getActivity(), new CommonUrl().newuser);
                break;
            case R.id.tv_infos:
                WebViewActivity.start(getActivity(), new CommonUrl().infos);
                break;
            case R.id.tv_merchant:
                MerchantEntryActivity.start(getActivity());
                break;
            case R.id.tv_setting:
                WebViewActivity.start(getActivity(), new CommonUrl().setting);
                break;
            case R.id.tv_aboutus:
                WebViewActivity.start(getActivity(), new CommonUrl().aboutus);
                break;
            case R.id.tv_signout:
                signOut();
                break;
        }
    }

    private void initAd() {
        commenMethod.getMineAd(new CommenMethod.OnAdGetListener() {
            @Override
            public void OnAdGet(List<AdBean> adBeans) {
                // Only the first ad is used. A non-empty reply makes the banner visible and binds
                // its click to that ad.
                if (adBeans.size() > 0) {
                    // final so that the anonymous click listener below can capture it.
                    final AdBean adBean = adBeans.get(0);
                    ImageLoad.loadImage(adBean.getImg(), iv_banner);
                    iv_banner.setVisibility(View.VISIBLE);
                    iv_banner.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            handleAdIntent(adBean);
                        }
                    });
                } else {
                    // An empty list leaves the banner's visibility as it was, while OnNoneData
                    // hides it.
                    Logger.e("暂无我的广告");
                }
            }

            @Override
            public void OnNoneData() {
                iv_banner.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Only a logged-in user is loaded; the tab itself opens only after logging in.
     */
    private void getUserInfo() {
        // Without the login flag, the labels keep their layout text and userBean keeps its current
        // value.
        if (!AppSetting.getBoolean("USER_IS_LOGIN")) {
            return;
        }
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("User/index")
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            // All failure callbacks below are empty, so after an error the previous userBean and
            // labels stay on screen.
            @Override
            public void onNetWorkError() {
            }

            @Override
            public void onSuccess(String data) {
                // fastjson maps the reply onto UserBean by property name, and showUser then reads
                // only this new bean.
                userBean = JSON.parseObject(data, UserBean.class);
                showUser();
            }

            @Override
            public void onNoData() {
            }

            @Override
            public void onServerError() {
            }
        });
    }

    private void showUser() {
        ImageLoad.loadCircleImage(userBean.getAvatar(), iv_head);
        tv_name.setText(userBean.getUser_name());
        tv_phone.setText(userBean.getPhone());
        // A newline splits label and value, so each shows on two lines. For example, a balance of
        // 12.50 appears as the label with 12.50 beneath it.
        tv_balance.setText("余额\n" + userBean.getBalance());
        tv_fund.setText("创业基金\n" + userBean.getFund());
        // Counts go through orderEntry, so a zero count shows the bare label without a number.
        tv_order_pay.setText(orderEntry("待付款", userBean.getPending_payment()));
        tv_order_send.setText(orderEntry("待发货", userBean.getPending_delivery()));
        tv_order_receive.setText(orderEntry("待收货", userBean.getPending_received()));
        tv_order_evaluate.setText(orderEntry("待评价", userBean.getPending_evaluate()));
        tv_order_refund.setText(orderEntry("退款/售后", userBean.getRefund_num()));
    }

    // For example, 2 orders waiting for payment show as "待付款\n2"; none shows only the name.
    private String orderEntry(String name, int num) {
        // A negative count is treated like zero and also yields only the name.
        if (num > 0) {
            return name + "\n" + num;
        }
        return name;
    }

    /**
     * Logs out on the server, then clears the stored account as ChangePhoneActivity does and goes
     * back to the home tab.
     */
    private void signOut() {
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("User/sign_out")
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
            }

            @Override
            public void onSuccess(String data) {
                // This runs only in onSuccess, so after a network or server error the user stays
                // logged in locally.
                AppSetting.putBoolean("USER_IS_LOGIN", false);
                AppSetting.putString("USER_TOKEN", "");
                AppSetting.putString("USER_ID", "");
                CommonData.clearToken();
                CommonData.clearUserPhone();
                CommonData.clearUserId();
                CommonData.clearUserInviteCode();
                CommonData.clearUserLoginName();
                // Resets the held bean so that a later ll_user tap reads a fresh UserBean rather
                // than the old account.
                userBean = new UserBean();
                // Posted after all local state is cleared, so any subscriber to NOTIFY_MAIN
                // already sees the logged-out settings.
                EventBus.getDefault().post(new EventBusBundle("NOTIFY_MAIN", ""));
            }

            @Override
            public void onNoData() {
            }

            @Override
            public void onServerError() {
            }
        });
    }

    @Subscribe
    public void notifyUser(EventBusBundle eventBusBundle) {
        // Every EventBusBundle posted is delivered here, and only the NOTIFY_USER key triggers a
        // reload. getKey must not return null, or equals throws.
        if (eventBusBundle.getKey().equals("NOTIFY_USER")) {
            getUserInfo();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops event delivery to a fragment that is going
        // away.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
