/*
 * Shows the withdrawal chosen on the previous screen for a final check, submits it, and then
 * offers a share before closing. start puts a WithUpBean into the Intent, and onCreate finds the
 * views before reading the bean into them. A tap on the confirm button posts the bean to the
 * server. On success, EventBus notices go out and a dialog lets the user share a red-envelope link
 * or leave. The exits from the dialog and share flow call finishWithdraw, which also posts
 * FINISH_WITHAWALS so the form screen subscribed to that key closes too.
 */
package com.norsavel.lovehome.lovehome.mine.withdrawals;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.base.BaseActivity;
import com.norsavel.lovehome.common.data.CommonUrl;
import com.norsavel.lovehome.common.data.CustomerBean;
import com.norsavel.lovehome.common.data.EventBusBundle;
import com.norsavel.lovehome.common.dialog.WithdrawDialog;
import com.norsavel.lovehome.common.retrofithttp.XRetrofitUtils;
import com.norsavel.lovehome.common.utils.AppSetting;
import com.norsavel.lovehome.common.utils.ShareUtils;
import com.norsavel.lovehome.common.utils.ToastUtils;
import com.norsavel.lovehome.common.utils.XStringUtils;
import com.norsavel.lovehome.common.widget.SuperTextView;
import com.norsavel.lovehome.common.widget.WithdrawText;

import de.greenrobot.event.EventBus;

public class WithdrawConfirmActivity extends BaseActivity implements View.OnClickListener {

    private static final String WITH_CONTENT = "WITH_CONTENT";

    private WithdrawText wt_money;
    private WithdrawText wt_towhere;
    private WithdrawText wt_account;
    private SuperTextView stv_confirm;
    private SuperTextView stv_back;
    private WithUpBean withUpBean;

    /**
     * The bean goes into the Intent under WITH_CONTENT, the key initIntent reads back.
     */
    public static void start(Context context, WithUpBean withUpBean) {
        Intent it = new Intent(context, WithdrawConfirmActivity.class);
        it.putExtra(WITH_CONTENT, withUpBean);
        context.startActivity(it);
    }

    private void initIntent() {

        Intent intent = getIntent();
        // Without the extra, the views stay blank and withUpBean stays null, which withdrawals
        // checks before submitting.
        if (intent.getParcelableExtra(WITH_CONTENT) != null) {
            withUpBean = intent.getParcelableExtra(WITH_CONTENT);
            // The amount string is parsed to a float and formatted through the cart_price_none
            // string resource before display.
            String prices = String.format(getResources().getString(R.string.cart_price_none), Float.parseFloat(withUpBean.getMoney()));
            wt_money.setContent(prices);
            wt_account.setContent(withUpBean.getAlipay_account());
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawconfirm);

        // Must run before initIntent, since initIntent writes into the views found here.
        initView();
        initIntent();
    }

    private void initView() {
        wt_money = (WithdrawText) findViewById(R.id.wt_money);
        wt_towhere = (WithdrawText) findViewById(R.id.wt_towhere);
        wt_account = (WithdrawText) findViewById(R.id.wt_account);
        stv_confirm = (SuperTextView) findViewById(R.id.stv_ok);
        stv_confirm.setOnClickListener(this);
        stv_back = (SuperTextView) findViewById(R.id.stv_back);
        stv_back.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stv_back:
                finish();
                break;
            case R.id.stv_ok:
                withdrawals();
                break;
        }
    }

    private void withdrawals() {

        // Guards the case where the Intent carried no bean; the toast asks the user to go back and
        // retry.
        if (withUpBean == null) {
            ToastUtils.showMessage("数据初始化失败，请返回重试");
            return;
        }

        showprogressDialog();
        // setObjectParams sends the bean's fields as the parameters of the confirm call.
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder().setUrl("User/confirm_withdrawals")
                .setObjectParams(withUpBean)
                .build();

        retrofitUtils.AsynPostByBean(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(String data) {

                // These two broadcast keys let subscribers elsewhere react to the completed
                // withdrawal.
                EventBus.getDefault().post(new EventBusBundle("NOTIFY_WEBVIEW_2", ""));
                EventBus.getDefault().post(new EventBusBundle("NOTIFY_USER", ""));
                dismissProgressDialog();
                // Sure opens the share flow; cancel closes this screen and the form screen behind
                // it.
                new WithdrawDialog(WithdrawConfirmActivity.this, new WithdrawDialog.DialogButtonClick() {
                    @Override
                    public void onSure() {
                        showSharePopu();
                    }

                    @Override
                    public void onCancel() {
                        finishWithdraw();
                    }
                });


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

    /**
     * Posting FINISH_WITHAWALS makes WithdrawalsActivity finish as well, so the user leaves both
     * withdrawal screens.
     */
    private void finishWithdraw() {
        EventBus.getDefault().post(new EventBusBundle("FINISH_WITHAWALS", ""));
        finish();
    }

    private void showSharePopu() {

        // The share link needs the cached user's avatar and name. Without cached info, or when the
        // share text can't be had, a toast is shown and the withdrawal flow closes.
        String data = AppSetting.getString("USER_INFO");
        if (XStringUtils.isEmpty(data)) {
            ToastUtils.showMessage("个人信息初始化失败");
            finishWithdraw();
            return;
        }
        // The cached user JSON supplies the avatar and user name placed into the share link.
        CustomerBean customerBean = JSON.parseObject(data, CustomerBean.class);
        final String avatar = customerBean.getUserInfo().getAvatar();
        final String user_name = customerBean.getUserInfo().getUser_name();

        // Asks for share copy of type "3"; the reply is a JSON array whose first element holds the
        // text under "content".
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("user/copywriting")
                .setParams("type", "3")
                .build();

        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                ToastUtils.showMessage("个人信息初始化失败");
                finishWithdraw();
            }

            @Override
            public void onSuccess(String data) {
                // Takes element 0 of the array, parses it as an object and reads its content field
                // as the share text.
                String content = JSON.parseObject(JSON.parseArray(data).getString(0)).getString("content");
                CommonUrl commonUrl = new CommonUrl();
                String value = AppSetting.getString("USER_IMAGE");
                // The share window is anchored at the confirm button. The link is built from the
                // avatar, the withdrawn amount, the cached USER_IMAGE value and the user name.
                ShareUtils.getInstance(WithdrawConfirmActivity.this).showShareWindowx(stv_confirm, commonUrl.getRedEnvelopes(avatar,
                        withUpBean.getMoney(), value,user_name),
                        content);

            }

            @Override
            public void onNoData() {
                ToastUtils.showMessage("个人信息初始化失败");
                finishWithdraw();
            }

            @Override
            public void onServerError() {
                ToastUtils.showMessage("个人信息初始化失败");
                finishWithdraw();
            }
        });


        // Registered right away, before the copywriting reply arrives, so that cancel, success and
        // fail of the later share window each end the flow through finishWithdraw.
        ShareUtils.getInstance(this).setOnShareClickListener(new ShareUtils.OnShareClickListener() {
            @Override
            public void cancel() {
                finishWithdraw();
            }

            @Override
            public void success() {
                finishWithdraw();
            }

            @Override
            public void fail() {
                finishWithdraw();
            }
        });
    }
}
