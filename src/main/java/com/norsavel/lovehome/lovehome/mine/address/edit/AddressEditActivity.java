/*
 * Shows a form for one address and saves it. start passes an AddressDetialBean, or null, as a
 * parcelable extra. initIntent fills the fields and the id from it, and initView must run first
 * because initIntent writes to its views. tv_default flips isDefault and redraws its icon; tv_save
 * validates the four fields in order, stopping at the first failure with a toast, then posts them.
 * On success it posts NOTIFY_ADDRESS, which AddressListActivity subscribes to, and closes.
 */
package com.norsavel.lovehome.lovehome.mine.address.edit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.base.BaseActivity;
import com.norsavel.lovehome.common.data.EventBusBundle;
import com.norsavel.lovehome.common.retrofithttp.XRetrofitUtils;
import com.norsavel.lovehome.common.utils.ToastUtils;
import com.norsavel.lovehome.common.utils.XStringUtils;
import com.norsavel.lovehome.common.widget.TitleBar;

import de.greenrobot.event.EventBus;

/**
 * Adds an address (started with null) or edits the given one, through User/addAddress: with an
 * id the server edits that address, without one it adds a new one.
 */
public class AddressEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key shared by start, which writes it, and initIntent, which reads it.
     */
    private static final String ADDRESS = "ADDRESS";
    private TitleBar titlebar;
    private EditText et_name;
    private EditText et_phone;
    private EditText et_area;
    private EditText et_address;
    private TextView tv_default;
    private TextView tv_save;
    /**
     * Stays null when adding. saveAddress sends the id param only when this is set.
     */
    private String id;
    /**
     * The only source of the is_default param, sent as "1" when true and "0" when false.
     */
    private boolean isDefault = false;

    public static void start(Context context, AddressDetialBean address) {
        Intent it = new Intent(context, AddressEditActivity.class);
        it.putExtra(ADDRESS, address);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addressedit);
        initView();
        initIntent();
    }

    private void initIntent() {
        AddressDetialBean address = getIntent().getParcelableExtra(ADDRESS);
        if (address != null) {
            titlebar.setTitle("编辑收货地址");
            id = address.getId();
            et_name.setText(address.getName());
            et_phone.setText(address.getPhone());
            et_area.setText(address.getArea());
            et_address.setText(address.getAddress());
            // Comparing from the literal side keeps a null is_default from throwing. Only the
            // string "1" counts as default.
            isDefault = "1".equals(address.getIs_default());
        } else {
            titlebar.setTitle("添加收货地址");
        }
        // Runs in both branches so the icon matches isDefault from the first frame.
        showDefault();
    }

    private void initView() {
        titlebar = (TitleBar) findViewById(R.id.titlebar);
        titlebar.setOnTitlebarClickListener(new TitleBar.TitlebarClick() {
            @Override
            public void onBackClick() {
                finish();
            }

            // The right button of the title bar has no action on this screen.
            @Override
            public void onRightClick() {

            }
        });
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_area = (EditText) findViewById(R.id.et_area);
        et_address = (EditText) findViewById(R.id.et_address);
        tv_default = (TextView) findViewById(R.id.tv_default);
        tv_default.setOnClickListener(this);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_default:
                isDefault = !isDefault;
                showDefault();
                break;
            case R.id.tv_save:
                checkInfo();
                break;
        }
    }

    private void showDefault() {
        if (isDefault) {
            tv_default.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cart_choose_ok, 0, 0, 0);
        } else {
            tv_default.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cart_choose_no, 0, 0, 0);
        }
    }

    private void checkInfo() {
        // Each field is trimmed before checking, so input made only of spaces counts as empty, and
        // the trimmed text is what gets saved.
        String name = et_name.getText().toString().trim();
        if (XStringUtils.isEmpty(name)) {
            ToastUtils.showMessage("收货人不能为空");
            return;
        }
        String phone = et_phone.getText().toString().trim();
        if (XStringUtils.isEmpty(phone)) {
            ToastUtils.showMessage(getString(R.string.phone_can_not_null));
            return;
        }
        // The format check runs only after the empty check, so each case shows its own message.
        if (!XStringUtils.checkPhoneNum(phone)) {
            ToastUtils.showMessage(getString(R.string.phone_can_not_normal));
            return;
        }
        String area = et_area.getText().toString().trim();
        if (XStringUtils.isEmpty(area)) {
            ToastUtils.showMessage("所在地区不能为空");
            return;
        }
        String address = et_address.getText().toString().trim();
        if (XStringUtils.isEmpty(address)) {
            ToastUtils.showMessage("详细地址不能为空");
            return;
        }
        saveAddress(name, phone, area, address);
    }

    private void saveAddress(String name, String phone, String area, String address) {
        // A dialog that cannot be cancelled blocks repeat taps on save until one of the four
        // callbacks dismisses it.
        showprogressDialogCanNotCancel();
        XRetrofitUtils.Builder builder = new XRetrofitUtils.Builder()
                .setUrl("User/addAddress");
        if (id != null) {
            builder.setParams("id", id);
        }
        // The boolean goes out as "1" or "0", the same encoding initIntent reads back.
        XRetrofitUtils retrofitUtils = builder
                .setParams("name", name)
                .setParams("phone", phone)
                .setParams("area", area)
                .setParams("address", address)
                .setParams("is_default", isDefault ? "1" : "0")
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            // On any failure the dialog closes but the form stays open with its input, so the user
            // can save again.
            @Override
            public void onNetWorkError() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                ToastUtils.showMessage("保存成功");
                // Posted before finish so that a subscribed list reloads while this screen closes.
                EventBus.getDefault().post(new EventBusBundle("NOTIFY_ADDRESS", ""));
                finish();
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
}
