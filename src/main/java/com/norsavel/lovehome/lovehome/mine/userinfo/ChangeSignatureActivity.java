/*
 * Reuses the nickname screen to edit the personal signature. It overrides initView to set a new
 * title after the parent's setup. It overrides changeInfo so that the confirm button posts the
 * text to User/set_info under signature, skipping the nickname length check. The layout, text
 * input type and INFO prefill all come from ChangeNikeActivity.
 */
package com.norsavel.lovehome.lovehome.mine.userinfo;

import android.content.Context;
import android.content.Intent;

import com.norsavel.lovehome.common.data.EventBusBundle;
import com.norsavel.lovehome.common.retrofithttp.XRetrofitUtils;

import de.greenrobot.event.EventBus;

public class ChangeSignatureActivity extends ChangeNikeActivity {
	/**
	 * The parent's start is static and hidden rather than overridden, so callers must use this
	 * class name to open the signature screen.
	 */
	public static void start(Context context, String info) {
		Intent it = new Intent(context, ChangeSignatureActivity.class);
		it.putExtra(INFO, info);
		context.startActivity(it);
	}

	@Override
	protected void initView() {
		super.initView();
		// Must come after super.initView(), which sets the nickname title and binds titlebar.
		titlebar.setTitle("修改个性签名");
	}

	@Override
	protected void changeInfo() {
		changeContent(det_change.getContent());
	}

	private void changeContent(String content) {
		// Any text, including empty, is sent; sex, name and area go out as empty strings.
		showprogressDialogCanNotCancel();
		XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
				.setUrl("User/set_info")
				.setParams("sex", "")
				.setParams("name", "")
				.setParams("area", "")
				.setParams("signature", content)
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
