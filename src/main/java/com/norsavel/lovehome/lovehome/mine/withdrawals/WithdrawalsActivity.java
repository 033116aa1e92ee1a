/*
 * Runs the withdrawal form: it loads the user's withdrawable quota and minimum from the server,
 * limits and checks what the user types, and verifies the payment password before handing the
 * request on. getWithdrawals fills balance, min_extract_cash, pay_password and canWithawals, which
 * the text watcher and the confirm click then read. A confirm click does one of three things: it
 * sends the user to set a payment password, offers a share when the balance is under the minimum,
 * or validates the fields into withUpBean and calls checkVer. checkVer opens
 * WithdrawConfirmActivity on success. The screen stays registered on EventBus until onDestroy, so
 * the confirm screen can close it or make it reload.
 */
package com.norsavel.lovehome.lovehome.mine.withdrawals;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.base.BaseActivity;
import com.norsavel.lovehome.common.data.CommonData;
import com.norsavel.lovehome.common.data.CommonUrl;
import com.norsavel.lovehome.common.data.EventBusBundle;
import com.norsavel.lovehome.common.dialog.WithdrawalsDialog;
import com.norsavel.lovehome.common.retrofithttp.XRetrofitUtils;
import com.norsavel.lovehome.common.utils.ShareUtils;
import com.norsavel.lovehome.common.utils.ToastUtils;
import com.norsavel.lovehome.common.utils.XStringUtils;
import com.norsavel.lovehome.common.widget.DelEditTextSmall;
import com.norsavel.lovehome.common.widget.SuperTextView;
import com.norsavel.lovehome.common.widget.VerEditText;
import com.norsavel.lovehome.lovehome.webview.WebViewActivity;
import com.norsavel.lovehome.module.bankcard.list.BankCardListBean;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

public class WithdrawalsActivity extends BaseActivity implements View.OnClickListener {


    public static final String ITEM_MONEY = "ITEM_MONEY";
    public static final String ITEM_C_IDS = "ITEM_C_IDS";
    public static final String ITEM_P_IDS = "ITEM_P_IDS";
    public static final String ITEM_WITHDRAWALS = "ITEM_WITHDRAWALS";
    public static final String NOTIFY_WITHAWALS = "NOTIFY_WITHAWALS";
    public static final String FINISH_WITHAWALS = "FINISH_WITHAWALS";
    public static final String NOTIFY_BALANCE = "NOTIFY_BALANCE";

    private EditText et_balance;
    private DelEditTextSmall dets_account;
    private DelEditTextSmall dts_ver;
    private ImageView iv_delete;
    private DelEditTextSmall dets_money;
    private DelEditTextSmall dets_name;
    private SuperTextView stv_ok;
    private TextView tv_x2;
    private TextView tv_min;
    private VerEditText vet_phone;
    /**
     * Withdrawable quota from the server. It stays empty until getWithdrawals succeeds, and the
     * amount watcher behaves differently while it is empty.
     */
    private String balance = "";
    private String cids = "";
    private String pids = "";
    private WithUpBean withUpBean = new WithUpBean();
    private DelEditTextSmall dets_pass;
    private BankCardListBean bank;
    private SuperTextView stv_confirm;
    /**
     * Payment-password state from the server; the value "2" makes the screen open the set-password
     * page instead of withdrawing.
     */
    private String pay_password;
    /**
     * Becomes true only after a response where both the minimum and the quota were numeric and the
     * quota was at least the minimum. A non-numeric response leaves the previous value.
     */
    private boolean canWithawals = false;
    /**
     * Minimum withdrawal amount as sent by the server, shown in the hint and checked on confirm.
     */
    private String min_extract_cash = "";

    public static void start(Context context) {
        Intent it = new Intent(context, WithdrawalsActivity.class);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawals);
        // Pairs with the unregister in onDestroy, so the subscriber methods below stop receiving
        // events once the screen is gone.
        EventBus.getDefault().register(this);
        initView();
        initEditText();
        getWithdrawals();
    }

    private void initEditText() {
        et_balance.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String money = s.toString();
                // Collapses a leading "00" to "0". Calling setText here re-enters this watcher
                // with the new text, and each correction in this method leaves text that the
                // checks below then leave unchanged.
                if (money.startsWith("00")) {
                    et_balance.setText("0");
                    et_balance.setSelection(1);
                }


                if (!XStringUtils.isEmpty(money)) {
                    // While the quota is still unknown, any amount not starting with "0" is
                    // replaced with "0.00". That value starts with "0", so the re-entrant call
                    // stops there.
                    if (XStringUtils.isEmpty(balance)) {
                        if (!money.startsWith("0")) {
                            et_balance.setText("0.00");
                            et_balance.setSelection("0.00".length());
                        }

                    } else {

                        // Caps the amount at the quota: with balance "50" and input "80", the text
                        // becomes "50". The re-entrant call sees 50 not below 50 and leaves it.
                        float moneyFloat = Float.parseFloat(money);
                        float balanceFloat = Float.parseFloat(balance);

                        // the entered amount may not exceed the balance
                        if (balanceFloat < moneyFloat) {
                            et_balance.setText(balance);
                            et_balance.setSelection(balance.length());
                        }
                    }
                }
            }
        });

        // allow at most two decimal places and turn a leading "." into "0."
        et_balance.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Typing "." into an empty field yields "0.", so the amount never starts with a
                // bare dot.
                if (source.equals(".") && dest.toString().length() == 0) {
                    return "0.";
                }
                if (dest.toString().contains(".")) {
                    int index = dest.toString().indexOf(".");
                    // Counts the dot plus the digits after it in the current text. For "12.34"
                    // that is ".34", length 3, and the filter then returns "" so the insertion is
                    // dropped.
                    int mlength = dest.toString().substring(index).length();
                    if (mlength == 3) {
                        return "";
                    }
                }
                return null;
            }
        }});


    }


    private void initView() {

        tv_min = (TextView) findViewById(R.id.tv_min);
        et_balance = (EditText) findViewById(R.id.et_balance);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(this);
        stv_confirm = (SuperTextView) findViewById(R.id.stv_ok);
        stv_confirm.setOnClickListener(this);

        dets_money = (DelEditTextSmall) findViewById(R.id.dets_money);
        dets_name = (DelEditTextSmall) findViewById(R.id.dets_name);
        dets_pass = (DelEditTextSmall) findViewById(R.id.dets_pass);
        // Tapping the password field while the state is "2" opens the set-password page in a web
        // view.
        dets_pass.setOnEditTextClickListener(new DelEditTextSmall.OnEditTextClickListener() {
            @Override
            public void onEditText() {
                if ("2".equals(pay_password)) {
                    WebViewActivity.start(WithdrawalsActivity.this, new CommonUrl().setPaypass);
                }
            }
        });
        dets_money.setUnEdit();


        dets_account = (DelEditTextSmall) findViewById(R.id.dets_account);
        vet_phone = (VerEditText) findViewById(R.id.vet_phone);
        dts_ver = (DelEditTextSmall) findViewById(R.id.dts_ver);
        stv_ok = (SuperTextView) findViewById(R.id.stv_ok);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete:
                et_balance.setText("");
                break;
            case R.id.stv_ok:
                // Without a payment password set, the confirm button only leads to the
                // set-password page.
                if ("2".equals(pay_password)) {
                    WebViewActivity.start(this, new CommonUrl().setPaypass);
                    return;
                }
                if (!canWithawals) {
                    // The dialog tells the user the cash wallet is short of min_extract_cash yuan
                    // and suggests promoting new users. Its confirm button starts a share of the
                    // invite link.
                    new WithdrawalsDialog(this, "您的现金钱包余额不足" + min_extract_cash + "元，\n快去推广新用户吧！", new WithdrawalsDialog.DialogButtonClick() {
                        @Override
                        public void onSure() {

                            XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                                    .setUrl("user/copywriting")
                                    .setParams("type", "3")
                                    .build();

                            retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
                                @Override
                                public void onNetWorkError() {
                                    ToastUtils.showMessage("请稍后再试");
                                }

                                @Override
                                public void onSuccess(String data) {
                                    // Element 0 of the returned array carries the share text under
                                    // content.
                                    String content = JSON.parseObject(JSON.parseArray(data).getString(0)).getString("content");
                                    CommonUrl commonUrl = new CommonUrl();
                                    // The shared register link carries the user's phone and invite
                                    // code from CommonData.
                                    ShareUtils.getInstance(WithdrawalsActivity.this).showShareWindowx(stv_ok, commonUrl.getRegister(
                                            CommonData.getUserPhone(),
                                            CommonData.getUserInviteCode()),
                                            content);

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
                    });
                } else {
                    // Checks run in order, and the first failure shows its toast and stops:
                    // account, real name, amount present and numeric, amount above 0, amount at
                    // least the minimum, then password.
                    String account = dets_account.getContent();
                    if (XStringUtils.isEmpty(account)) {
                        ToastUtils.showMessage("支付宝账号不能为空");
                        return;
                    }

                    String name = dets_name.getContent();
                    if (XStringUtils.isEmpty(name)) {
                        ToastUtils.showMessage("真实姓名不能为空");
                        return;
                    }
                    String money = et_balance.getText().toString();
                    if (XStringUtils.isEmpty(money) || !XStringUtils.isStringAreNum(money)) {
                        ToastUtils.showMessage("提现金额不能为0");
                        return;
                    }

                    if (Float.parseFloat(money) <= 0) {
                        ToastUtils.showMessage("提现金额不能为0");
                        return;
                    }

                    // Example: with min_extract_cash "10" and money "5", the toast reports a
                    // minimum withdrawal of 10 and nothing is sent.
                    if (Float.parseFloat(min_extract_cash) > Float.parseFloat(money)) {
                        ToastUtils.showMessage("最少提现金额为" + min_extract_cash);
                        return;
                    }

                    String pass = dets_pass.getContent();
                    if (XStringUtils.isEmpty(pass)) {
                        ToastUtils.showMessage("支付密码不能为空");
                        return;
                    }


                    // The same withUpBean instance is reused for every attempt; each field is
                    // overwritten before checkVer.
                    withUpBean.setAlipay_account(account);
                    withUpBean.setMoney(money);
                    withUpBean.setPay_password(pass);
                    withUpBean.setCardholder(name);
                    checkVer(pass);
                }
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only the payment password is sent to user/confirm_code; the other fields stay in withUpBean
     * until the confirm screen submits it.
     */
    private void checkVer(String pay_password) {

        showprogressDialog();
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder().setUrl("user/confirm_code")
                .setParams("pay_password", pay_password)
                .build();

        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();

                // Opens the confirm screen with the bean holding the values set just before
                // checkVer.
                WithdrawConfirmActivity.start(WithdrawalsActivity.this, withUpBean);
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


    private void getWithdrawals() {

        showprogressDialog();

        // The request takes no real input; the parameter "none" is sent with an empty value.
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("User/withdrawals_apply")
                .setParams("none", "")
                .build();

        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                WithdrawalsBean withdrawalsBean = JSON.parseObject(data, WithdrawalsBean.class);

                pay_password = withdrawalsBean.getPay_password();
                // With state "2", the set-password page opens and a toast says no withdrawal
                // password has been set, but the fields below are still filled from the response.
                if (pay_password.equals("2")) {
                    WebViewActivity.start(WithdrawalsActivity.this, new CommonUrl().setPaypass);
                    ToastUtils.showMessage("您还没有设置提现密码");
                }
                min_extract_cash = withdrawalsBean.getMin_extract_cash();
                String phone = withdrawalsBean.getPhone();
                balance = withdrawalsBean.getQuota();

                // The quota is parsed to a float and formatted through the cart_price_none
                // resource for the read-only balance field.
                String prices = String.format(getResources().getString(R.string.cart_price_none), Float.parseFloat(balance));
                dets_money.setEdittext(prices);
                dets_money.setUnEdit();
                vet_phone.setContent(phone);
                // Hint text telling the user that withdrawal is possible once the balance reaches
                // the minimum.
                tv_min.setText("余额满" + min_extract_cash + "元可提现");
                if (XStringUtils.isStringAreNum(min_extract_cash) && XStringUtils.isStringAreNum(balance)) {
                    if (Float.parseFloat(min_extract_cash) > Float.parseFloat(balance)) {
                        canWithawals = false;

                    } else {
                        canWithawals = true;
                    }
                }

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
     * EventBus calls both subscriber methods for every posted EventBusBundle. Each acts only on
     * its own key and ignores the rest, such as NOTIFY_USER.
     */
    @Subscribe
    public void finishWithawals(EventBusBundle eventBusBundle) {
        if (eventBusBundle.getKey().equals(FINISH_WITHAWALS)) {
            // FINISH_WITHAWALS is posted by WithdrawConfirmActivity.finishWithdraw, so this form
            // closes when the confirm flow ends.
            finish();
        }
    }

    @Subscribe
    public void notifyWithawals(EventBusBundle eventBusBundle) {
        if (eventBusBundle.getKey().equals(NOTIFY_WITHAWALS)) {
            // Reloads quota, minimum and password state by repeating the initial request.
            getWithdrawals();
        }
    }


}
