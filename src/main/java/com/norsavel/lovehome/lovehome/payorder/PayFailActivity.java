/*
 * Shows the screen reached after a failed payment, offering a phone call to the number passed in
 * or a jump to the order list. The call button first registers a success callback with
 * PermissionUtils, then asks for CALL_PHONE. The activity forwards permission results to
 * PermissionUtils so that callback can run and start ACTION_CALL.
 */
package com.norsavel.lovehome.lovehome.payorder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.base.BaseActivity;
import com.norsavel.lovehome.common.utils.PermissionUtils;
import com.norsavel.lovehome.lovehome.mine.order.orderlist.OrderListActivity;

public class PayFailActivity extends BaseActivity implements View.OnClickListener {

    private static final String TEL = "TEL";
    /**
     * Phone number from the TEL extra; stays null when the extra is absent.
     */
    private String tel;
    private TextView stv_left;
    private TextView stv_right;
    private PermissionUtils premissionUtils;

    public static void start(Context context,String tel) {
        Intent it = new Intent(context, PayFailActivity.class);
        it.putExtra(TEL, tel);
        context.startActivity(it);
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent.getStringExtra(TEL) != null) {
            tel = intent.getStringExtra(TEL);
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payfail);
        premissionUtils = new PermissionUtils(this);
        initView();
        initIntent();
    }

    private void initView() {
        stv_left = (TextView) findViewById(R.id.stv_left);
        stv_left.setOnClickListener(this);
        stv_right = (TextView) findViewById(R.id.stv_right);
        stv_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stv_left:
                // The listener is registered before the request so it is in place when the grant
                // result comes back.
                premissionUtils.registerPermissionListener(new PermissionUtils.IPermissionFinish() {
                    @Override
                    public void permissionSuccess() {

                        Intent it = new Intent();
                        // ACTION_CALL places the call directly instead of opening a dialer, which
                        // is why CALL_PHONE is requested first.
                        it.setData(Uri.parse("tel:" + tel));
                        it.setAction(Intent.ACTION_CALL);
                        startActivity(it);
                    }
                });
                String[] premission = {PermissionUtils.CALL_PHONE};
                premissionUtils.askActivityPermission(premission, PermissionUtils.REQUEST_CODE);
                break;
            case R.id.stv_right:
                OrderListActivity.start(this);
                break;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding PermissionUtils never learns the result, and the call is never
        // placed.
        premissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
