/*
 * Edits the nickname, accepting only 2 to 7 characters, and posts it to User/set_info with the
 * other profile keys empty. initView and changeInfo are protected so that ChangeSignatureActivity
 * can reuse the screen: it keeps this layout and input type, changes the title and sends its own
 * request. Startup binds the views first and then fills the field from the INFO extra. A
 * successful reply posts NOTIFY_USER and finishes; failures only close the progress dialog.
 */
package com.norsavel.lovehome.lovehome.mine.userinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;

import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.base.BaseActivity;
import com.norsavel.lovehome.common.data.EventBusBundle;
import com.norsavel.lovehome.common.retrofithttp.XRetrofitUtils;
import com.norsavel.lovehome.common.utils.ToastUtils;
import com.norsavel.lovehome.common.widget.DelEditText;
import com.norsavel.lovehome.common.widget.SuperTextView;
import com.norsavel.lovehome.common.widget.TitleBar;

import de.greenrobot.event.EventBus;

public class ChangeNikeActivity extends BaseActivity {
	/**
	 * ChangeSignatureActivity also reads this key, so renaming it affects both screens.
	 */
	protected static final String INFO = "INFO";

	protected TitleBar titlebar;
	protected DelEditText det_change;
	protected SuperTextView stv_confirm;

	public static void start(Context context, String info) {
		Intent it = new Intent(context, ChangeNikeActivity.class);
		it.putExtra(INFO, info);
		context.startActivity(it);
	}

	private void initIntent() {
		Intent intent = getIntent();
		if (intent.getStringExtra(INFO) != null) {
			String info = intent.getStringExtra(INFO);
			det_change.setEdittext(info);
			det_change.moveCursorToEnd(info);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changeinfo);
		initView();
		initIntent();
	}

	/**
	 * Overridden by the subclass, which calls this first and then replaces the title.
	 */
	protected void initView() {
		titlebar = (TitleBar) findViewById(R.id.titlebar);
		titlebar.setTitle("修改昵称");
		det_change = (DelEditText) findViewById(R.id.det_change);
		// The signature screen inherits this as well.
		det_change.setInputType(InputType.TYPE_CLASS_TEXT);
		stv_confirm = (SuperTextView) findViewById(R.id.stv_confirm);
		stv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeInfo();
			}
		});
	}

	/**
	 * This is the hook the subclass overrides, so the length check in changeName applies only to
	 * the nickname screen.
	 */
	protected void changeInfo() {
		changeName(det_change.getContent());
	}

	private void changeName(final String name) {
		// The length counts chars and both ends are inclusive: "A" fails, "Tom" passes, and an
		// 8-character name fails. Empty text also fails, and the request is never built.
		if (!(name.length() >= 2 && name.length() <= 7)) {
			ToastUtils.showMessage("长度被限制");
			return;
		}
		showprogressDialogCanNotCancel();
		XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
				.setUrl("User/set_info")
				.setParams("sex", "")
				.setParams("name", name)
				.setParams("area", "")
				.setParams("signature", "")
				.build();

		retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
			@Override
			public void onNetWorkError() {
				dismissProgressDialog();

			}

			@Override
			public void onSuccess(String s) {
				dismissProgressDialog();
				EventBus.getDefault().post(new EventBusBundle("NOTIFY_USER", ""));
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
