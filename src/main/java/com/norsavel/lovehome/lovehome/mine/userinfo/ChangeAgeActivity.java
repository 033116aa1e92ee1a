/*
 * Lets the user edit their age in one text field, check it is a whole number from 18 to 60, and
 * send it to User/set_info. start() puts the current value in the intent under INFO. onCreate
 * binds the views and then fills the field from that extra. A confirm click runs changeInfo, then
 * changeAge, then an asynchronous post. Only a successful reply broadcasts NOTIFY_USER, shows a
 * toast and closes the screen; the other callbacks just close the progress dialog.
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

public class ChangeAgeActivity extends BaseActivity {
	/**
	 * Extra key that both start() and initIntent use; it must match on both sides or the field
	 * starts empty.
	 */
	protected static final String INFO = "INFO";

	protected TitleBar titlebar;
	protected DelEditText det_change;
	protected SuperTextView stv_confirm;

	public static void start(Context context, String info) {
		Intent it = new Intent(context, ChangeAgeActivity.class);
		it.putExtra(INFO, info);
		context.startActivity(it);
	}

	private void initIntent() {
		Intent intent = getIntent();
		// Without the extra the field keeps its layout default. With it, the caret is moved to the
		// end of the filled-in text.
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
		// initIntent must run after initView, because it writes into det_change, which stays null
		// until initView binds it.
		initIntent();
	}

	protected void initView() {
		titlebar = (TitleBar) findViewById(R.id.titlebar);
		titlebar.setTitle("修改年龄");
		det_change = (DelEditText) findViewById(R.id.det_change);
		// The parse below still handles empty or non-numeric text.
		det_change.setInputType(InputType.TYPE_CLASS_NUMBER);
		stv_confirm = (SuperTextView) findViewById(R.id.stv_confirm);
		stv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeInfo();
			}
		});
	}

	protected void changeInfo() {
		changeAge(det_change.getContent());
	}

	private void changeAge(String ageText) {
		int age;
		try {
			age = Integer.parseInt(ageText);
			// The bounds are inclusive: "18" and "60" pass, while "17" and "61" show the range
			// message and stop before any dialog or request.
			if (!(age >= 18 && age <= 60)) {
				ToastUtils.showMessage("年龄大于18小于60");
				return;
			}
		} catch (NumberFormatException e) {
			ToastUtils.showMessage("年龄格式错误");
			return;
		}

		// The dialog appears only once validation passes, and each of the four callbacks dismisses
		// it.
		showprogressDialogCanNotCancel();
		// The other profile keys go out as empty strings, and the age is sent as its decimal text,
		// so 25 becomes "25".
		XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
				.setUrl("User/set_info")
				.setParams("sex", "")
				.setParams("name", "")
				.setParams("area", "")
				.setParams("signature", "")
				.setParams("age", age + "")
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
				ToastUtils.showMessage("修改成功");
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
