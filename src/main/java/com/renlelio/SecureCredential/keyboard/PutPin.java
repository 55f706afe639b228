/*
 * Shows a modal keypad dialog for one eight-digit PIN and verifies it through the BaseService. run
 * prepares a Looper on the calling thread, builds the dialog and keypad listeners, then blocks in
 * Looper.loop. It stays there until a success, a fourth failure or the back key releases the latch
 * and quits the looper. Typed digits are kept in pinData behind asterisks in the field, and the
 * caller reads verifyResult and inputPin once the latch opens.
 */
package com.renlelio.SecureCredential.keyboard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.graphics.Color;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renlelio.SecureCredential.base.BaseService;
import com.renlelio.SecureCredential.util.KeyBoardViewGroup;
import com.renlelio.SecureCredential.util.ResourceUtil;

import java.util.concurrent.CountDownLatch;

public class PutPin extends Pin {

	private String pinString = "";
	private EditText mEditText;
	/**
	 * Real digits, indexed like the asterisks in mEditText; the two spare slots absorb the
	 * one-past-the-end copies during insert and delete.
	 */
	private String[] pinData = new String[10];
	public String containerID;

	public PutPin(CountDownLatch downLatch, Context mContext,
			BaseService base, String path, String containerID) {
		super(downLatch, mContext, base, path, containerID);
		this.containerID = containerID;
	}

	@Override
	public void run() {
		pinString = "";
		inputPin = "";

		Looper.prepare();
		alert = new AlertDialog.Builder(mContext).create();
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View pinViewOne = inflater.inflate(
				ResourceUtil.getLayoutId(mContext, "pin"), null);
		alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		alert.setView(pinViewOne);
		pinViewOne.setFocusable(true);
		pinViewOne.setFocusableInTouchMode(true);
		alert.setCanceledOnTouchOutside(false);
		alert.setTitle("\u8bf7\u8f93\u5165pin\u7801");
		alert.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					verifyResult = -1;
					downLatch.countDown();
					alert.cancel();
					// No dismiss listener is installed here, so the looper is quit directly to let
					// run return.
					Looper.myLooper().quit();
				}
				return false;
			}
		});
		alert.show();
		mEditText = (EditText) pinViewOne.findViewById(ResourceUtil.getId(mContext, "pininputdata"));
		mEditText.setInputType(InputType.TYPE_NULL);
		mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				mEditText.getTextSize() + 15);
		textView = (TextView) pinViewOne.findViewById(ResourceUtil.getId(mContext, "result"));
		keyBoardViewGroup = (KeyBoardViewGroup) pinViewOne.findViewById(ResourceUtil.getId(mContext, "myGroupView"));
		int childNum = keyBoardViewGroup.getChildCount();
		for (int index = 0; index < childNum; index++) {
			mButton = (Button) keyBoardViewGroup.getChildAt(index);
			// As in ModPin, buttonText is captured per listener at creation, not read from the
			// shared mButton at click time.
			mButton.setOnClickListener(new OnClickListener() {
				String buttonText = mButton.getText().toString();

				public void onClick(View v) {
					Editable editable = mEditText.getText();
					if (buttonText.equals("\u9000\u683c")) {
						int selection = mEditText.getSelectionStart();
						if (editable != null && editable.length() > 0 && selection > 0) {
							editable.delete(selection - 1, selection);
							for (int i = selection - 1; i <= editable.length(); i++) {
								pinData[i] = pinData[i + 1];
							}
						}
					} else if (buttonText.equals("\u5b8c\u6210")) {
						if (editable.length() == 8) {
							pinString = "";
							for (int i = 0; i < 8; i++) {
								pinString += pinData[i];
							}
							// inputPin holds the last attempt whatever the outcome; only a result
							// code of 0 from checkPin means it was accepted.
							verifyResult = base.checkPin(pinString, containerID).getResultCode();
							inputPin = pinString;
							if (verifyResult != 0) {
								textView.setText("\u60a8\u8f93\u5165\u7684PIN\u7801\u4e0d\u6b63\u786e\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
								textView.setTextColor(Color.RED);
								tryCount++;
								editable.delete(0, editable.length());
							}
							// The dialog closes on acceptance or once tryCount reaches 4; in the
							// latter case verifyResult stays non-zero for the caller.
							if (verifyResult == 0 || tryCount > 3) {
								downLatch.countDown();
								alert.cancel();
								Looper.myLooper().quit();
							}
						} else {
							textView.setText("\u8bf7\u8f93\u51658\u4f4dPIN\u7801");
							textView.setTextColor(Color.RED);
						}
					} else {
						if (editable.length() < 8) {
							int position = mEditText.getSelectionStart();
							// Same insert-and-shift as ModPin: e.g. with digits in slots 0..3 and
							// the cursor at 4, the loop runs from 3 down to 4, so it does nothing
							// and the new digit lands in slot 4.
							editable.insert(position, "*");
							for (int i = editable.length() - 2; i >= position; i--) {
								pinData[i + 1] = pinData[i];
							}
							pinData[position] = buttonText;
						} else {
							textView.setText("\u8f93\u5165\u957f\u5ea6\u4e0d\u80fd\u8d85\u8fc78\u4f4d");
							textView.setTextColor(Color.RED);
						}
					}
				}
			});
		}
		Looper.loop();
	}

}
