package com.norsaren.mobiltax.main.mine.password;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.norsaren.mobiltax.R;

import java.util.HashMap;
import java.util.Map;

import platform.app.IApplication;
import platform.http.CaSignedRequest;
import platform.http.HttpRequest;
import platform.net.callback.JsonResponseListener;
import platform.util.ToastUtils;
import platform.window.BaseActivity;
import platform.window.SignTaskListener;

/**
 * Change-password screen opened from the settings. It posts the old and the new password to the
 * server's change-password call and shows its answer: a refusal comes back as the listener's toast.
 */
public class MainXiuGaiMiMaActivity extends BaseActivity {
	private Context context;

	/**
	 * Checks the password fields (mine_xiugaimima_fields) under page and posts them with params to
	 * url; done runs once the server accepts. The login pager's password page (LoginFragment) sends
	 * the user name in params for a user not logged in.
	 */
	public static void changePassword(final Context context, IApplication application, View page, final String url,
			final Map<String, String> params, final Runnable done) {
		String oldPassword = ((EditText) page.findViewById(R.id.xiugaimima_old_et)).getText().toString();
		String newPassword = ((EditText) page.findViewById(R.id.xiugaimima_new_et)).getText().toString();
		if (oldPassword.equals("")) {
			ToastUtils.showShort(context, "请输入原密码");
			return;
		}
		if (newPassword.equals("")) {
			ToastUtils.showShort(context, "请输入新密码");
			return;
		}
		if (!newPassword.equals(((EditText) page.findViewById(R.id.xiugaimima_confirm_et)).getText().toString())) {
			ToastUtils.showShort(context, "两次输入的新密码不一致");
			return;
		}
		params.put("password", oldPassword);
		params.put("newpassword", newPassword);
		Log.i("修改密码", url);
		CaSignedRequest request = new CaSignedRequest(HttpRequest.DisplayMode.TOAST, url,
				params, application, context, new JsonResponseListener(
				HttpRequest.DisplayMode.TOAST, application, context) {
			@Override
			public void onData(String data) {
				ToastUtils.showShort(context, "密码修改成功");
				done.run();
			}
		});
		((SignTaskListener) context).startTaskWithProgress(request);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_xiugaimima_act);
		context = this;
		setTitleText("修改密码");
		findViewById(R.id.layout_title_btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.xiugaimima_submit_bt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changePassword(context, application, getWindow().getDecorView(),
						"https://tax-service.example/wbfw/dzswj/externalService/JSON/xgmm", new HashMap<String, String>(), new Runnable() {
					@Override
					public void run() {
						finish();
					}
				});
			}
		});
	}

}
