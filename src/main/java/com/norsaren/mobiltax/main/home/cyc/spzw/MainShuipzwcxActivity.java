/*
 * Collects input for a tax receipt check in one of two forms and opens the matching detail screen.
 * The radio group shows one input panel, hides the other and records the choice in checkedId. The
 * query button validates only the chosen form's fields and picks SpzwcxMxActivity or
 * SpzwcxCcsMxActivity. It then passes every field's text as intent extras for that screen to read.
 */
package com.norsaren.mobiltax.main.home.cyc.spzw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norsaren.mobiltax.R;

import platform.app.IApplication;
import platform.util.ToastUtils;
import platform.window.BaseActivity;

public class MainShuipzwcxActivity extends BaseActivity {

	Context context;
	IApplication app;
	private Button btn_cx;
	private TextView layoutTitle;
	private RadioGroup rg_xz;
	private RadioButton rb_zz,rb_ccs;
	private LinearLayout shescx_spzwcx, shescx_spzwcx_wszm,shescx_spzwcx_checs;
	
	private EditText et_nsrsbh,et_dzjksh,et_jine;
	EditText et_cph;//车牌号
	private EditText et_ccs_dzjksh;
	private EditText et_ccs_jine;
	/**
	 * Starts as the first form's radio id, so pressing query before touching the radio group
	 * validates and opens the first form.
	 */
	int checkedId=R.id.radio_wszm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cyc_spzw_main_act);
		
		context = this;
		app = (IApplication) getApplication();
		
		layoutTitle = (TextView) this.findViewById(R.id.layout_title_txt_title);
		layoutTitle.setText( "税票真伪查询");
		
		btn_cx = (Button) this.findViewById(R.id.btn_shuipzwcx_cx);
		rg_xz= (RadioGroup) this.findViewById(R.id.rg_xz);
		rb_zz= (RadioButton) this.findViewById(R.id.radio_wszm);
		rb_ccs= (RadioButton) this.findViewById(R.id.radio_chs);
		shescx_spzwcx= (LinearLayout) this.findViewById(R.id.shescx_spzwcx);
		shescx_spzwcx_wszm= (LinearLayout) this.findViewById(R.id.shescx_spzwcx_wszm);
		shescx_spzwcx_checs= (LinearLayout) this.findViewById(R.id.shescx_spzwcx_checs);
		
		
		et_nsrsbh = (EditText) this.findViewById(R.id.spzwcx_main_et_nsrsbh);
		et_dzjksh = (EditText) this.findViewById(R.id.spzwcx_main_et_dzjksh);
		et_jine = (EditText) this.findViewById(R.id.spzwcx_main_et_jine);
		et_cph = (EditText) this.findViewById(R.id.spzwcx_main_ccs_cph);
		et_ccs_dzjksh = (EditText) this.findViewById(R.id.spzwcx_main_ccs_dzjksh);// 电子缴款书号
		et_ccs_jine = (EditText) this.findViewById(R.id.spzwcx_main_ccs_jine);
	
		rg_xz.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Stored on the activity because the click listener reads it later; the parameter
				// has the same name as the field, hence the qualified assignment.
				MainShuipzwcxActivity.this.checkedId=checkedId;
				// Only visibility changes here, so text typed into the hidden panel stays in its
				// fields and is still sent as extras.
				switch (checkedId) {
				case R.id.radio_wszm:
					shescx_spzwcx_wszm.setVisibility(View.VISIBLE);
					shescx_spzwcx_checs.setVisibility(View.GONE);
					break;
				case R.id.radio_chs:
					shescx_spzwcx_checs.setVisibility(View.VISIBLE);
					shescx_spzwcx_wszm.setVisibility(View.GONE);
					break;
				}
				
			}
		});

		
		btn_cx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String nsrsbh = et_nsrsbh.getText().toString();
				String dzjksh = et_dzjksh.getText().toString();// 电子缴款书号
				String jine = et_jine.getText().toString();
				
				String cph = et_cph.getText().toString();//车牌号
				String spzw_ccs_dzjksh = et_ccs_dzjksh.getText().toString();
				String spzw_ccs_jine = et_ccs_jine.getText().toString();//金额
				
				
				Intent intent = new Intent();
				
				Class t=null;
				
				// Each branch first checks for empty fields in order, stopping at the first one
				// with a toast and returning before any screen opens; only then are minimum
				// lengths checked. Amount fields are only checked for being non-empty.
				switch (checkedId) {
				case R.id.radio_wszm:
					if (nsrsbh.equals("")) {
						ToastUtils.showShort(MainShuipzwcxActivity.this, "请输入纳税人识别号");
						return;
					} else if (dzjksh.equals("")) {
						ToastUtils.showShort(MainShuipzwcxActivity.this, "请输入电子缴款号");
						return;
					} else if (jine.equals("")) {
						ToastUtils.showShort(MainShuipzwcxActivity.this, "请输入金额");
						return;
					}
					// Example: an 8-character identifier passes while a 7-character one is
					// rejected; the payment number below must have at least 17 characters.
					if(nsrsbh.length()<8){
						ToastUtils.showShort(MainShuipzwcxActivity.this, "请输入正确的纳税人识别号");
						return;
					}
					if(dzjksh.length()<17){
						ToastUtils.showShort(MainShuipzwcxActivity.this, "请输入正确的电子缴款号");
						return;
					}
					t=SpzwcxMxActivity.class;
					break;
				case R.id.radio_chs:
					if (cph.equals("")) {
						ToastUtils.showShort(MainShuipzwcxActivity.this, "请输入车牌号");
						return;
					} else if (spzw_ccs_dzjksh.equals("")) {
						ToastUtils.showShort(MainShuipzwcxActivity.this, "请输入电子缴款号");
						return;
					} else if (spzw_ccs_jine.equals("")) {
						ToastUtils.showShort(MainShuipzwcxActivity.this, "请输入金额");
						return;
					}
					// Plate number needs at least 7 characters (a 6-character entry is rejected),
					// and the payment number at least 17, as in the first branch.
					if(cph.length()<7){
						ToastUtils.showShort(MainShuipzwcxActivity.this, "请输入正确的车牌号");
						return;
					}
					if(spzw_ccs_dzjksh.length()<17){
						ToastUtils.showShort(MainShuipzwcxActivity.this, "请输入正确的电子缴款号");
						return;
					}
					t=SpzwcxCcsMxActivity.class;
					break;
				}
				intent.setClass(context, t);
				// All six extras are sent whichever branch ran, and the first three are read from
				// the fields again. The first detail screen reads "nsrsbh", "dzsphm" and "sjje";
				// the vehicle one reads "cph", "dzsphm_css" and "sjje_css".
				intent.putExtra("nsrsbh", et_nsrsbh.getText().toString());
				intent.putExtra("dzsphm", et_dzjksh.getText().toString());
				intent.putExtra("sjje", et_jine.getText().toString());
				//传递车牌号等到车船税
				intent.putExtra("cph", cph);
				intent.putExtra("dzsphm_css", spzw_ccs_dzjksh);
				intent.putExtra("sjje_css", spzw_ccs_jine);
				
				context.startActivity(intent);
			}
		});

	}

}
