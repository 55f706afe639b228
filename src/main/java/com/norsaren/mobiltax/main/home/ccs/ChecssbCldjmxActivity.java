/*
 * Shows one vehicle's registration details, fetched with a signed request, and lets the user edit,
 * submit or delete that registration. onCreate reads the identifiers from the launching intent and
 * requests the detail with business type cldjInit. The response fills the text views, stores
 * cacheInfo and plateNumber, and decides whether submitting is allowed. Editing opens
 * XiugaiCcsActivity under request code 16, and a RESULT_OK from it reruns the same detail request.
 * Submitting forwards the stored values to ChecsbInfoActivity, while cancelling sends a cldjDel
 * request whose success closes this screen with RESULT_OK.
 */
package com.norsaren.mobiltax.main.home.ccs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.dialog.CustomDialog;
import com.norsaren.mobiltax.main.home.ccs.clxg.XiugaiCcsActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

import platform.app.IApplication;
import platform.json.SafeJsonObject;
import platform.http.CaSignedRequest;
import platform.http.HttpRequest;
import platform.net.callback.JsonResponseListener;
import platform.util.DateUtils;
import platform.window.BaseActivity;
import platform.window.SignTaskListener;

public class ChecssbCldjmxActivity extends BaseActivity {
    /**
     * Set to this activity in onCreate, so both request methods can cast it to SignTaskListener to
     * run their requests.
     */
    Context context;

    IApplication app;


    TextView titleView, editView;
    /**
     * year is the raw nd extra and may be null; it is forwarded unchanged on submit, while
     * displayYear holds the value shown on screen and falls back to the current year.
     */
    String plateNo, year;

    private TextView idCardView, nameView, ownerAreaView, vinView, plateView, vehicleTypeView, registerDateView, taxOfficeView, declareTimeView, modelView, brandView;

    private TextView hdzkView, zbzlView, categoryView;

    private View categoryLayout;

    private Button submitButton, cancelButton;

    //用于下个页面调用
    String cacheInfo, userName,  plateNumber, displayYear, deviceCode, taxpayerInfo;

    /**
     * Sends the cldjInit detail query and, on success, rebinds every detail view from
     * clqkdjxxBean. It runs from onCreate and again after an edit returns RESULT_OK, so each call
     * overwrites cacheInfo, plateNumber and the submit button state with the latest response.
     */
    private void requestDetail(String url, Map<String, String> requestData) {
        showProgress();
        Log.i("车辆登记明细", url);
        Log.i("车辆登记明细", requestData.keySet().toString());
        CaSignedRequest request = new CaSignedRequest(HttpRequest.DisplayMode.WINDOW, url, requestData, app, context,
                new JsonResponseListener(HttpRequest.DisplayMode.WINDOW, app, context) {
                    @Override
                    public void onData(String json) throws JSONException {
                        SafeJsonObject item = SafeJsonObject.parse(json);

                        Log.i("车辆登记明细", json);

                        SafeJsonObject clqkdjxxBean = item.getSafeJsonObject("clqkdjxxBean");
                        // Copied into the cacheInfo field only after the views below are filled;
                        // that field is what submit forwards to ChecsbInfoActivity.
                        String newCacheInfo = item.getString("cacheInfo");

                        String sl = clqkdjxxBean.getString("sl");
                        String sjswjgDm  = clqkdjxxBean.getString("sjswjgDm");
                        String clzcdjrq  = clqkdjxxBean.getString("clzcdjrq");
                        String djxh  = clqkdjxxBean.getString("djxh");
                        String ssswjgDm  = clqkdjxxBean.getString("ssswjgDm");
                        String hdzkrs = clqkdjxxBean.getString("hdzkrs");
                        String clqkuuid = clqkdjxxBean.getString("clqkuuid");
                        String clpzh  = clqkdjxxBean.getString("clpzh");
                        String pql  = clqkdjxxBean.getString("pql");
                        String zspmDm  = clqkdjxxBean.getString("zspmDm");
                        String clsbdh = clqkdjxxBean.getString("clsbdh");

                        String ppxh = clqkdjxxBean.getString("ppxh");
                        String clcp = clqkdjxxBean.getString("clcp");
                        String zspmMc  = clqkdjxxBean.getString("zspmMc");
                        String ssswjgMc  = clqkdjxxBean.getString("ssswjgMc");

                        String msg = item.getString("msg");
                        String msgCode = item.getString("msgCode");
                        String zbzl = clqkdjxxBean.getString("zbzl");

                        //设置身份证件号
                        idCardView.setText(app.getAppState().getIdNumber());
                        //设置姓名
                        nameView.setText(app.getAppState().getUserName());

                        // The ID number and name set just above come from the logged-in app state
                        // rather than the response; from here on the values come from
                        // clqkdjxxBean.
                        vinView.setText(clsbdh);
                        // plateNumber keeps the plate from the latest response, not the clpzh
                        // extra, and is the value submit passes on.
                        plateNumber = clpzh;
                        plateView.setText(clpzh);
                        // Keeps only the text before the first space, so a value such as "A B"
                        // shows as "A"; a value without a space is shown whole.
                        registerDateView.setText(clzcdjrq.split(" ")[0]);
                        vehicleTypeView.setText(zspmMc);
                        // Shows displayYear, which is the nd extra or the current year when that
                        // extra is empty; it is not a field of the response.
                        declareTimeView.setText(displayYear);
                        hdzkView.setText(hdzkrs);
                        taxOfficeView.setText(ssswjgMc);
                        modelView.setText(ppxh);
                        brandView.setText(clcp);

                        cacheInfo = newCacheInfo;
                        // Submitting is blocked when the plate is a single space or the plate view
                        // ended up empty. The dialog opens the same edit screen as the title-bar
                        // button, under request code 16, so a successful edit refetches the detail
                        // and evaluates this check again.
                        if ((" ".equals(clpzh)) || (plateView.getText().toString().length() == 0)) {
                            submitButton.setEnabled(false);
                            submitButton.setBackgroundResource(R.drawable.corner_thin);
                            CustomDialog.Builder builder = new CustomDialog.Builder(ChecssbCldjmxActivity.this);
                            builder.setTitle("提示")
                                    .setMessage("尊敬的纳税人，你所申报车辆车牌号登记为空，请完善您的车辆信息")
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setPositiveButton("修改", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(context, XiugaiCcsActivity.class);
                                            intent.putExtra("clsbdh", deviceCode);
                                            intent.putExtra("zrrxx", taxpayerInfo);
                                            startActivityForResult(intent, 16);
                                            dialog.dismiss();
                                        }
                                    }).create().show();

                        } else {
                            // Re-enabled explicitly because an earlier response in this activity
                            // may have disabled the button before an edit.
                            submitButton.setEnabled(true);
                            submitButton.setBackgroundResource(R.drawable.btn_submit_selector);
                        }

                        // The product code picks which extra row is shown. The first pair of codes
                        // shows hdzkrs under the label set here, and the second pair shows zbzl
                        // under its own label. Any other code hides the whole row.
                        if (zspmDm.equals("101140212") || zspmDm.equals("101140211")) {
                            categoryLayout.setVisibility(View.VISIBLE);
                            categoryView.setText("核定载客");
                            zbzlView.setVisibility(View.GONE);

                            hdzkView.setVisibility(View.VISIBLE);
                            hdzkView.setText(hdzkrs);

                        } else if (zspmDm.equals("101140220") || zspmDm.equals("101140300")) {
                            categoryLayout.setVisibility(View.VISIBLE);
                            categoryView.setText("整备质量");
                            hdzkView.setVisibility(View.GONE);

                            zbzlView.setVisibility(View.VISIBLE);
                            // Concatenating with an empty string turns a null zbzl into the text
                            // "null" rather than passing null to setText.
                            zbzlView.setText(zbzl + "");

                        } else {
                            categoryLayout.setVisibility(View.GONE);
                        }
                    }
                });
        // The cast holds because context is this activity; the signed request then runs through
        // the activity's startTaskWithProgress.
        SignTaskListener signTaskListener = (SignTaskListener) context;
        signTaskListener.startTaskWithProgress(request);
    }

    /**
     * Sends the cldjDel request for this vehicle. Any successful response, whatever its content,
     * sets RESULT_OK and closes the screen, which makes the list screen that started this one with
     * request code 15 reload its vehicles.
     */
    private void requestDelete(String url, Map<String, String> requestData) {
        showProgress();
        Log.i("车辆登记明细", url);
        Log.i("车辆登记明细", requestData.keySet().toString());
        CaSignedRequest request = new CaSignedRequest(HttpRequest.DisplayMode.WINDOW, url, requestData, app, context,
                new JsonResponseListener(HttpRequest.DisplayMode.WINDOW, app, context) {
                    @Override
                    public void onData(String json) throws JSONException {
                        SafeJsonObject item = SafeJsonObject.parse(json);
                        Log.i("车辆登记明细", url);
                        Log.i("车辆登记明细", requestData.keySet().toString());

                        //返回带动作的结果
                        setResult(RESULT_OK);
                        finish();
                    }
                });
        SignTaskListener signTaskListener = (SignTaskListener) context;
        signTaskListener.startTaskWithProgress(request);
    }

    /**
     * Only request code 16, the edit screen, returning RESULT_OK triggers work: the detail is
     * requested again with the same identifiers so the views show the edited data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 16) {
                Map<String, String> requestData = new HashMap<>();
                requestData.put("clsbdh", deviceCode);
                requestData.put("zrrxx", taxpayerInfo);
                requestData.put("ywlx", "cldjInit");
                requestDetail("https://tax-service.example/wbfw/dzswj/externalService/JSONNOLOGIN/dj_cldj", requestData);
            }
        }
    }

    /**
     * Back always reports RESULT_OK, so the calling list reloads even when nothing changed.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_ccs_tjcl_cldj_xq);
        context = this;
        app = (IApplication) getApplication();

        titleView = (TextView) findViewById(R.id.layout_title_txt_title);
        titleView.setText("车辆登记");
        editView = findViewById(R.id.qiansfhj_del);
        editView.setVisibility(View.VISIBLE);
        editView.setText("修改");
        submitButton = (Button) findViewById(R.id.public_cldj_xq_main_bt);
        cancelButton = (Button) findViewById(R.id.public_cldj_main_zhuxiao);

        // The extras read here are clpzh, nd, clsbdm and zrrxx. clsbdm becomes deviceCode, which
        // every request and the edit screen send under the key clsbdh.
        intent = getIntent();
        plateNo = intent.getStringExtra("clpzh");
        year = intent.getStringExtra("nd");

        userName = app.getAppState().getUserName();

        deviceCode = intent.getStringExtra("clsbdm");
        taxpayerInfo = intent.getStringExtra("zrrxx");
        displayYear = year;
        // TextUtils.isEmpty treats null and "" alike, so a missing nd extra also falls back to the
        // current year.
        if (TextUtils.isEmpty(year)) {
            displayYear = DateUtils.getYear();
        }

        // This is the same request that onActivityResult repeats after an edit.
        Map<String, String> requestData = new HashMap<>();
        requestData.put("clsbdh", deviceCode);
        requestData.put("zrrxx", taxpayerInfo);
        requestData.put("ywlx", "cldjInit");
        requestDetail("https://tax-service.example/wbfw/dzswj/externalService/JSONNOLOGIN/dj_cldj", requestData);

        idCardView = (TextView) findViewById(R.id.shixbl_cldj_xq_et_sfzjh);

        nameView = (TextView) findViewById(R.id.shixbl_cldj_xq_et_xm);

        ownerAreaView = findViewById(R.id.shixbl_cldj_xq_tx_clssd);
        vinView = findViewById(R.id.shixbl_cldj_xq_et_clsbh_tx);

        plateView = findViewById(R.id.shixbl_cldj_xq_et_cph_tx);
        vehicleTypeView = findViewById(R.id.shixbl_cldj_xq_tv_cllx);
        registerDateView = findViewById(R.id.shixbl_cldj_xq_et_clfprq);
        taxOfficeView = findViewById(R.id.shixbl_cldj_xq_qxswjg);
        declareTimeView = (TextView) findViewById(R.id.shixbl_cldj_xq_sbsj);

        hdzkView = (TextView) findViewById(R.id.xd_jg_xq_hdzk_tx);
        zbzlView = (TextView) findViewById(R.id.xd_jg_xq_zbzl_tx);
        modelView = (TextView) findViewById(R.id.shixbl_cldj_et_clxh_tx);
        brandView = (TextView) findViewById(R.id.shixbl_cldj_et_clcp_tx);

        categoryLayout = findViewById(R.id.ccs_xz_cllx_jg__xq);
        categoryView = findViewById(R.id.ccs_xz_xq_jg_tx);

        // Opens the edit screen with request code 16, the same code both dialogs use, so every
        // edit path ends in the refetch in onActivityResult.
        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, XiugaiCcsActivity.class);
                intent.putExtra("clsbdh", deviceCode);
                intent.putExtra("zrrxx", taxpayerInfo);
                ((ChecssbCldjmxActivity) context).startActivityForResult(intent, 16);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This guard checks deviceCode, not the plate; the empty-plate case is handled
                // when the response disables the button.
                if (TextUtils.isEmpty(deviceCode)) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(ChecssbCldjmxActivity.this);
                    builder.setTitle("提示")
                            .setMessage("尊敬的纳税人，你所申报车辆车牌号登记为空，请修改")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton("修改", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(context, XiugaiCcsActivity.class);
                                    intent.putExtra("clsbdh", deviceCode);
                                    intent.putExtra("zrrxx", taxpayerInfo);
                                    startActivityForResult(intent, 16);
                                    dialog.dismiss();
                                }
                            }).create().show();

                } else {
                    // Passes the plate from the response, the raw year extra (possibly null), the
                    // latest cacheInfo and the taxpayer info. It is started without a result, so
                    // returning from it does not refetch here.
                    Intent intent = new Intent(context, ChecsbInfoActivity.class);
                    intent.putExtra("clpzh", plateNumber);
                    intent.putExtra("clsbdm", deviceCode);
                    intent.putExtra("nd", year);
                    intent.putExtra("cacheInfo", cacheInfo);
                    intent.putExtra("zrrxx", taxpayerInfo);
                    intent.putExtra("ywlx", "cldjInit");
                    context.startActivity(intent);
                }

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no confirmation step: a tap sends the delete request immediately.
                Map<String, String> requestData = new HashMap<>();
                requestData.put("clsbdh", deviceCode);
                requestData.put("zrrxx", taxpayerInfo);
                requestData.put("ywlx", "cldjDel");
                requestDelete("https://tax-service.example/wbfw/dzswj/externalService/JSONNOLOGIN/dj_cldj", requestData);
            }
        });

    }
}
