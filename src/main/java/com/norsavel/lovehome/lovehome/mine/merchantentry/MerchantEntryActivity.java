/*
 * Collects a merchant application (name, phone, company name, cooperation message, a company or
 * non-company choice and an uploaded image) and posts it to "User/merchant". Choosing an image
 * first asks for storage and camera permissions. The uploaded image's url goes into the shared
 * MerchantEntryUpdateBean, and checkInfo later adds the text fields before updateBusiness sends
 * the bean. onActivityResult and onRequestPermissionsResult pass system callbacks on to the two
 * helpers so those flows can finish. Both the back key and the title-bar back button show a
 * confirmation dialog before the screen closes.
 */
package com.norsavel.lovehome.lovehome.mine.merchantentry;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.base.BaseActivity;
import com.norsavel.lovehome.common.dialog.TipDialogAll;
import com.norsavel.lovehome.common.retrofithttp.XRetrofitUtils;
import com.norsavel.lovehome.common.utils.PermissionUtils;
import com.norsavel.lovehome.common.utils.ToastUtils;
import com.norsavel.lovehome.common.utils.XStringUtils;
import com.norsavel.lovehome.common.utils.camera.ImageChoose;
import com.norsavel.lovehome.common.widget.SuperTextView;
import com.norsavel.lovehome.common.widget.TitleBar;
import com.norsavel.lovehome.lovehome.mine.userinfo.ImageBean;

public class MerchantEntryActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar titlebar;
    private EditText et_name;
    private EditText et_phone;
    private EditText et_companyname;
    private TextView tv_image;
    private EditText et_content;
    private PermissionUtils permissionUtils;
    private ImageChoose imageChoose;
    private SuperTextView stv_confirm;
    private TextView tv_yes;
    private TextView tv_no;
    private SuperTextView stv_ok;
    /**
     * Shared by the image callback, which sets company_img, and by checkInfo, which sets the other
     * fields just before submitting.
     */
    private MerchantEntryUpdateBean merchantEntryUpdateBean = new MerchantEntryUpdateBean();
    /**
     * 1 when tv_yes is selected and 2 when tv_no is; defaults to 1 and is sent as the string
     * is_seller.
     */
    private int isCompany = 1;

    public static void start(Context context) {
        Intent it = new Intent(context, MerchantEntryActivity.class);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business);
        // The helpers are built before initView wires the click listeners, so a click can never
        // reach a null permissionUtils or imageChoose.
        initCarme();
        initView();
    }

    private void initCarme() {
        permissionUtils = new PermissionUtils(this);
        imageChoose = new ImageChoose(this);
        // Relative upload path and multipart field name that ImageChoose uses when it sends the
        // picked image.
        imageChoose.setUrl("Public/uploadOne");
        imageChoose.setName("file");
    }


    private void initView() {
        titlebar = (TitleBar) findViewById(R.id.titlebar);
        clickTitlebar();
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        tv_yes = (TextView) findViewById(R.id.tv_yes);
        tv_yes.setOnClickListener(this);
        tv_no = (TextView) findViewById(R.id.tv_no);
        tv_no.setOnClickListener(this);
        et_companyname = (EditText) findViewById(R.id.et_companyname);
        tv_image = (TextView) findViewById(R.id.iv_image);
        et_content = (EditText) findViewById(R.id.et_content);
        stv_confirm = (SuperTextView) findViewById(R.id.stv_ok);
        stv_confirm.setOnClickListener(this);
        tv_image = (TextView) findViewById(R.id.iv_image);
        tv_image.setOnClickListener(this);
        stv_ok = (SuperTextView) findViewById(R.id.stv_ok);
        stv_ok.setOnClickListener(this);
        // Button that fills the form with sample text through filltextData.
        stv_testdata = (SuperTextView) findViewById(R.id.stv_testdata);
        stv_testdata.setOnClickListener(this);
    }
    private SuperTextView stv_testdata;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stv_ok:
                checkInfo();
                break;
            case R.id.iv_image:
                askPermission();
                break;
            case R.id.tv_yes:
                // Works as a radio pair: the chosen option gets the radio drawable and the other
                // gets radio_no, so exactly one appears selected.
                isCompany = 1;
                tv_yes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio, 0, 0, 0);
                tv_no.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_no, 0, 0, 0);

                break;
            case R.id.tv_no:
                isCompany = 2;
                tv_no.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio, 0, 0, 0);
                tv_yes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_no, 0, 0, 0);


                break;
            case R.id.stv_testdata:
                filltextData();
                break;
        }
    }

    /**
     * 填充测试数据
     */
    private void filltextData() {
        // Only the four text fields are filled; no image is set, so checkInfo still requires a
        // real upload before it submits.
        et_name.setText("张三");
        et_phone.setText("13800000000");
        et_companyname.setText("示例科技公司");
        et_content.setText("合作愉快");
    }

    private void askPermission() {
        // The listener is registered before the request, so permissionSuccess can open the picker
        // once all three permissions are granted.
        permissionUtils.registerPermissionListener(new PermissionUtils.IPermissionFinish() {
            @Override
            public void permissionSuccess() {
                imageChoose.showChooseCarme(tv_image);
                // The listener is attached after the picker opens; it parses the upload response
                // JSON into ImageBean and shows and stores its url.
                imageChoose.setOnGetImageListener(new ImageChoose.OnGetImageListener() {
                    @Override
                    public void onImageGet(String data) {
                        ImageBean imageBean = JSON.parseObject(data, ImageBean.class);
                        tv_image.setText(imageBean.getUrl());
                        merchantEntryUpdateBean.setCompany_img(imageBean.getUrl());
                    }
                });
            }
        });
        String[] premission = {PermissionUtils.WRITE_EXTERNAL, PermissionUtils.READ_EXTERNAL, PermissionUtils.CAMERA};
        permissionUtils.askActivityPermission(premission, PermissionUtils.REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the camera or gallery result to ImageChoose, which can only finish picking and
        // uploading through this forward.
        imageChoose.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant result so PermissionUtils can call the registered permissionSuccess.
        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast. For example, a
     * filled name with phone "123" fails checkPhoneNum, shows the phone message and submits
     * nothing.
     */
    private void checkInfo() {
        String name = et_name.getText().toString();
        if (XStringUtils.isEmpty(name)) {
            ToastUtils.showMessage("姓名不能为空");
        } else {
            String phone = et_phone.getText().toString();
            if (XStringUtils.isEmpty(phone)) {
                ToastUtils.showMessage("手机号不能为空");
            } else {
                if (!XStringUtils.checkPhoneNum(phone)) {
                    ToastUtils.showMessage("手机号不是标准手机号");
                } else {
                    String companyname = et_companyname.getText().toString();
                    if (XStringUtils.isEmpty(companyname)) {
                        ToastUtils.showMessage("公司名称不能为空");
                    } else {
                        String content = et_content.getText().toString();
                        if (XStringUtils.isEmpty(content)) {
                            ToastUtils.showMessage("合作意向不能为空");
                        } else {
                            // company_img is set only by the upload callback in askPermission, so
                            // the form cannot be sent until an upload has returned.
                            if (XStringUtils.isEmpty(merchantEntryUpdateBean.getCompany_img())) {
                                ToastUtils.showMessage("请上传营业执照");
                            } else {
                                merchantEntryUpdateBean.setFull_name(name);
                                merchantEntryUpdateBean.setPhone(phone);
                                merchantEntryUpdateBean.setMsg(content);
                                // Turns the int into the string the request expects, for example 2
                                // becomes "2".
                                merchantEntryUpdateBean.setIs_seller(isCompany + "");
                                merchantEntryUpdateBean.setCompany_name(companyname);
                                //提交
                                updateBusiness();
                            }
                        }
                    }
                }
            }
        }
    }


    private void updateBusiness() {
        // The dialog cannot be cancelled, so each of the four result callbacks dismisses it.
        showprogressDialogCanNotCancel();
        // The whole bean is sent as the request parameters through AsynPostByBean.
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder().setUrl("User/merchant").setObjectParams(merchantEntryUpdateBean).build();
        retrofitUtils.AsynPostByBean(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                ToastUtils.showMessage("上传成功");
                // Only success closes the screen; on network, server or no-data results the form
                // stays filled so the user can try again.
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

    private void clickTitlebar() {
        titlebar.setOnTitlebarClickListener(new TitleBar.TitlebarClick() {
            @Override
            public void onRightClick() {

            }

            @Override
            public void onBackClick() {
                handleBack();
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through the same confirmation dialog as the title-bar back
        // button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
        }
        return false;
    }

    private void handleBack() {
        // Only onSure finishes the activity; dismissing the dialog or choosing the other button
        // leaves the form open.
        new TipDialogAll(MerchantEntryActivity.this, "编辑内容未提交，是否退出？", new TipDialogAll.DialogButtonClick() {
            @Override
            public void onDismiss() {
            }

            @Override
            public void onSure() {
                finish();
            }

            @Override
            public void onFail() {
            }
        });

    }
}
