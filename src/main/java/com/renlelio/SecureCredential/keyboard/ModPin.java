/*
 * Shows a modal keypad dialog that collects an old PIN and a new PIN entered twice, all eight
 * digits long, and checks the old one through the BaseService before accepting the change. run is
 * meant for a dedicated thread: it prepares a Looper, builds the dialog, wires every keypad button
 * and then blocks in Looper.loop until dismissing the dialog quits that looper. Each field shows
 * only asterisks while the real digits sit in a parallel array indexed by cursor position. The
 * outcome goes back through verifyResult, oldPin and newPin, and the shared CountDownLatch tells
 * the waiting caller when to read them.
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
import android.widget.Toast;

import com.renlelio.SecureCredential.base.BaseService;
import com.renlelio.SecureCredential.util.KeyBoardViewGroup;
import com.renlelio.SecureCredential.util.ResourceUtil;

import java.util.concurrent.CountDownLatch;

public class ModPin extends Pin {

	/**
	 * Each array holds the real digit at the same index as its asterisk in the matching field; ten
	 * slots leave room for the one-past-the-end copies during insert and delete.
	 */
	private String[] pinData_old, pinData_one, pinData_two;
	private String pinString_one, pinString_two;
	private EditText pin_old, pin_one, pin_two;
	public String newPin, oldPin;
	/**
	 * Hides Pin.containerID; the constructor sets both to the same value.
	 */
	public String containerID;

	public ModPin(CountDownLatch downLatch, Context mContext, BaseService base,
			String path, String containerID) {
		super(downLatch, mContext, base, path, containerID);
		this.containerID = containerID;
	}

	@Override
	public void run() {
		pinData_old = new String[10];
		pinData_one = new String[10];
		pinData_two = new String[10];
		inputPin = "";
		oldPin = "";
		newPin = "";
		pinString_two = "";
		pinString_one = "";

		// A Dialog created on this thread needs a Looper here to deliver its events; Looper.loop
		// at the end of run then services them.
		Looper.prepare();
		alert = new AlertDialog.Builder(mContext).create();
		final Looper dialogLooper = Looper.myLooper();
		// Any cancel, whether on success, on too many failures or on the back key, dismisses the
		// dialog and so quits this looper, letting run return and the thread end.
		alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				dialogLooper.quit();
			}
		});
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View pinViewOne = inflater.inflate(
				ResourceUtil.getLayoutId(mContext, "modpin"), null);
		// A system alert window lets the dialog appear from a non-Activity context; showing it
		// requires the app to hold the overlay permission.
		alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		alert.setView(pinViewOne);
		pinViewOne.setFocusable(true);
		pinViewOne.setFocusableInTouchMode(true);
		alert.setCanceledOnTouchOutside(false);

		alert.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					// Back is reported as a failure (-1) and the latch is released so the caller
					// does not stay blocked.
					verifyResult = -1;
					downLatch.countDown();
					alert.cancel();
				}
				return false;
			}
		});
		alert.show();

		pin_old = (EditText) pinViewOne.findViewById(ResourceUtil.getId(
				mContext, "oldpin"));
		pin_one = (EditText) pinViewOne.findViewById(ResourceUtil.getId(
				mContext, "newpin_one"));
		pin_two = (EditText) pinViewOne.findViewById(ResourceUtil.getId(
				mContext, "newpin_two"));

		// TYPE_NULL keeps the system soft keyboard away, so only the custom keypad buttons feed
		// these fields.
		pin_one.setInputType(InputType.TYPE_NULL);
		pin_one.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				pin_one.getTextSize() + 15);

		pin_two.setInputType(InputType.TYPE_NULL);
		pin_two.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				pin_two.getTextSize() + 15);

		pin_old.setInputType(InputType.TYPE_NULL);
		pin_old.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				pin_old.getTextSize() + 15);

		textView = (TextView) pinViewOne.findViewById(ResourceUtil.getId(
				mContext, "result"));
		keyBoardViewGroup = (KeyBoardViewGroup) pinViewOne
				.findViewById(ResourceUtil.getId(mContext, "myGroupView"));

		int count = keyBoardViewGroup.getChildCount();
		for (int index = 0; index < count; index++) {
			mButton = (Button) keyBoardViewGroup.getChildAt(index);

			// buttonText is read when the listener is created, so each listener keeps its own
			// button's label even though mButton is reassigned on every loop pass.
			mButton.setOnClickListener(new OnClickListener() {
				String buttonText = mButton.getText().toString();

				public void onClick(View v) {
					Editable editable_old = pin_old.getText();
					Editable editable_one = pin_one.getText();
					Editable editable_two = pin_two.getText();
					// The focused field decides which of the three fields and arrays a key press
					// edits.
					View view = alert.getCurrentFocus();
					if (buttonText.equals("\u9000\u683c")) {
						if (view.getId() == pin_one.getId()) {
							int selection = pin_one.getSelectionStart();
							if (editable_one != null && editable_one.length() > 0 && selection > 0) {
								// Removes the asterisk before the cursor, then shifts later digits
								// one slot left; e.g. with three digits and the cursor at 2, index
								// 1 is removed and slots 2 and 3 move to 1 and 2.
								editable_one.delete(selection - 1, selection);
								for (int i = selection - 1; i <= editable_one.length(); i++) {
									pinData_one[i] = pinData_one[i + 1];
								}
							}
						} else if (view.getId() == pin_two.getId()) {
							int twoSelection = pin_two.getSelectionStart();
							if (editable_two != null && editable_two.length() > 0 && twoSelection > 0) {
								editable_two.delete(twoSelection - 1,twoSelection);
								for (int i = twoSelection - 1; i <= editable_two.length(); i++) {
									pinData_two[i] = pinData_two[i + 1];
								}
							}
						} else if (view.getId() == pin_old.getId()) {
							int oldSelection = pin_old.getSelectionStart();
							if (editable_old != null && editable_old.length() > 0 && oldSelection > 0) {
								editable_old.delete(oldSelection - 1,oldSelection);
								for (int i = oldSelection - 1; i <= editable_old.length(); i++) {
									pinData_old[i] = pinData_old[i + 1];
								}
							}
						}
					} else if (buttonText.equals("\u5b8c\u6210")) {
						// All three fields must be full before the old PIN is checked; otherwise
						// only a length hint is shown.
						if (editable_one.length() == 8
								&& editable_two.length() == 8
								&& editable_old.length() == 8) {
							oldPin = "";
							for (int index = 0; index < 8; index++) {
								oldPin += pinData_old[index];
							}
							// A result code of 0 means the old PIN was accepted; any other value
							// counts as a failed attempt and clears the old field.
							verifyResult = base.checkPin(oldPin, containerID).getResultCode();
							if (verifyResult != 0) {
								textView.setText("\u60a8\u8f93\u5165\u7684PIN\u7801\u4e0d\u6b63\u786e\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
								textView.setTextColor(Color.RED);
								tryCount++;
								editable_old.delete(0, editable_old.length());
							}
							// The fourth failure (tryCount reaches 4) ends the dialog and releases
							// the latch while verifyResult is still non-zero.
							if (tryCount > 3) {
								Toast.makeText(mContext, "\u539f\u59cb\u5bc6\u7801\u9519\u8bef\u6b21\u6570\u8d85\u8fc73\u6b21",Toast.LENGTH_SHORT).show();
								downLatch.countDown();
								alert.cancel();
							}
							if (verifyResult != 0) {
								return;
							}
							pinString_one = "";
							for (int index = 0; index < 8; index++) {
								pinString_one += pinData_one[index];
							}
							pinString_two = "";
							for (int i = 0; i < 8; i++) {
								pinString_two += pinData_two[i];
							}
							// Only when both new entries match is newPin set and the dialog
							// closed; a mismatch leaves the fields as typed for correction.
							if (!pinString_one.equals(pinString_two)) {
								textView.setText("\u4e24\u6b21\u8f93\u5165\u7684pin\u4e0d\u540c");
								textView.setTextColor(Color.RED);
							} else {
								newPin = pinString_one;
								downLatch.countDown();
								alert.cancel();
							}
						} else {
							textView.setText("\u8bf7\u8f93\u51658\u4f4dPIN\u7801");
							textView.setTextColor(Color.RED);
						}
					} else {
						if (view.getId() == pin_one.getId()){
							if (pin_one.length() < 8) {
								int position = pin_one.getSelectionStart();
								// Inserts an asterisk at the cursor and shifts stored digits right
								// to keep them aligned; e.g. with digits in slots 0..2 and the
								// cursor at 1, the loop copies slot 2 to 3 and 1 to 2, then the
								// new digit goes into slot 1.
								editable_one.insert(position, "*");
								for (int i = editable_one.length() - 2; i >= position; i--) {
									pinData_one[i + 1] = pinData_one[i];
								}
								pinData_one[position] = buttonText;
							} else {
								textView.setText("\u8f93\u5165\u957f\u5ea6\u4e0d\u80fd\u8d85\u8fc78\u4f4d");
								textView.setTextColor(Color.RED);
							}
						}else if (view.getId() == pin_two.getId()){
							if (pin_two.length() < 8) {
								int position = pin_two.getSelectionStart();
								editable_two.insert(position, "*");
								for (int i = editable_two.length() - 2; i >= position; i--) {
									pinData_two[i + 1] = pinData_two[i];
								}
								pinData_two[position] = buttonText;
							} else {
								textView.setText("\u8f93\u5165\u957f\u5ea6\u4e0d\u80fd\u8d85\u8fc78\u4f4d");
								textView.setTextColor(Color.RED);
							}
						}else if (view.getId() == pin_old.getId()){
							if (pin_old.length() < 8) {
								int position = pin_old.getSelectionStart();
								editable_old.insert(position, "*");
								for (int i = editable_old.length() - 2; i >= position; i--) {
									pinData_old[i + 1] = pinData_old[i];
								}
								pinData_old[position] = buttonText;
							} else {
								textView.setText("\u8f93\u5165\u957f\u5ea6\u4e0d\u80fd\u8d85\u8fc78\u4f4d");
								textView.setTextColor(Color.RED);
							}
						}
					}
				}
			});
		}
		Looper.loop();
	}

}
