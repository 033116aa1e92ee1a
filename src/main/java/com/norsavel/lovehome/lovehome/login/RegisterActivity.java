/*
 * Registers a new account by phone number and verification code, then signs the user in. onCreate
 * binds the views, asks for a registration banner ad and finally runs the iniIntent hook. Tapping
 * the register button runs checkRegisterInfo, which validates the input and hands off to register.
 * A successful response body goes to handleLogin, which stores the returned session in AppSetting,
 * notifies other screens through EventBus and opens MainActivity. The activity then finishes
 * itself.
 */
package com.norsavel.lovehome.lovehome.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.orhanobut.logger.Logger;
import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.application.BaseApplication;
import com.norsavel.lovehome.common.base.BaseActivity;
import com.norsavel.lovehome.common.data.CommonData;
import com.norsavel.lovehome.common.data.CustomerBean;
import com.norsavel.lovehome.common.data.EventBusBundle;
import com.norsavel.lovehome.common.retrofithttp.CommenMethod;
import com.norsavel.lovehome.common.retrofithttp.XRetrofitUtils;
import com.norsavel.lovehome.common.utils.AppSetting;
import com.norsavel.lovehome.common.utils.CommonUtils;
import com.norsavel.lovehome.common.utils.ImageLoad;
import com.norsavel.lovehome.common.utils.ToastUtils;
import com.norsavel.lovehome.common.utils.XStringUtils;
import com.norsavel.lovehome.common.widget.DelEditTextSmall;
import com.norsavel.lovehome.common.widget.SuperTextView;
import com.norsavel.lovehome.common.widget.TitleBar;
import com.norsavel.lovehome.common.widget.UserProtocol;
import com.norsavel.lovehome.common.widget.VerEditText;
import com.norsavel.lovehome.lovehome.main.AdBean;
import com.norsavel.lovehome.lovehome.main.MainActivity;
import com.norsavel.lovehome.lovehome.webview.WebViewNewsActivity2;

import de.greenrobot.event.EventBus;

import java.util.List;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    protected LinearLayout ll_root;
    protected TitleBar titlebar;

    protected DelEditTextSmall ets_vercode;
    protected VerEditText vet_phone;
    protected DelEditTextSmall ets_invite;
    protected SuperTextView stv_register;
    protected ImageView iv_banner;
    protected UserProtocol up_register;

    public static void start(Context context) {
        Intent it = new Intent(context, RegisterActivity.class);
        context.startActivity(it);
    }

    /**
     * Empty hook that runs last in onCreate, after the views are bound and the ad request is sent;
     * being protected, a subclass can override it and rely on the views already being set.
     */
    protected void iniIntent(){};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // initView must run before initAd, because the ad callbacks use iv_banner and would hit a
        // null field otherwise.
        initView();
        initAd();
        iniIntent();
    }

    private void initAd() {
        commenMethod.getRegisterAd(new CommenMethod.OnAdGetListener() {
            @Override
            public void OnAdGet(List<AdBean> adBeans) {
                // Only the first ad in the list is shown and made clickable. An empty list only
                // logs and leaves the banner's visibility as the layout set it, whereas OnNoneData
                // hides the banner explicitly.
                if (adBeans.size() > 0) {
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
                    Logger.e("暂无注册广告");
                }
            }

            @Override
            public void OnNoneData() {
                iv_banner.setVisibility(View.GONE);
            }
        });
    }

    protected void initView() {
        up_register = (UserProtocol) findViewById(R.id.up_register);
        // Only the protocol link acts here; agreement itself is read later through getIsAgree when
        // the register button is tapped.
        up_register.setOnProtocolClickListener(new UserProtocol.OnProtocolClickListener() {
            @Override
            public void onOkClick() {

            }

            @Override
            public void onProtocolClick() {
                WebViewNewsActivity2.start(RegisterActivity.this, "12", "注册协议");
            }
        });
        iv_banner = (ImageView) findViewById(R.id.iv_banner);
        ets_vercode = (DelEditTextSmall) findViewById(R.id.ets_vercode);
        vet_phone = (VerEditText) findViewById(R.id.vet_phone);
        ets_invite = (DelEditTextSmall) findViewById(R.id.ets_invite);
        stv_register = (SuperTextView) findViewById(R.id.stv_register);
        stv_register.setOnClickListener(this);
        ll_root = (LinearLayout) findViewById(R.id.ll_root);
        titlebar = (TitleBar) findViewById(R.id.titlebar);
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id; stv_register is the only view given this listener, and any other
        // id falls through doing nothing.
        switch (v.getId()) {
            case R.id.stv_register:
                // 注册
               checkRegisterInfo();
                break;
        }
    }


    /**
     * Checks run in a fixed order, and the first failure shows a toast and stops: empty phone,
     * badly formed phone, empty code, then unchecked agreement. Example: a valid phone with an
     * empty code shows the code message even if the agreement is also unchecked. The invite code
     * is never checked.
     */
    private void checkRegisterInfo() {
        String vercode = ets_vercode.getContent();
        String phone = vet_phone.getContent();
        String invitecode = ets_invite.getContent();
        if (XStringUtils.isEmpty(phone)) {
            ToastUtils.showMessage(getString(R.string.phone_can_not_null));
        } else if (!XStringUtils.checkPhoneNum(phone)) {
            ToastUtils.showMessage(getString(R.string.phone_can_not_normal));
        } else if (XStringUtils.isEmpty(vercode)) {
            ToastUtils.showMessage(getString(R.string.vercode_can_not_normal));
        } else if (!up_register.getIsAgree()) {
            ToastUtils.showMessage("请同意《用户协议》");
        } else {
            register(phone, vercode, invitecode);
        }
    }

    //注册
    protected void register(String phone, String vercode, String invitecode) {
        // The dialog cannot be cancelled, so each of the four result callbacks below dismisses it;
        // only onSuccess goes on to log the user in.
        showprogressDialogCanNotCancel();
        // The invite code goes under popularize_code and may be empty, since checkRegisterInfo
        // does not require it.
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("Auth/register")
                .setParams("phone", phone)
                .setParams("code", vercode)
                .setParams("popularize_code", invitecode)
                .setParams("registration_id", JPushInterface.getRegistrationID(BaseApplication.getInstance().getApplicationContext()))
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                ToastUtils.showMessage("注册成功");
                handleLogin(data);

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

    private void handleLogin(String data) {
        // The keyboard is hidden before any early return, so it closes even when the body yields
        // no customer.
        CommonUtils.hideSoft(this, ets_vercode);
        CustomerBean customer = JSON.parseObject(data, CustomerBean.class);
        // If parsing yields null, the method returns and the user stays on this screen. A customer
        // without userInfo skips the storage block below but still opens MainActivity.
        if (customer == null) {
            return;
        }
        CustomerBean.UserInfoBean userInfo = customer.getUserInfo();
        String image_code = customer.getImage_code();
        if (userInfo != null) {
            String customerId = userInfo.getId();
            String phone = userInfo.getPhone();
            String token = customer.getToken();
            String code = userInfo.getPopularize_code();
            String registertation = userInfo.getRegistration();
            //清除Common数据
            CommonData.clearUserPhone();
            CommonData.clearToken();
            CommonData.clearUserId();
            CommonData.clearUserInviteCode();
            AppSetting.putString("USER_INVITE", code);
            // MainActivity.cehckTip reads USER_IS_LOGIN to decide whether to fetch the message
            // badge from the server.
            AppSetting.putBoolean("USER_IS_LOGIN", true);
            AppSetting.putString("USER_ID", customerId);
            AppSetting.putString("USER_TOKEN", token);
            AppSetting.putString("USER_PHONE", phone);
            AppSetting.putString("USER_INFO", data);
            AppSetting.putString("USER_IMAGE", image_code);
            AppSetting.putString("USER_REGISTER", registertation);
            JPushInterface.resumePush(BaseApplication.getInstance());
            // These keys are matched by EventBus subscribers; MainActivity.notifyMainTip, for one,
            // answers NOTIFY_MAIN_TIP by rechecking the badge.
            EventBus.getDefault().post(new EventBusBundle("NOTIFY_RED", ""));
            EventBus.getDefault().post(new EventBusBundle("NOTIFY_MAIN_TIP", ""));
            EventBus.getDefault().post(new EventBusBundle("NOTIFY_FIRST", ""));
            EventBus.getDefault().post(new EventBusBundle("NOTIFY_USER", ""));
        }
        // Finishing after starting MainActivity takes this screen off the back stack, so back from
        // the main screen does not return to registration.
        MainActivity.start(this);
        finish();
    }
}
