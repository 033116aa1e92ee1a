/*
 * Base activity that gives each screen a CommenMethod built in onCreate, routes a tapped ad to the
 * screen its type names, and keeps one progress dialog shared by the two show methods and
 * dismissProgressDialog.
 */
package com.norsavel.lovehome.common.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.norsavel.lovehome.common.data.CommonUrl;
import com.norsavel.lovehome.common.retrofithttp.CommenMethod;
import com.norsavel.lovehome.lovehome.classify.AdClassifyActivity;
import com.norsavel.lovehome.lovehome.main.AdBean;
import com.norsavel.lovehome.lovehome.prodetail.GoodDetailActivity;
import com.norsavel.lovehome.lovehome.webview.WebViewActivity;

public class BaseActivity extends AppCompatActivity {

    protected CommenMethod commenMethod;
    /**
     * Created on the first show and reused after that, so repeated show calls never stack dialogs.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commenMethod = new CommenMethod(this);
    }

    /**
     * Type 1 opens AdClassifyActivity for object_id, 2 opens the goods detail, and 3 opens a web
     * page at CommonUrl.news followed by object_id; any other type does nothing.
     */
    protected void handleAdIntent(AdBean adBean) {
        String type = adBean.getType();
        String object_id = adBean.getObject_id();
        if (type.equals("1")) {
            AdClassifyActivity.start(this, object_id);
        } else if (type.equals("2")) {
            GoodDetailActivity.start(this, object_id);
        } else if (type.equals("3")) {
            WebViewActivity.start(this, CommonUrl.news + object_id);
        }
    }

    public void showprogressDialog() {
        showProgress(true);
    }

    public void showprogressDialogCanNotCancel() {
        showProgress(false);
    }

    public void dismissProgressDialog() {
        // Does nothing when no dialog was ever shown or when it is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showProgress(boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("加载中...");
        }
        // Cancelability is set on every show, so a reused dialog takes the mode of the latest
        // call; an outside touch never closes it.
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(false);
        // A show call while the dialog is already up only changes whether it can be cancelled.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }
}
