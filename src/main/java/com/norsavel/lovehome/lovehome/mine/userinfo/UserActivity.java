/*
 * Account settings screen with three rows: personal info, WeChat unbinding and address management.
 * This activity is the listener for all three rows. start() passes a status string that initIntent
 * reads after initView has bound the rows, and that string decides whether the unbind row is
 * visible. Unbinding asks for confirmation through TipDialogAll; only a confirm calls unbind(),
 * which posts to User/unbinding and, on success, shows a toast, finishes the screen and broadcasts
 * NOTIFY_USER.
 */
package com.norsavel.lovehome.lovehome.mine.userinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.base.BaseActivity;
import com.norsavel.lovehome.common.data.EventBusBundle;
import com.norsavel.lovehome.common.dialog.TipDialogAll;
import com.norsavel.lovehome.common.retrofithttp.XRetrofitUtils;
import com.norsavel.lovehome.common.utils.ToastUtils;
import com.norsavel.lovehome.common.widget.ArrorText;
import com.norsavel.lovehome.lovehome.mine.address.list.AddressListActivity;

import de.greenrobot.event.EventBus;

public class UserActivity extends BaseActivity implements View.OnClickListener {

	private ArrorText at_userinfo;
	private ArrorText at_unbindwx_user;
	private ArrorText at_adress;
	/**
	 * Intent extra key that start() writes and initIntent reads.
	 */
	private static final String WX_STATUS = "WX_STATUS";

	/**
	 * wxStatus controls whether the unbind row is shown.
	 */
	public static void start(Context context, String wxStatus) {
		Intent it = new Intent(context, UserActivity.class);
		it.putExtra(WX_STATUS, wxStatus);
		context.startActivity(it);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user);
		initView();
		// Must follow initView, because initIntent changes the visibility of at_unbindwx_user.
		initIntent();
	}

	private void initIntent() {
		Intent intent = getIntent();
		if (intent.getStringExtra(WX_STATUS) != null) {
			// Only "0" hides the row and any other non-null string shows it; if the extra is
			// absent, the layout's default visibility is kept.
			if (intent.getStringExtra(WX_STATUS).equals("0")) {
				at_unbindwx_user.setVisibility(View.GONE);
			} else {
				at_unbindwx_user.setVisibility(View.VISIBLE);
			}
		}
	}

	private void initView() {
		at_userinfo = (ArrorText) findViewById(R.id.at_userinfo);
		at_userinfo.setOnClickListener(this);
		at_unbindwx_user = (ArrorText) findViewById(R.id.at_unbindwx_user);
		at_unbindwx_user.setOnClickListener(this);
		at_adress = (ArrorText) findViewById(R.id.at_adress);
		at_adress.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.at_userinfo:        //个人信息
				UserInfoActivity.start(this);
				break;
			case R.id.at_unbindwx_user:    //解绑微信号
				// onDismiss and onFail are empty, so only onSure leads to a network call.
				new TipDialogAll(this, "是否确定解绑微信", new TipDialogAll.DialogButtonClick() {
					@Override
					public void onDismiss() {

					}

					@Override
					public void onSure() {
						unbind();
					}

					@Override
					public void onFail() {

					}
				});
				break;
			case R.id.at_adress:    //管理地址
				// Passes 2 through to AddressListActivity as given.
				AddressListActivity.start(this, 2);
				break;
		}
	}

	private void unbind() {
		// Unlike the field editors, this uses the plain progress dialog and not the non-cancelable
		// one.
		showprogressDialog();
		XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
				.setUrl("User/unbinding")
				.setParams("none", "")
				.build();
		retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
			@Override
			public void onNetWorkError() {
				dismissProgressDialog();
			}

			@Override
			public void onSuccess(String s) {
				dismissProgressDialog();
				ToastUtils.showMessage("微信解绑成功");
				// finish() only schedules closing, so the event post on the next line still runs
				// inside this callback.
				finish();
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
}
