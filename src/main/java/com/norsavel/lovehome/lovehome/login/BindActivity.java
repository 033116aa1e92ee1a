/*
 * Binds a phone number to a WeChat-authorized account by reusing the inherited registration form.
 * start() packs a BindUpBean under BIND_INFO, and iniIntent reads it back into bindInfo. The
 * overridden register completes that bean with the form values and the push registration id, then
 * posts it to Auth/binding. On success, handleLogin stores the returned session in AppSetting,
 * resumes push, posts four EventBus refresh events and opens MainActivity. register relies on
 * bindInfo having been read from the intent beforehand.
 */
package com.norsavel.lovehome.lovehome.login;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.norsavel.lovehome.common.application.BaseApplication;
import com.norsavel.lovehome.common.data.CommonData;
import com.norsavel.lovehome.common.data.CustomerBean;
import com.norsavel.lovehome.common.data.EventBusBundle;
import com.norsavel.lovehome.common.retrofithttp.XRetrofitUtils;
import com.norsavel.lovehome.common.utils.AppSetting;
import com.norsavel.lovehome.common.utils.CommonUtils;
import com.norsavel.lovehome.common.utils.ToastUtils;
import com.norsavel.lovehome.lovehome.main.MainActivity;

import de.greenrobot.event.EventBus;

public class BindActivity extends RegisterActivity {
    /**
     * Extra key shared by start(), which writes the Parcelable bean, and iniIntent, which reads
     * it.
     */
    public static final String BIND_INFO = "BIND_INFO";
    /**
     * Holds the WeChat profile collected on the login screen (openid, sex, avatar, user name);
     * register adds the phone fields before sending it whole.
     */
    private BindUpBean bindInfo;

    public static void start(Context context, BindUpBean data) {
        Intent it = new Intent(context, BindActivity.class);
        it.putExtra(BIND_INFO, data);
        context.startActivity(it);
    }

    @Override
    protected void iniIntent() {
        Intent intent = getIntent();
        // Assigns only when the extra is present; otherwise the field keeps its previous value.
        if (intent.getParcelableExtra(BIND_INFO) != null) {
            bindInfo = intent.getParcelableExtra(BIND_INFO);
        }
    }

    @Override
    protected void initView() {
        // The super call runs first so the inherited views exist before they are relabeled for
        // binding.
        super.initView();
        titlebar.setTitle("绑定手机号");
        stv_register.setText("确认绑定");
        vet_phone.setType(5);
    }

    @Override
    protected void register(String phone, String vercode, String invitecode) {

        bindInfo.setPhone(phone);
        bindInfo.setPopularize_code(invitecode);
        bindInfo.setSms_code(vercode);
        // The JPush registration id is sent so the server can address push messages to this
        // device.
        bindInfo.setRegistration_id(JPushInterface.getRegistrationID(BaseApplication.getInstance().getApplicationContext()));
        showprogressDialogCanNotCancel();
        // setObjectParams sends the whole bean, so the WeChat fields set earlier travel together
        // with the form values.
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("Auth/binding")
                .setObjectParams(bindInfo)
                .build();
        // Every outcome closes the non-cancelable dialog, but only onSuccess moves on; the other
        // outcomes leave the user on this screen to retry.
        retrofitUtils.AsynPostByBean(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                ToastUtils.showMessage("绑定成功");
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
     * A null parse result does nothing and keeps the screen open. A customer without userInfo
     * skips storing the session, but MainActivity is still opened.
     */
    private void handleLogin(String data) {
        CommonUtils.hideSoft(this, iv_banner);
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
                // Old session values are cleared before the new ones are written, so no field from
                // an earlier account survives.
                CommonData.clearUserPhone();
                CommonData.clearToken();
                CommonData.clearUserId();
                CommonData.clearUserInviteCode();
                AppSetting.putString("USER_INVITE", code);
                AppSetting.putBoolean("USER_IS_LOGIN", true);
                AppSetting.putString("USER_ID", customerId);
                AppSetting.putString("USER_TOKEN", token);
                AppSetting.putString("USER_PHONE", phone);
                // Keeps the full raw response JSON as well as the individual fields extracted
                // above.
                AppSetting.putString("USER_INFO", data);
                AppSetting.putString("USER_IMAGE", image_code);
                AppSetting.putString("USER_HEAD", avatar);
                AppSetting.putString("USER_REGISTER", registertation);
                // Push is resumed only once a session has been stored.
                JPushInterface.resumePush(BaseApplication.getInstance());
                // Subscribers listening for these four tags refresh after login; the bundle
                // payload is an empty string.
                EventBus.getDefault().post(new EventBusBundle("NOTIFY_RED", ""));
                EventBus.getDefault().post(new EventBusBundle("NOTIFY_MAIN_TIP", ""));
                EventBus.getDefault().post(new EventBusBundle("NOTIFY_FIRST", ""));
                EventBus.getDefault().post(new EventBusBundle("NOTIFY_USER", ""));
            }
            // The user goes on to MainActivity, whereas LoginActivity only finishes.
            MainActivity.start(this);
            finish();
        }
    }


}
