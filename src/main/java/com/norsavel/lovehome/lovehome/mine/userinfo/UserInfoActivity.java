/*
 * Shows the user's profile and lets each row open an edit screen. onCreate inflates the layout,
 * registers with the default EventBus, wires the title bar and five rows, then fetches User/index.
 * The reply replaces userBean and fills the avatar and row texts. A row click passes the current
 * userBean value to the matching change screen, and a NOTIFY_USER event repeats the fetch.
 * Registration in onCreate is paired with unregistration in onDestroy.
 */
package com.norsavel.lovehome.lovehome.mine.userinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.base.BaseActivity;
import com.norsavel.lovehome.common.data.EventBusBundle;
import com.norsavel.lovehome.common.retrofithttp.XRetrofitUtils;
import com.norsavel.lovehome.common.utils.ImageLoad;
import com.norsavel.lovehome.common.widget.ArrorText;
import com.norsavel.lovehome.common.widget.TitleBar;
import com.norsavel.lovehome.lovehome.mine.changephone.ChangePhoneActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

/**
 * Personal info from User/index: avatar, nickname, age, signature, introduction and phone. Each
 * row opens its change screen with the current value. The info reloads on NOTIFY_USER.
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar titlebar;
    private ImageView iv_avatar;
    private ArrorText at_nike;
    private ArrorText at_age;
    private ArrorText at_signature;
    private ArrorText at_introduce;
    private ArrorText at_phone;
    /**
     * Starts as an empty bean, so a row tapped before the reply arrives passes a null value
     * instead of failing on a null bean. onSuccess replaces it with the parsed reply.
     */
    private UserBean userBean = new UserBean();

    /**
     * Takes no extras, because the screen loads everything itself from User/index.
     */
    public static void start(Context context) {
        Intent it = new Intent(context, UserInfoActivity.class);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        // Registered before the first fetch, so a NOTIFY_USER posted while the screen is open
        // triggers a reload.
        EventBus.getDefault().register(this);
        // initView must run before getUserInfo, because onSuccess writes into the views it looks
        // up.
        initView();
        getUserInfo();
    }

    private void initView() {
        titlebar = (TitleBar) findViewById(R.id.titlebar);
        titlebar.setTitle("个人信息");
        titlebar.setOnTitlebarClickListener(new TitleBar.TitlebarClick() {
            @Override
            public void onBackClick() {
                // Back only closes this screen, and nothing is handed back to the caller.
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
        iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        at_nike = (ArrorText) findViewById(R.id.at_nike);
        at_nike.setOnClickListener(this);
        at_age = (ArrorText) findViewById(R.id.at_age);
        at_age.setOnClickListener(this);
        at_signature = (ArrorText) findViewById(R.id.at_signature);
        at_signature.setOnClickListener(this);
        at_introduce = (ArrorText) findViewById(R.id.at_introduce);
        at_introduce.setOnClickListener(this);
        at_phone = (ArrorText) findViewById(R.id.at_phone);
        at_phone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.at_nike:
                // Each row hands over the value from the last successful load. Before any load
                // succeeds, that value is null.
                ChangeNikeActivity.start(this, userBean.getUser_name());
                break;
            case R.id.at_age:
                ChangeAgeActivity.start(this, userBean.getAge());
                break;
            case R.id.at_signature:
                ChangeSignatureActivity.start(this, userBean.getSignature());
                break;
            case R.id.at_introduce:
                ChangeIntroduceActivity.start(this, userBean.getSelf_introduction());
                break;
            case R.id.at_phone:
                // Unlike the other four rows, the phone row passes no current value.
                ChangePhoneActivity.start(this);
                break;
        }
    }

    private void getUserInfo() {
        // All four callbacks dismiss the dialog, so every outcome closes it.
        showprogressDialog();
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("User/index")
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                // fastjson fills UserBean through its setters and ignores keys that have no
                // matching setter.
                userBean = JSON.parseObject(data, UserBean.class);
                ImageLoad.loadCircleImage(userBean.getAvatar(), iv_avatar);
                at_nike.setContent(userBean.getUser_name());
                at_age.setContent(userBean.getAge());
                at_signature.setContent(userBean.getSignature());
                at_introduce.setContent(userBean.getSelf_introduction());
                at_phone.setContent(userBean.getPhone());
            }

            // On no data, server error or network error, the rows keep their previous content and
            // userBean is left unchanged.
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

    @Subscribe
    public void notifyUser(EventBusBundle eventBusBundle) {
        // Every EventBusBundle posted on the default bus reaches this method, but only the
        // NOTIFY_USER key reloads; other keys are ignored.
        if (eventBusBundle.getKey().equals("NOTIFY_USER")) {
            getUserInfo();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the bus from delivering events to a destroyed activity and from
        // holding a reference to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
