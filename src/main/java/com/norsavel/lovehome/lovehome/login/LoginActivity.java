/*
 * Logs the user in either by phone and SMS code or through WeChat, and shows an optional ad
 * banner. On the phone path, checkInput validates the fields and login posts to Auth/login. On the
 * WeChat path, mShareAPI fetches the profile, authListener copies it into bindUpBean, and wxLogin
 * posts the openid to Auth/wx_login. Both paths end in handleLogin, which stores the session in
 * AppSetting. If the server has no account for the openid, BindActivity is started with the
 * collected bean. onActivityResult forwards results to mShareAPI so the WeChat authorization can
 * report back.
 */
package com.norsavel.lovehome.lovehome.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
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
import com.norsavel.lovehome.common.widget.VerEditText;
import com.norsavel.lovehome.lovehome.main.AdBean;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private DelEditTextSmall ets_vercode;
    private VerEditText vet_phone;
    private SuperTextView stv_login;
    private ImageView iv_banner_login;
    private TextView tv_register;


    /**
     * Filled by authListener.onComplete and passed to BindActivity when wx_login reports no data.
     */
    BindUpBean bindUpBean = new BindUpBean();
    private ImageView iv_wx;
    /**
     * Created in onCreate; it starts the WeChat request and receives forwarded activity results.
     */
    private UMShareAPI mShareAPI;


    public static void start(Context context) {
        Intent it = new Intent(context, LoginActivity.class);
        // NEW_TASK lets callers start this screen from a context that is not an Activity.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(it);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        UMShareConfig config = new UMShareConfig();
        // Asks for getting user info to go through authorization; the config is applied to
        // mShareAPI right after.
        config.isNeedAuthOnGetUserInfo(true);

        mShareAPI = UMShareAPI.get(this);

        mShareAPI.setShareConfig(config);
        // initView runs before initAd because the ad callbacks use iv_banner_login.
        initView();
        initAd();
    }

    private void initAd() {
        // OnNoneData hides the banner. OnAdGet shows only the first ad, and an empty list only
        // logs, leaving the banner's visibility as the layout set it.
        commenMethod.getLoginAd(new CommenMethod.OnAdGetListener() {
            @Override
            public void OnNoneData() {
                iv_banner_login.setVisibility(View.GONE);
            }

            @Override
            public void OnAdGet(List<AdBean> adBeans) {
                if (adBeans.size() > 0) {
                    // Declared final so the click listener below can capture this ad.
                    final AdBean adBean = adBeans.get(0);
                    ImageLoad.loadImage(adBean.getImg(), iv_banner_login);
                    iv_banner_login.setVisibility(View.VISIBLE);
                    iv_banner_login.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleAdIntent(adBean);
                        }
                    });
                } else {
                    Logger.e("暂无登录广告");
                }
            }


        });
    }

    private void initView() {
        iv_banner_login = (ImageView) findViewById(R.id.iv_banner_login);
        iv_wx = (ImageView) findViewById(R.id.iv_wx);
        iv_wx.setOnClickListener(this);
        ets_vercode = (DelEditTextSmall) findViewById(R.id.ets_vercode);
        vet_phone = (VerEditText) findViewById(R.id.vet_phone);
        tv_register = (TextView) findViewById(R.id.tv_register);
        // Html.fromHtml colors only the trailing register prompt green.
        Spanned spanned = Html.fromHtml("还没帐号？去<font color='#32b16c'>注册~</font>");
        tv_register.setText(spanned);
        stv_login = (SuperTextView) findViewById(R.id.stv_login);
        stv_login.setOnClickListener(this);
        tv_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_wx:

                // The outcome arrives asynchronously through authListener, not as a return value.
                mShareAPI.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);

                break;
            case R.id.stv_login:
                checkInput();
                break;
            case R.id.tv_register:
                RegisterActivity.start(this);
                break;
        }
    }

    /**
     * Checks run in a fixed order: empty phone, then phone format, then empty code. The first
     * failure shows one toast and returns, so an empty phone plus an empty code reports only the
     * phone.
     */
    private void checkInput() {
        String phone = vet_phone.getContent();
        String vercode = ets_vercode.getContent();
        if (XStringUtils.isEmpty(phone)) {
            ToastUtils.showMessage(getString(R.string.phone_can_not_null));
            return;
        }

        if (!XStringUtils.checkPhoneNum(phone)) {
            ToastUtils.showMessage(getString(R.string.phone_can_not_normal));
            return;
        }
        if (XStringUtils.isEmpty(vercode)) {
            ToastUtils.showMessage("验证码不能为空");
            return;
        }


        login(phone, vercode);
    }

    private void login(String phone, String vercode) {
        // A non-cancelable dialog keeps the user from acting again until one of the four callbacks
        // dismisses it.
        showprogressDialogCanNotCancel();
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("Auth/login")
                .setParams("phone", phone)
                .setParams("code", vercode)
                .setParams("registration_id", JPushInterface.getRegistrationID(BaseApplication.getInstance().getApplicationContext()))
                .build();
        // Sends the values as separate key-value params, unlike the bean body used for binding.
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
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

    /**
     * Hides the keyboard, then parses the response. A null parse keeps this screen open. A missing
     * userInfo skips storing the session, but the screen still finishes and returns to whatever
     * started it.
     */
    private void handleLogin(String data) {
        CommonUtils.hideSoft(this, ets_vercode);
        CustomerBean customer = JSON.parseObject(data, CustomerBean.class);
        if (customer != null) {
            CustomerBean.UserInfoBean userInfo = customer.getUserInfo();
            String image_code = customer.getImage_code();
            if (userInfo != null) {
                String customerId = userInfo.getId();
                String phone = userInfo.getPhone();
                String token = customer.getToken();
                String code = userInfo.getPopularize_code();
                String registertation = userInfo.getRegistration();
                String avatar = userInfo.getAvatar();
                // Clearing first ensures values from a previous account are not mixed with the new
                // ones.
                CommonData.clearUserPhone();
                CommonData.clearToken();
                CommonData.clearUserId();
                CommonData.clearUserInviteCode();
                AppSetting.putString("USER_INVITE", code);
                AppSetting.putBoolean("USER_IS_LOGIN", true);
                AppSetting.putString("USER_ID", customerId);
                AppSetting.putString("USER_TOKEN", token);
                AppSetting.putString("USER_PHONE", phone);
                AppSetting.putString("USER_INFO", data);
                AppSetting.putString("USER_IMAGE", image_code);
                AppSetting.putString("USER_HEAD", avatar);
                AppSetting.putString("USER_REGISTER", registertation);
                // Push is turned back on only after the new session is saved.
                JPushInterface.resumePush(BaseApplication.getInstance());
                EventBus.getDefault().post(new EventBusBundle("NOTIFY_RED", ""));
                EventBus.getDefault().post(new EventBusBundle("NOTIFY_MAIN_TIP", ""));
                EventBus.getDefault().post(new EventBusBundle("NOTIFY_FIRST", ""));
                EventBus.getDefault().post(new EventBusBundle("NOTIFY_USER", ""));
            }
            finish();
        }
    }

    /**
     * Receives UMeng's callbacks for the WeChat request; each terminal callback dismisses the
     * dialog opened in onStart.
     */
    UMAuthListener authListener = new UMAuthListener() {
        /**
         * @desc 授权开始的回调
         * @param platform 平台名称
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            ToastUtils.showMessage("授权调起");
            Logger.i("授权调起");
            showprogressDialog();
        }

        /**
         * @desc 授权成功的回调
         * @param platform 平台名称
         * @param action 行为序号
         * @param data 用户资料返回
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            dismissProgressDialog();
            Logger.i("授权成功");
            ToastUtils.showMessage("授权成功");
            // Only the key names are logged, not their values.
            for (Map.Entry<String, String> entry : data.entrySet()) {
                String key = entry.getKey();
                Log.i("TAG", "onComplete: ===========================key：" + key);
            }
            // These profile keys supply the bean fields that binding sends to the server.
            String openid = data.get("openid");
            String name = data.get("screen_name");
            String gender = data.get("gender");
            String header = data.get("profile_image_url");
            bindUpBean.setOpenid(openid);
            // Any gender text containing 女 maps to "2", and anything else maps to "1"; for
            // example, 男 gives "1".
            if (gender.contains("女")) {
                bindUpBean.setSex("2");
            } else {
                bindUpBean.setSex("1");
            }
            bindUpBean.setAvatar(header);
            bindUpBean.setUser_name(name);
            // The bean is filled before the request so that onNoData can hand it to BindActivity.
            wxLogin(openid);
        }

        /**
         * @desc 授权失败的回调
         * @param platform 平台名称
         * @param action 行为序号
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Logger.i("失败：" + t.getMessage());
            ToastUtils.showMessage("授权失败");
            dismissProgressDialog();
        }

        /**
         * @desc 授权取消的回调
         * @param platform 平台名称
         * @param action 行为序号
         */
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Logger.i("取消");
            ToastUtils.showMessage("授权取消");
            dismissProgressDialog();
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets UMShareAPI process the WeChat result and call authListener.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }


    private void wxLogin(String openid) {
        // Uses the cancelable dialog variant, unlike the phone login.
        showprogressDialog();
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("Auth/wx_login")
                .setParams("openid", openid)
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
                // An account already exists for this openid, so it is handled the same way as the
                // phone login.
                handleLogin(data);
            }

            @Override
            public void onNoData() {
                dismissProgressDialog();
                // no account is bound to this WeChat user yet
                BindActivity.start(LoginActivity.this, bindUpBean);
                // Finishing removes this screen from the back stack, so leaving BindActivity does
                // not return here.
                finish();
            }

            @Override
            public void onServerError() {
                dismissProgressDialog();
            }
        });

    }

}
