/*
 * Collects a taxpayer name and ID number and opens MainDjListActivity with them as the extras "xm"
 * and "sfzjhm" when the query button is clicked. Text watchers on both fields call
 * updateSubmitState after every edit, so the button's enabled state and background follow the
 * current field contents. The click handler still checks the input itself, in a fixed order,
 * before it starts the next screen.
 */
package com.norsaren.mobiltax.main.home.ccs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.home.ccs.dj.MainDjListActivity;

import platform.util.ToastUtils;
import platform.window.BaseActivity;

public class CcsDjsfyzActivity extends BaseActivity {

	Button submitButton;

	// 用户点击查询按钮，将姓名和证件号码信息传递到车船税登记结果页面

	Context context;
	private TextView titleView;
	EditText nameInput, idCardInput;

	String idCard;
	String taxpayerName;

	/**
	 * Enables the button only when both fields hold at least one character; if either is empty,
	 * the button is disabled and the corner_thin background is set so it looks disabled.
	 */
	public void updateSubmitState() {
		if (nameInput.getText().length() == 0 || idCardInput.getText().length() == 0) {
			submitButton.setEnabled(false);
			submitButton.setBackgroundResource(R.drawable.corner_thin);
		} else {
			submitButton.setEnabled(true);
			submitButton.setBackgroundResource(R.drawable.btn_submit_selector);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.checsb_sfyz);
		context = this;

		titleView = (TextView) findViewById(R.id.layout_title_txt_title);
		titleView.setText("车船税申报");

		nameInput = (EditText) findViewById(R.id.public_css_main_xm);
		idCardInput = (EditText) findViewById(R.id.public_css_main_sfz);

		submitButton = (Button) findViewById(R.id.public_css_main_bt);
		submitButton.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The checks run in order: ID empty, then name empty, then ID length. With both
				// fields empty the first branch is taken, so the name toast appears only once an
				// ID has been typed.
				if ("".equals(idCardInput.getText().toString())) {

				} else if ("".equals(nameInput.getText().toString())) {

					ToastUtils.showLong(context, "请填写姓名");
				} else {

					taxpayerName = nameInput.getText().toString();
					idCard = idCardInput.getText().toString();
					// Only the length is checked: an ID of 16 characters or fewer is rejected with
					// a toast, while 17 or more, such as an 18-character ID, goes on to the list
					// screen.
					if (idCard.length() < 17) {
						ToastUtils.showLong(context, "请输入正确的身份证信息");

					} else {
						Intent intent = null;
						intent = new Intent(CcsDjsfyzActivity.this, MainDjListActivity.class);
						intent.putExtra("xm", taxpayerName);
						intent.putExtra("sfzjhm", idCard);
						startActivity(intent);

					}

				}

			}

		});

		// 在姓名输入框中输入字符时，更新查询按钮的状态
		nameInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Runs after the change is applied, so the lengths read in updateSubmitState
				// already include this edit.
				updateSubmitState();
			}
		});

		// 在证件号码输入框中输入字符时，更新查询按钮的状态
		idCardInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				updateSubmitState();
			}
		});

	}
}
