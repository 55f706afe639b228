/*
 * Lets the user edit a nickname. onCreate fills the edit box from the application's shared
 * personal info and wires the save label. On save, empty input opens a notice dialog; otherwise
 * sendRequest posts the text under key "nc". When the signed request's JSON response arrives, the
 * name is written back into shared personal info, RESULT_OK is set and the screen finishes, so the
 * caller can redraw from that shared state.
 */
package com.norsaren.mobiltax.main.mine.gerzlws;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norsaren.mobiltax.R;

import java.util.HashMap;
import java.util.Map;

import platform.app.IApplication;
import platform.http.CaSignedRequest;
import platform.http.HttpRequest;
import platform.net.callback.JsonResponseListener;
import platform.window.BaseActivity;
import platform.window.SignTaskListener;

public class GrzlNameActivity extends BaseActivity {
	EditText nameEdit;
	TextView saveButton;
	TextView titleText;
	Context context;
	private IApplication app;
	Dialog dialog;
	Intent resultIntent;

	/**
	 * Shows progress first, then hands a CaSignedRequest to startTaskWithProgress. The cast needs
	 * this activity to implement SignTaskListener, or it throws ClassCastException at runtime.
	 */
	private void sendRequest(String url, Map<String, String> params) {
		this.showProgress();
		Log.i("个人资料", url);
		Log.i("个人资料", params.toString());
		CaSignedRequest saveRequest = new CaSignedRequest(HttpRequest.DisplayMode.WINDOW, url,
				params, app, context,
				new JsonResponseListener(HttpRequest.DisplayMode.WINDOW, app, context) {
					@Override
					public void onData(String data) {
						Log.i("个人资料", url);
						Log.i("个人资料", params.toString());
						// The stored name is read again from the edit box when the response comes,
						// not taken from params, so any typing done while waiting is what ends up
						// in shared state.
						if (params.get("nc") != null) {
							app.getAppState().getPersonalInfo()
									.setName(nameEdit.getText().toString());
							GrzlNameActivity.this.setResult(RESULT_OK,
									resultIntent);
							GrzlNameActivity.this.finish();
						}
					}
				});
		((SignTaskListener) context).startTaskWithProgress(saveRequest);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.grzl_name_activity);
		context = this;
		app = (IApplication) getApplication();
		titleText = (TextView) findViewById(R.id.layout_title_txt_title);
		titleText.setText("昵称");
		saveButton = (TextView) findViewById(R.id.qiansfhj_del);
		saveButton.setVisibility(View.VISIBLE);
		saveButton.setText("保存");
		saveButton.setTextColor(context.getResources().getColor(R.color.blue1));
		nameEdit = (EditText) findViewById(R.id.public_grzl_main_name);
		// Seeds the box with the current name, so saving without changes resends the same value.
		nameEdit.setText(app.getAppState().getPersonalInfo().getName());
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only zero length is rejected; whitespace such as a single space passes and is
				// sent.
				if (nameEdit.getText().toString().length() == 0) {
					showNameDialog();
				} else {
					Map<String, String> params = new HashMap<String, String>();
					params.put("nc", nameEdit.getText().toString());
					sendRequest(
							"https://profile-service.example/wbfw/dzswj/externalService/JSON/grzl",
							params);

				}
			}
		});

	}

	public void showNameDialog() {
		AlertDialog.Builder builder1 = null;
		LayoutInflater flater1 = getLayoutInflater();
		// Inflates the notice layout used for an empty name. The built dialog is kept in the
		// dialog field so the button listener can reach it.
		View view1 = flater1.inflate(R.layout.gerzlws_name_dialog, (ViewGroup) findViewById(R.id.main_gerzlws_dialog));
		builder1 = new AlertDialog.Builder(new ContextThemeWrapper(this,
				R.style.AppTheme));
		builder1.setView(view1).setPositiveButton("好的",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						dialog.show();
					}
				});

		dialog = builder1.create();
		dialog.show();
	}
}
