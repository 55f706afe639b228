/*
 * Collects an ID number, a name and a code, and keeps the submit button enabled only while all
 * three are filled. One TextWatcher shared by the three fields calls updateSubmitState on every
 * edit. A click checks the ID number and name again and starts SheBaoChooseInsuranceActivity with
 * extras "zjhm", "xm" and "SBDJ" set to true. When the start intent's "isCompany" extra is false
 * or absent, the ID field is filled in from the application state.
 */
package com.norsaren.mobiltax.main.home.shebao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norsaren.mobiltax.R;

import platform.app.IApplication;
import platform.util.ToastUtils;
import platform.window.BaseActivity;

@SuppressWarnings("deprecation")
public class MainSheBaoActivity extends BaseActivity{
    Context context;

    /**
     * Cast from getApplication(), so the application class must be an IApplication or onCreate
     * throws ClassCastException.
     */
    IApplication app;

    EditText idCardEdit;
    EditText nameEdit;
    EditText codeEdit;

    Button submitButton;

    TextView titleView;

    /**
     * 判断提交按钮是否可用
     */
    protected void updateSubmitState() {
        // Turns the button on once all three fields hold non-empty text; when any field is
        // empty it turns the button off.
        String idCardNum = idCardEdit.getText().toString();
        String code = codeEdit.getText().toString();
        String name = nameEdit.getText().toString();

        if (!"".equals(idCardNum) && !"".equals(code) && !"".equals(name)) {
            submitButton.setEnabled(true);
            // The background is only set in this branch, so after a disable the button keeps
            // whatever background it last had.
            submitButton.setBackgroundResource(R.drawable.btn_submit_selector);
        } else {
            submitButton.setEnabled(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shixbl_shebao_main_activity);

        // 初始化view
        context = this;
        app = (IApplication) MainSheBaoActivity.this.getApplication();
        titleView = (TextView) findViewById(R.id.layout_title_txt_title);
        titleView.setText("社保费申报");
        idCardEdit = (EditText) findViewById(R.id.shebao_main_activity_et_shenfz);
        codeEdit = (EditText) findViewById(R.id.shebao_main_activity_et_yanzm);
        nameEdit = (EditText) findViewById(R.id.shebao_main_activity_et_xingm);
        submitButton = (Button) findViewById(R.id.shebao_main_bt_submit);

        // 三个输入框输入变化时
        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        };
        codeEdit.addTextChangedListener(textWatcher);
        idCardEdit.addTextChangedListener(textWatcher);
        nameEdit.addTextChangedListener(textWatcher);

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Empty fields are checked again on click in a fixed order, ID number first and
                // then name; the code field gates the button but is neither checked here nor
                // passed on.
                if("".equals(idCardEdit.getText().toString())){
                    ToastUtils.showLong(context, "请填写身份证号码");
                    return;
                }else if("".equals(nameEdit.getText().toString())){
                    ToastUtils.showLong(context, "请填写姓名");
                    return;
                }
                // Only a minimum length is enforced: 16 characters are rejected, while 17 or more
                // pass with no upper bound or format check.
                if(idCardEdit.getText().toString().length()<17){
                    ToastUtils.showLong(context, "请填写正确的身份证号码");
                    return;
                }else{
                    Intent intent = new Intent(MainSheBaoActivity.this,
                            SheBaoChooseInsuranceActivity.class);
                    String idCardNum = idCardEdit.getText().toString();
                    String name = nameEdit.getText().toString();
                    intent.putExtra("zjhm", idCardNum);
                    intent.putExtra("xm", name);
                    // "SBDJ" is always true from this screen; the next activity reads it as a
                    // boolean with a default of false.
                    intent.putExtra("SBDJ", true);
                    startActivity(intent);
                }
            }
        });

        //自动填写用户的证件号码
        if(!getIntent().getBooleanExtra("isCompany", false)){
            // setText fires the shared watcher, so the button state already updates here when the
            // ID is filled in.
            idCardEdit.setText(app.getAppState().getIdNumber());
        }

        //根据自动填写的结果更新按钮状态
        updateSubmitState();
    }
}
