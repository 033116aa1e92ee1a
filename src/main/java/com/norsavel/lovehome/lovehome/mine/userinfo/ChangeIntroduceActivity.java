/*
 * Edits the self-introduction text and sends it to User/set_info under self_introduction, with
 * sex, name, area and signature sent empty. It follows the same start, then initView, then
 * initIntent flow as the other change screens and shares the activity_changeinfo layout. No input
 * type is set and no check is made, so any content, including empty text, is posted. A successful
 * reply posts NOTIFY_USER and closes the screen without a toast; failures only dismiss the dialog.
 */
package com.norsavel.lovehome.lovehome.mine.userinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.base.BaseActivity;
import com.norsavel.lovehome.common.data.EventBusBundle;
import com.norsavel.lovehome.common.retrofithttp.XRetrofitUtils;
import com.norsavel.lovehome.common.widget.DelEditText;
import com.norsavel.lovehome.common.widget.SuperTextView;
import com.norsavel.lovehome.common.widget.TitleBar;

import de.greenrobot.event.EventBus;

public class ChangeIntroduceActivity extends BaseActivity {
	/**
	 * Intent extra key holding the current introduction that is used to fill the field.
	 */
	protected static final String INFO = "INFO";

	protected TitleBar titlebar;
	protected DelEditText det_change;
	protected SuperTextView stv_confirm;

	public static void start(Context context, String info) {
		Intent it = new Intent(context, ChangeIntroduceActivity.class);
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
		// Runs after initView, since it needs the det_change reference that initView sets.
		initIntent();
	}

	protected void initView() {
		titlebar = (TitleBar) findViewById(R.id.titlebar);
		titlebar.setTitle("修改个人介绍");
		det_change = (DelEditText) findViewById(R.id.det_change);
		stv_confirm = (SuperTextView) findViewById(R.id.stv_confirm);
		stv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeInfo();
			}
		});
	}

	protected void changeInfo() {
		changeIntroduction(det_change.getContent());
	}

	private void changeIntroduction(String introduce) {
		// The progress dialog cannot be cancelled, so the user waits until one of the callbacks
		// dismisses it.
		showprogressDialogCanNotCancel();
		XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
				.setUrl("User/set_info")
				.setParams("sex", "")
				.setParams("name", "")
				.setParams("area", "")
				.setParams("signature", "")
				.setParams("self_introduction", introduce)
				.build();
		retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
			@Override
			public void onNetWorkError() {
				dismissProgressDialog();

			}

			@Override
			public void onSuccess(String s) {
				dismissProgressDialog();
				// The NOTIFY_USER event goes to any subscriber on the default EventBus before
				// finish().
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
