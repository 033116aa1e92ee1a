package com.norsavel.lovehome.lovehome.mine.userinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.base.BaseActivity;
import com.norsavel.lovehome.common.data.EventBusBundle;
import com.norsavel.lovehome.common.retrofithttp.XRetrofitUtils;
import com.norsavel.lovehome.common.utils.ImageLoad;
import com.norsavel.lovehome.common.utils.PermissionUtils;
import com.norsavel.lovehome.common.utils.camera.ImageChoose;
import com.norsavel.lovehome.common.widget.ArrorText;
import com.norsavel.lovehome.common.widget.TitleBar;
import com.norsavel.lovehome.lovehome.mine.changephone.ChangePhoneActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

/**
 * Personal info from User/index: avatar, nickname, age, signature, introduction and phone. Each
 * row opens its change screen with the current value; the avatar is replaced by a picture
 * uploaded through User/upload and saved with User/set_info. The info reloads on NOTIFY_USER.
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar titlebar;
    private ImageView iv_avatar;
    private ArrorText at_nike;
    private ArrorText at_age;
    private ArrorText at_signature;
    private ArrorText at_introduce;
    private ArrorText at_phone;
    private UserBean userBean = new UserBean();
    private PermissionUtils permissionUtils;
    private ImageChoose imageChoose;

    public static void start(Context context) {
        Intent it = new Intent(context, UserInfoActivity.class);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        EventBus.getDefault().register(this);
        initCarme();
        initView();
        getUserInfo();
    }

    private void initCarme() {
        permissionUtils = new PermissionUtils(this);
        imageChoose = new ImageChoose(this);
        imageChoose.setUrl("User/upload");
        imageChoose.setName("file");
    }

    private void initView() {
        titlebar = (TitleBar) findViewById(R.id.titlebar);
        titlebar.setTitle("个人信息");
        titlebar.setOnTitlebarClickListener(new TitleBar.TitlebarClick() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
        iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        iv_avatar.setOnClickListener(this);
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
            case R.id.iv_avatar:
                askPermission();
                break;
            case R.id.at_nike:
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
                ChangePhoneActivity.start(this);
                break;
        }
    }

    private void askPermission() {
        permissionUtils.registerPermissionListener(new PermissionUtils.IPermissionFinish() {
            @Override
            public void permissionSuccess() {
                imageChoose.setOnGetImageListener(new ImageChoose.OnGetImageListener() {
                    @Override
                    public void onImageGet(String data) {
                        ImageBean imageBean = JSON.parseObject(data, ImageBean.class);
                        changeAvatar(imageBean.getUrl());
                    }
                });
                imageChoose.showChooseCarme(iv_avatar);
            }
        });
        String[] premission = {PermissionUtils.WRITE_EXTERNAL, PermissionUtils.READ_EXTERNAL, PermissionUtils.CAMERA};
        permissionUtils.askActivityPermission(premission, PermissionUtils.REQUEST_CODE);
    }

    /**
     * Saves the uploaded picture as the avatar; the other fields go out empty and stay unchanged.
     */
    private void changeAvatar(String url) {
        showprogressDialogCanNotCancel();
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("User/set_info")
                .setParams("sex", "")
                .setParams("name", "")
                .setParams("area", "")
                .setParams("signature", "")
                .setParams("avatar", url)
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                EventBus.getDefault().post(new EventBusBundle("NOTIFY_USER", ""));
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

    private void getUserInfo() {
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
                userBean = JSON.parseObject(data, UserBean.class);
                ImageLoad.loadCircleImage(userBean.getAvatar(), iv_avatar);
                at_nike.setContent(userBean.getUser_name());
                at_age.setContent(userBean.getAge());
                at_signature.setContent(userBean.getSignature());
                at_introduce.setContent(userBean.getSelf_introduction());
                at_phone.setContent(userBean.getPhone());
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

    @Subscribe
    public void notifyUser(EventBusBundle eventBusBundle) {
        if (eventBusBundle.getKey().equals("NOTIFY_USER")) {
            getUserInfo();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        imageChoose.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
