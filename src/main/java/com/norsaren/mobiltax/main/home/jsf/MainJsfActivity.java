/*
 * Shows the tax-payment home screen and, for a logged-in user, loads through a CaSignedRequest the
 * enterprises linked to that person into JsfListAdapter. The items list is shared with the
 * adapter: loadEnterprises clears it, the response callback appends to it, and
 * notifyDataSetChanged makes the list view redraw. When a row's follow-up screen returns with
 * AppConfig.code13 or code14, onActivityResult reloads the list. startWithLoginCheck and
 * showCertificationDialog send the user to a login or certification page first, passing the
 * intended target page as a "class" extra.
 */
package com.norsaren.mobiltax.main.home.jsf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.norsaren.mobiltax.AppConfig;
import com.norsaren.mobiltax.LoginOrRegisterActivity;
import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.home.ccs.MainChecsClxxListActivityNew;
import com.norsaren.mobiltax.main.home.shebao.ShebaoActivity1;
import com.norsaren.mobiltax.main.home.shebao.ShebaoActivity2;
import com.norsaren.mobiltax.main.mine.certification.MainCertificationStep1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import platform.app.IApplication;
import platform.json.SafeJsonArray;
import platform.json.SafeJsonObject;
import platform.http.CaSignedRequest;
import platform.http.HttpRequest;
import platform.net.callback.JsonResponseListener;
import platform.util.DialogUtils;
import platform.window.BaseActivity;
import platform.window.SignTaskListener;

public class MainJsfActivity extends BaseActivity implements View.OnClickListener {
    Context context;
    TextView titleView;
    ListView listView;//缴税费
    JsfListAdapter adapter;//缴税费
    /**
     * This is the same list instance given to the adapter in onCreate. It is only cleared and
     * refilled in place and never reassigned, so the adapter always sees the current rows.
     */
    List<JsfTaxpayerItem> items;//缴税费
    LinearLayout qyjfLayout;
    /**
     * Shown while the enterprise request runs and hidden again on error, on data and in
     * dispatchResponse.
     */
    private View progressLayout;
    IApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_jsf_activity);
        app = (IApplication) getApplication();
        context = this;
        titleView = (TextView) findViewById(R.id.layout_title_txt_title);
        titleView.setText("缴税费");
        //企业缴税
        items = new ArrayList<>();
        app = (IApplication) getApplication();

        listView = (ListView) findViewById(R.id.list_qyjs);
        // The adapter starts on the empty list; rows appear only after the response callback fills
        // it.
        adapter = new JsfListAdapter(items, context);
        listView.setAdapter(adapter);
        findViewById(R.id.home_jsf_sbf_item).setOnClickListener(this);
        findViewById(R.id.home_jsf_ccs_item).setOnClickListener(this);

        qyjfLayout = (LinearLayout) findViewById(R.id.home_jsf_qyjf_item);
        qyjfLayout.setOnClickListener(this);
        progressLayout = findViewById(R.id.home_jsf_progress_layout);
        // Hidden at start; loadEnterprises shows it only when isLoggedIn is true.
        progressLayout.setVisibility(View.GONE);
        loadEnterprises();


    }

    /**
     * Does nothing unless isLoggedIn is true, so a user who is not logged in keeps the hidden
     * section. Clearing and notifying first removes stale rows before a reload, for example when
     * returning from a row's screen.
     */
    private void loadEnterprises() {

        if (app.getAppState().isLoggedIn()==true){//判断是否实名认证

            items.clear();
            adapter.notifyDataSetChanged();
        // The request sends the stored id number and real name plus the fixed value "02" for fw.
        Map params = new HashMap();
        params.put("zjhm", app.getAppState().getIdNumber());
        params.put("xm", app.getAppState().getRealName());
        params.put("fw", "02");
        // The enterprise section stays hidden until a response brings at least one item.
        qyjfLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        Log.i("企业缴费", "https://api.service.example/wbfw/dzswj/externalService/JSON/sy_wdqy");
        Log.i("企业缴费", params.keySet().toString());
        // The request runs in toast display mode, and its listener below updates this activity's
        // views. startTask casts context, which is this activity, to SignTaskListener, so the
        // activity must implement it.
        CaSignedRequest request = new CaSignedRequest(HttpRequest.DisplayMode.TOAST, "https://api.service.example/wbfw/dzswj/externalService/JSON/sy_wdqy", params, this.app, this,

                new JsonResponseListener(HttpRequest.DisplayMode.TOAST, app, context) {
                    @Override
                    public void onError(VolleyError error) {
                        // After the base listener handles the error, only the spinner is hidden;
                        // the section stays hidden and the list stays empty.
                        super.onError(error);
                        progressLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onData(String data) throws JSONException {
                        // Each element of the JSON array becomes one JsfTaxpayerItem, appended in
                        // response order; for example, a two-element array yields two rows and
                        // makes the section visible.
                        SafeJsonArray items_taxpayer = SafeJsonArray.parse(data);
                        Log.i("企业缴费", "https://api.service.example/wbfw/dzswj/externalService/JSON/sy_wdqy");
                        Log.i("企业缴费", params.keySet().toString());
                        for (int i = 0; i < items_taxpayer.length(); i++) {
                            SafeJsonObject sa = items_taxpayer.getSafeJsonObject(i);
                            int rylxDm = sa.getInt("rylxDm");
                            String djxh = sa.getString("djxh");
                            String zjlxDm = sa.getString("zjlxDm");
                            String yjkFlag = sa.getString("yjkFlag");
                            String nsrmc = sa.getString("nsrmc");
                            String nsrsbh = sa.getString("nsrsbh");//纳税人识别号
                            boolean sdh = sa.getBoolean("sdh");
                            String zjhm = sa.getString("zjhm");
                            String ysbFlag = sa.getString("ysbFlag");
                            String ryxm = sa.getString("ryxm");
                            JsfTaxpayerItem item = new JsfTaxpayerItem(rylxDm, djxh, zjlxDm, yjkFlag, nsrmc, nsrsbh, sdh, zjhm, ysbFlag, ryxm);
                            items.add(item);
                        }

                        // The section becomes visible only when at least one item arrived.
                        // setListViewHeight runs after the notify so that it works on the filled
                        // adapter.
                        boolean isLength = false;
                        isLength |= (items == null);
                        isLength |= (items.size() == 0);
                        if (isLength) {
                            qyjfLayout.setVisibility(View.GONE);
                        } else {
                            qyjfLayout.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                            DialogUtils.setListViewHeight(listView);
                        }

                        progressLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void dispatchResponse(SafeJsonObject response) {
                        progressLayout.setVisibility(View.GONE);
                        super.dispatchResponse(response);
                    }

                });
        ((SignTaskListener) context).startTask(request);

    }

    }

    /**
     * Shows a cancelable, CustomDialog-themed prompt that certification is required. "No" only
     * dismisses it, and "yes" opens MainCertificationStep1 for a result with the given
     * requestCode.
     */
    private void showCertificationDialog(final Context context, final Intent intent, final Integer requestCode) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(
                context, R.style.CustomDialog));
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_configm_certification, null);
        dialogBuilder.setCancelable(true);
        dialogBuilder.setView(view);
        final AlertDialog dialog = dialogBuilder.create();
        TextView txtMsg = (TextView) view.findViewById(R.id.dialog_confirm_certification_content);
        txtMsg.setText("        您必须通过实名认证才能使用这个功能。");
        TextView cancle = (TextView) view.findViewById(R.id.dialog_confirm_certification_no);
        TextView ok = (TextView) view.findViewById(R.id.dialog_confirm_certification_yes);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (intent != null) {
                    //用户未实名认证，其他功能中需要传class参数
                    String className = intent.getComponent().getClassName();
                    Class clazz = null;
                    try {
                        // If the class cannot be loaded, the trace is printed and clazz stays
                        // null, so the "class" extra is null.
                        clazz = Class.forName(className);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    intent.putExtra("class", clazz);
                    intent.setClass(context, MainCertificationStep1.class);
                    startActivityForResult(intent, requestCode);
                } else {
                    //没有目标页面时不需要传class参数
                    Intent intent = new Intent(context, MainCertificationStep1.class);
                    startActivityForResult(intent, requestCode);
                }
            }
        });
        dialog.show();
    }


    /**
     * Returns true only when a token exists and isLoggedIn is true; in that case a non-null intent
     * is started for a result. With a token but without isLoggedIn, it shows the certification
     * dialog; with no token, it opens LoginOrRegisterActivity. Both of those paths return false.
     * For example, the vehicle-tax entry passes request code 0, and with a token but no
     * certification it gets the dialog and false.
     */
    public boolean startWithLoginCheck(Context context, Intent intent, int resCode) {
        boolean startFlag = true;
        if (app.getAppState().getToken() != null) {
            if (app.getAppState().isLoggedIn()) {//判断是否实名认证
                if (intent != null) {
                    this.startActivityForResult(intent, resCode);
                }
            } else {
                //跳转实名认证页面(弹框提示)
                startFlag = false;
                showCertificationDialog(context, intent, resCode);
            }
        } else {
            //用户未登录，未认证
            startFlag = false;
            if (intent != null) {
                //登录后需要打开的页面通过class参数传递
                String className = intent.getComponent().getClassName();
                Class clazz = null;
                try {
                    clazz = Class.forName(className);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                intent.putExtra("class", clazz);
            } else {
                //没有目标页面时不需要传class参数
                intent = new Intent();
            }
            intent.setClass(context, LoginOrRegisterActivity.class);
            startActivityForResult(intent, resCode);
            // This is called right after the start so the login page opens with these two
            // animations.
            this.overridePendingTransition(R.anim.activity_up_to_down, R.anim.activity_down_to_up);
        }
        return startFlag;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the row screens' codes trigger a reload, and they do so whatever the resultCode;
        // the vehicle-tax entry's code 0 does not.
        if (requestCode == AppConfig.code13 || requestCode == AppConfig.code14) {
            loadEnterprises();//刷新企业缴费的纳税人列表
        }
    }


    @Override
    public void onBackPressed() {
        // Back always reports RESULT_OK with no data to the caller.
        setResult(RESULT_OK, null);
        finish();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // The social-insurance entry does not go through startWithLoginCheck: it opens
            // ShebaoActivity2 when isLoggedIn is true and ShebaoActivity1 otherwise.
            case R.id.home_jsf_sbf_item://社保费
                if (app.getAppState().isLoggedIn()==true){
                    intent = new Intent(this, ShebaoActivity2.class);
                    context.startActivity(intent);
                }else{
                    intent = new Intent(this, ShebaoActivity1.class);
                    startActivity(intent);
                }

                break;
            case R.id.home_jsf_ccs_item://车船税
                // The vehicle-tax entry goes through the login and certification check with
                // request code 0, and the boolean it returns is ignored.
                intent = new Intent(context, MainChecsClxxListActivityNew.class);
                startWithLoginCheck(context, intent, 0);
                break;
        }
    }
}
