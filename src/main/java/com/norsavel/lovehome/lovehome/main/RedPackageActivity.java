/*
 * Shows a red-package screen where tapping the button posts to user/quan to claim a coupon. A
 * successful response goes into RedPackageDialog2, and either of its buttons posts a NOTIFY_USER
 * event on EventBus and closes the activity. Pressing back posts to User/is_receive and finishes
 * without waiting for a reply. Network, server and empty-data results are not handled.
 */
package com.norsavel.lovehome.lovehome.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.base.BaseActivity;
import com.norsavel.lovehome.common.data.EventBusBundle;
import com.norsavel.lovehome.common.dialog.RedPackageDialog2;
import com.norsavel.lovehome.common.retrofithttp.XRetrofitUtils;
import com.norsavel.lovehome.common.utils.StatusBarUtils;
import com.norsavel.lovehome.common.widget.TitleBar;

import de.greenrobot.event.EventBus;

public class RedPackageActivity extends BaseActivity {

    private TitleBar titlebar_redpackage;

    /**
     * Uses only the given context, so a caller outside an activity would need NEW_TASK on the
     * intent, which is not set here.
     */
    public static void start(Context context) {
        Intent it = new Intent(context, RedPackageActivity.class);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.transparencyBar(this);
        setContentView(R.layout.activity_redpackage);

        ImageView iv_btn_redpackcge = (ImageView) findViewById(R.id.iv_btn_redpackcge);

        titlebar_redpackage = (TitleBar) findViewById(R.id.titlebar_redpackage);

        titlebar_redpackage.setOnTitlebarClickListener(new TitleBar.TitlebarClick() {
            @Override
            public void onRightClick() {

            }

            @Override
            public void onBackClick() {
                // isReward runs before finish, but its request is asynchronous and its callbacks
                // are empty, so the screen closes whatever the result.
                isReward();
                finish();
            }
        });

        iv_btn_redpackcge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getRed();

            }
        });

    }

    /**
     * 领取优惠券
     */
    private void getRed() {
        // The "none" parameter with an empty value is the only thing sent with the coupon request.
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("user/quan")
                .setParams("none","")
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener(){
            @Override
            public void onNetWorkError() {

            }

            @Override
            public void onSuccess(String data) {

                // The raw response string is passed to the dialog as data, and both dialog
                // callbacks share the same reference to this activity.
                RedPackageDialog2 dialog = new RedPackageDialog2(RedPackageActivity.this, new RedPackageDialog2.DialogButtonClick() {
                    @Override
                    public void onSure() {

                        // Sure and cancel do the same thing: each posts NOTIFY_USER with an empty
                        // payload and finishes, so subscribers cannot tell which button was
                        // pressed.
                        EventBus.getDefault().post(new EventBusBundle("NOTIFY_USER",""));
                        finish();
                    }

                    @Override
                    public void onCancel() {

                        EventBus.getDefault().post(new EventBusBundle("NOTIFY_USER",""));
                        finish();
                    }
                },data);
            }

            // No data, server errors and network errors all leave the activity open and show
            // nothing to the user.
            @Override
            public void onNoData() {

            }

            @Override
            public void onServerError() {

            }
        });
    }

    /**
     * 看没用领取奖励
     */

    private void isReward(){
        // Sends status "2" to User/is_receive. Since onSuccess ignores the response, this call
        // changes nothing on the client.
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("User/is_receive")
                .setParams("status","2")
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener(){

            @Override
            public void onNetWorkError() {

            }

            @Override
            public void onSuccess(String data) {


            }

            @Override
            public void onNoData() {

            }

            @Override
            public void onServerError() {

            }
        });
    }
}
