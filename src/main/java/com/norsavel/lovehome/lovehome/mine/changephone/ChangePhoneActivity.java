/*
 * Lets a logged-in user replace their phone number. The old-phone field is pre-filled from
 * CommonData with its code button hidden. The OK button validates the new number and its code,
 * then posts both to "user/editPhone". On success it wipes the session from both AppSetting and
 * CommonData, posts NOTIFY_MAIN and opens MainActivity.
 */
package com.norsavel.lovehome.lovehome.mine.changephone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.base.BaseActivity;
import com.norsavel.lovehome.common.data.CommonData;
import com.norsavel.lovehome.common.data.EventBusBundle;
import com.norsavel.lovehome.common.retrofithttp.XRetrofitUtils;
import com.norsavel.lovehome.common.utils.AppSetting;
import com.norsavel.lovehome.common.utils.ToastUtils;
import com.norsavel.lovehome.common.utils.XStringUtils;
import com.norsavel.lovehome.common.widget.DelEditTextSmall;
import com.norsavel.lovehome.common.widget.SuperTextView;
import com.norsavel.lovehome.common.widget.VerEditText;
import com.norsavel.lovehome.lovehome.main.MainActivity;

import de.greenrobot.event.EventBus;

public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener {


    private static final String ID = "ID";
    private VerEditText vet_oldphone;
    private DelEditTextSmall dets_vercode1;
    private VerEditText vet_newphone;
    private DelEditTextSmall dets_vercode2;
    private SuperTextView stv_changephone;

    public static void start(Context context) {
        Intent it = new Intent(context, ChangePhoneActivity.class);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changephone);
        initView();
    }

    private void initView() {
        vet_oldphone = (VerEditText) findViewById(R.id.vet_oldphone);
        vet_oldphone.setContent(CommonData.getUserPhone());
        vet_oldphone.isShowVerCode(false);
        dets_vercode1 = (DelEditTextSmall) findViewById(R.id.dets_vercode1);
        vet_newphone = (VerEditText) findViewById(R.id.vet_newphone);
        dets_vercode2 = (DelEditTextSmall) findViewById(R.id.dets_vercode2);
        // The field is bound to the layout id stv_ok, which onClick matches to start validation.
        stv_changephone = (SuperTextView) findViewById(R.id.stv_ok);
        stv_changephone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stv_ok:
                checkInfo();
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure with its own message: a missing number,
     * then a malformed number, then a missing code. For example, an empty number never reaches the
     * format check.
     */
    private void checkInfo() {
        String newphone = vet_newphone.getContent().toString();
        if (XStringUtils.isEmpty(newphone)) {
            ToastUtils.showMessage("新手机号不能为空");
            return;
        }
        if (!XStringUtils.checkPhoneNum(newphone)) {
            ToastUtils.showMessage("新手机号不是标准手机号");
            return;
        }
        // The code is only checked for being non-empty; whether it is correct is decided by the
        // server.
        String vercode2 = dets_vercode2.getContent();
        if (XStringUtils.isEmpty(vercode2)) {
            ToastUtils.showMessage("新手机号验证码不能为空");
            return;
        }
        changePhone(newphone, vercode2);
    }

    private void changePhone(String new_phone, String new_code) {
        // Each of the four callbacks dismisses this dialog, so every request outcome clears it.
        showprogressDialog();
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("user/editPhone")
                .setParams("new_phone", new_phone)
                .setParams("new_code", new_code)
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                dismissProgressDialog();
            }

            @Override
            public void onServerError() {
                dismissProgressDialog();
            }

            @Override
            public void onNoData() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                ToastUtils.showMessage("修改成功");
                // Phone changed: log the user out and return to the main screen
                AppSetting.putBoolean("USER_IS_LOGIN", false);
                AppSetting.putString("USER_TOKEN", "");
                AppSetting.putString("USER_ID", "");

                CommonData.clearToken();
                CommonData.clearUserPhone();
                CommonData.clearUserId();
                CommonData.clearUserInviteCode();
                CommonData.clearUserLoginName();
                // Announcing the logout first gives listeners the chance to reset before
                // MainActivity is started.
                EventBus.getDefault().post(new EventBusBundle("NOTIFY_MAIN", ""));
                MainActivity.start(ChangePhoneActivity.this);
            }
        });
    }
}
