/*
 * Collects either a name plus ID-card number or a serial number, checks the input locally to
 * enable the query controls, then sends a signed request whose response code picks the next
 * screen. onCreate binds the views and adds a switch that flips between the two input modes. It
 * also adds text watchers that recompute queryEnabled and refresh the buttons through
 * updateButtons, and four debounced click handlers that call submitQuery with different method
 * codes. submitQuery reads all three fields and posts them. Its listener then branches on the
 * response's zsjm value to start one of three activities, filling empty response fields from what
 * the user typed.
 */
package com.norsaren.mobiltax.main.home.shebao;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.util.CommonUtils;
import com.norsaren.mobiltax.util.DebouncedClickListener;
import com.norsaren.mobiltax.util.SimpleTextWatcher;
import com.norsaren.mobiltax.bean.ShebCXResult;
import com.norsaren.mobiltax.bean.ShebJFResult;
import com.norsaren.mobiltax.main.home.jiaoshuif.qianjiaoshuifei.MainQianjsfhjActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

import platform.http.CaSignedRequest;
import platform.http.HttpRequest;
import platform.json.JsonMapper;
import platform.json.SafeJsonObject;
import platform.net.callback.JsonResponseListener;
import com.norsaren.mobiltax.util.LogUtil;
import platform.window.BaseActivity;
import platform.window.SignTaskListener;

public class ShebaoActivity1 extends BaseActivity {

    /**
     * Tag used for the request URL, the submitted key names and the full response body.
     */
    String logTag = ShebaoActivity1.class.getSimpleName();
    Switch lszhSwitch;

    EditText xmInput;
    EditText sfzInput;
    ViewGroup xmSfzLayout;

    EditText lszhInput;
    ViewGroup lszhLayout;
    TextView queryButton;


    View yanglaoLayout;
    ImageView yiliaoLayout;
    ImageView linghuojyLayout;

    /**
     * Validity of the current input, shared by the switch listener and all three text watchers;
     * each of them overwrites it and passes it straight to updateButtons.
     */
    private boolean queryEnabled = false;


    /**
     * <b>enquiry_method</b>
     * 01   姓名+身份证号码
     * 02   流水号
     */
    @SuppressWarnings("serial")
    public void submitQuery(String enquiry_method, final boolean isLingHuoJY, final boolean isLszhCX) {
        // All three fields are sent whatever the method code; lx tells the service which of them
        // to use.
        Map<String, String> submitData = new HashMap<String, String>();

        final String xm = xmInput.getText().toString().trim();
        final String sfzhm = sfzInput.getText().toString().trim();
        final String lszh = lszhInput.getText().toString().trim();

        // sfzjhm carries the ID number, xm the name, sbwylsh the serial number and lx the method
        // code ("01" to "05", chosen by the click handlers).
        submitData.put("sfzjhm", sfzhm);
        submitData.put("xm", xm);
        submitData.put("sbwylsh", lszh);
        submitData.put("lx", enquiry_method);

        String url = "https://api.example/wbfw/dzswj/externalService/JSONNOLOGIN/sbf_sbxxcsh";
        Log.i(logTag, url);
        // Only the key set is logged, so the typed values do not reach the log.
        Log.i(logTag, submitData.keySet().toString());
        // The request runs only once it is handed to startTaskWithProgress at the end of this
        // method, which requires activityContext to implement SignTaskListener.
        CaSignedRequest request = new CaSignedRequest(HttpRequest.DisplayMode.WINDOW,
                url, submitData, application, activityContext, new
                JsonResponseListener(HttpRequest.DisplayMode.WINDOW, application, activityContext) {
                    @Override
                    public void onData(String json) throws JSONException {
                        LogUtil.logSegmented(logTag, json);
                        // The body is parsed once here to read the routing code and scalar fields;
                        // the typed result beans are read separately from the same string.
                        final SafeJsonObject safeJson = SafeJsonObject.parse(json);
                        // zsjm selects which screen shows the result
                        String zsjm = safeJson.getString("zsjm");

                        // Sends the query result to ShebaoActivity2. An empty mc or sfzjhm in the
                        // response is replaced by the trimmed input, so a blank mc with the name
                        // field holding a value ends up carrying that value.
                        if ("002".equals(zsjm)) {
                            final ShebCXResult shebCXResult = (ShebCXResult) JsonMapper.readObject(json, ShebCXResult.class);
                            String mc = shebCXResult.getMc();
                            mc = TextUtils.isEmpty(mc) ? xm : mc;
                            shebCXResult.setMc(mc);

                            String sfzjhm = shebCXResult.getSfzjhm();
                            sfzjhm = TextUtils.isEmpty(sfzjhm) ? sfzhm : sfzjhm;
                            shebCXResult.setSfzjhm(sfzjhm);

                            Intent intent = new Intent(ShebaoActivity1.this, ShebaoActivity2.class);
                            intent.putExtra("sheb_cx_result", shebCXResult);
                            intent.putExtra("xm", xm);
                            intent.putExtra("sfzhm", sfzhm);
                            intent.putExtra("lszh", lszh);
                            startActivity(intent);
                        } else if ("003".equals(zsjm)) {
                            final ShebJFResult shebResult = (ShebJFResult) JsonMapper
                                    .readObject(json, ShebJFResult.class);
                            Intent intent = new Intent(ShebaoActivity1.this, ShebaoActivity4.class);
                            String djxh = safeJson.getString("djxh");

                            intent.putExtra("Net_result", shebResult);
                            intent.putExtra("isLingHuoJY", isLingHuoJY);
                            intent.putExtra("isLszhCX", isLszhCX);
                            intent.putExtra("xm", xm);
                            intent.putExtra("djxh", djxh);
                            intent.putExtra("sfzhm", sfzhm);
                            intent.putExtra("lszh", lszh);

                            startActivity(intent);
                        } else if ("004".equals(zsjm)) {
                            final ShebJFResult shebResult = (ShebJFResult) JsonMapper
                                    .readObject(json, ShebJFResult.class);
                            Intent intent = new Intent(ShebaoActivity1.this, ShebaoActivity4.class);
                            String djxh = safeJson.getString("djxh");
                            intent.putExtra("Net_result", shebResult);

                            intent.putExtra("isLingHuoJY", isLingHuoJY);
                            intent.putExtra("isLszhCX", isLszhCX);
                            intent.putExtra("xm", xm);
                            intent.putExtra("djxh", djxh);
                            intent.putExtra("sfzhm", sfzhm);
                            intent.putExtra("lszh", lszh);
                            startActivity(intent);
                        } else if ("005".equals(zsjm)) {
                            String mc = safeJson.getString("mc");
                            String sfzjhm = safeJson.getString("sfzjhm");
                            String djxh = safeJson.getString("djxh");
                            // Each value falls back in order: response field, then its jfr
                            // counterpart, then the typed input. If both sfzjhm and jfrSfzjhm are
                            // empty, the trimmed ID field is used.
                            if(TextUtils.isEmpty(sfzjhm)){
                                sfzjhm = safeJson.getString("jfrSfzjhm");
                            }
                            if(TextUtils.isEmpty(mc)){
                                mc = safeJson.getString("jfrxm");
                            }
                            sfzjhm = TextUtils.isEmpty(sfzjhm) ? sfzhm : sfzjhm;
                            mc = TextUtils.isEmpty(mc) ? xm : mc;

                            Intent intent = new Intent(activityContext, MainQianjsfhjActivity.class);
                            intent.putExtra("djxh", djxh);
                            intent.putExtra("nsrmc", mc);
                            intent.putExtra("nsrsbh", sfzjhm);
                            intent.putExtra("cxlx", "F");
                            intent.putExtra("ztlx", "2");
                            intent.putExtra("isYhdjkpz", "0");
                            ShebaoActivity1.this.startActivity(intent);
                        } else if ("006".equals(zsjm)) {
                            String mc = safeJson.getString("mc");
                            String sfzjhm = safeJson.getString("sfzjhm");
                            String djxh = safeJson.getString("djxh");
                            if(TextUtils.isEmpty(sfzjhm)){
                                sfzjhm = safeJson.getString("jfrSfzjhm");
                            }
                            if(TextUtils.isEmpty(mc)){
                                mc = safeJson.getString("jfrxm");
                            }
                            sfzjhm = TextUtils.isEmpty(sfzjhm) ? sfzhm : sfzjhm;
                            mc = TextUtils.isEmpty(mc) ? xm : mc;

                            Intent intent = new Intent(activityContext, MainQianjsfhjActivity.class);
                            intent.putExtra("djxh", djxh);
                            intent.putExtra("nsrmc", mc);
                            intent.putExtra("nsrsbh", sfzjhm);
                            intent.putExtra("cxlx", "F");
                            intent.putExtra("ztlx", "2");
                            intent.putExtra("isYhdjkpz", "Y");
                            ShebaoActivity1.this.startActivity(intent);
                        }


                    }
                });
        ((SignTaskListener) activityContext).startTaskWithProgress(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shebao_activity_layout1);
        lszhSwitch = (Switch) findViewById(R.id.shebao_lszh_switch);

        xmInput = (EditText) findViewById(R.id.shebao_xm_input_edt);
        sfzInput = (EditText) findViewById(R.id.shebao_sfz_input_edt);
        xmSfzLayout = (ViewGroup) findViewById(R.id.shebao_xm_sfz_input_layout);

        lszhInput = (EditText) findViewById(R.id.shebao_lszh_input_edt);
        lszhLayout = (ViewGroup) findViewById(R.id.shebao_lszh_input_layout);

        queryButton = (TextView) findViewById(R.id.jiao_fui_state_query);
        yanglaoLayout = findViewById(R.id.shebao_jm_yanglao_layout);
        yiliaoLayout = (ImageView) findViewById(R.id.shebao_jm_yiliao_layout);
        linghuojyLayout = (ImageView) findViewById(R.id.shebao_linghuojy_layout);

        // On each mode change it recomputes validity for the newly chosen mode, shows the matching
        // input group and refreshes the buttons.
        lszhSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                buttonView.setChecked(isChecked);
                if (isChecked) {
                    queryEnabled = isLszhValid();

                } else {
                    queryEnabled = isXmSfzValid();
                }
                toggleInputLayouts(isChecked);
                updateButtons(isChecked, queryEnabled);
            }
        });


        // initialize
        toggleInputLayouts(lszhSwitch.isChecked());
        // Button state at startup is computed as name-plus-ID mode with that mode's validity.
        updateButtons(false, isXmSfzValid());

        // Both the name watcher and the ID watcher require both fields to be valid. Each reads the
        // other field straight from its EditText, so the fields can be filled in either order.
        xmInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                queryEnabled = false;
                if (CommonUtils.isChineseName(s.toString()) && CommonUtils.isValidIdCard(sfzInput
                        .getText().toString())) {
                    queryEnabled = true;
                }
                updateButtons(lszhSwitch.isChecked(), queryEnabled);
            }
        });

        sfzInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                queryEnabled = false;
                if (CommonUtils.isValidIdCard(s.toString()) && CommonUtils.isChineseName(
                        xmInput.getText()
                                .toString())) {
                    queryEnabled = true;
                }
                updateButtons(lszhSwitch.isChecked(), queryEnabled);
            }
        });

        // Any serial of eight or more characters enables querying; 7 characters disables, 8
        // enables. Length is counted before trimming, though submitQuery trims the value it sends.
        lszhInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                queryEnabled = false;
                if(s.toString().length()>=8){
                    queryEnabled = true;
                }
                updateButtons(lszhSwitch.isChecked(), queryEnabled);
            }
        });


        // Name-plus-ID mode sends "01" from this button, "03" from the yanglao view and "04" from
        // the yiliao view. In serial mode all three send "02" with isLszhCX true.
        queryButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                boolean isLszh = lszhSwitch.isChecked();
                submitQuery(isLszh ? "02" : "01", false, isLszh);
            }
        });
        yanglaoLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                boolean isLszh = lszhSwitch.isChecked();
                submitQuery(isLszh ? "02" : "03", false, isLszh);
            }
        });
        yiliaoLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                boolean isLszh = lszhSwitch.isChecked();
                submitQuery(isLszh ? "02" : "04", false, isLszh);
            }
        });
        // Always sends "05" with isLingHuoJY true and isLszhCX false; updateButtons disables this
        // view in serial mode.
        linghuojyLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                submitQuery("05", true, false);
            }
        });


        setTitleText("查社保");

    }

    /**
     * Exactly one of the two input groups is visible; the hidden one is GONE, so it takes no
     * space.
     */
    public void toggleInputLayouts(boolean isLszh) {
        xmSfzLayout.setVisibility(isLszh ? View.GONE : View.VISIBLE);
        lszhLayout.setVisibility(isLszh ? View.VISIBLE : View.GONE);
    }

    /**
     * Three controls follow enabled directly. linghuojyLayout also needs name-plus-ID mode, and
     * its image swaps between two drawables to show that state.
     */
    public void updateButtons(boolean islszh, boolean enabled) {
        queryButton.setEnabled(enabled);
        yanglaoLayout.setEnabled(enabled);
        yiliaoLayout.setEnabled(enabled);
        linghuojyLayout.setEnabled(!islszh && enabled);
        linghuojyLayout.setImageResource(!islszh && enabled ? R.drawable
                .sheb_quicky_linghjy_1 : R.drawable
                .sheb_quicky_linghjy_2);
    }

    /**
     * Same rule as the serial text watcher; used when switching into serial mode.
     */
    public boolean isLszhValid() {
        return lszhInput.getText().toString().length() >= 8;
    }

    /**
     * Same rule as the name and ID watchers; used at startup and when switching back to
     * name-plus-ID mode.
     */
    public boolean isXmSfzValid() {
        return CommonUtils.isValidIdCard(sfzInput.getText().toString()) && CommonUtils
                .isChineseName(xmInput
                        .getText()
                        .toString());
    }

}
