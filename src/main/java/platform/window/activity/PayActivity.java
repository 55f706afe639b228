/*
 * Shows the amount and payer name passed in by the caller and lets the user choose a payment
 * channel. The three-party agreement and bank-gateway rows pass the registration number, voucher
 * number, detail ids and tax flag to QianjsfhjYHPZActivity and close this screen. The Alipay row,
 * offered only when taxType is "F", first asks the server for a signed order string. It then runs
 * the Alipay SDK on a worker thread and posts the SDK result to payHandler on the main thread. A
 * successful payment is confirmed with the server through onPaySuccess before
 * MainSucsessPayActivity shows the outcome, and this activity finishes once that page returns
 * RESULT_OK for request code 8104.
 */
package platform.window.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.bean.PayResult;
import com.norsaren.mobiltax.main.pageforall.pay.MainSucsessPayActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

import platform.app.IApplication;
import platform.json.SafeJsonArray;
import platform.json.SafeJsonObject;
import platform.http.CaSignedRequest;
import platform.http.HttpRequest;
import platform.net.callback.JsonResponseListener;
import platform.util.ToastUtils;
import platform.window.BaseActivity;
import platform.window.SignTaskListener;
import platform.window.activity.bean.PayOrder;
import platform.window.activity.bean.TaxItem;

public class PayActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Filled from intent extras in onCreate; requestAlipaySign and onClick read them later and
     * never change them.
     */
    String registerNo;
    String payerName;
    String amount;
    String voucherNo;
    String detailIds;
    /**
     * Only "F" has an effect: it shows the third-party platform rows, allows the Alipay click and
     * sets isSbf on the result page. Any other value, including null, counts as not "F".
     */
    String taxType;//税费标志：S：税款，F：费款
    Intent intent;
    Context context;
    /**
     * Read from the "http_3fxiey" extra and used only to show or hide agreementLayout.
     */
    boolean showAgreement = false;//三方协议

    /**
     * Tags the message that startAlipaySdk posts; payHandler ignores any other what value.
     */
    public static final int SDK_PAY_FLAG = 1;

    /**
     * wechatLayout is given this listener but has no case in onClick, so tapping it shows the "not
     * yet open" toast from the default branch.
     */
    private RelativeLayout agreementLayout,unionPayLayout,wechatLayout,alipayLayout;

    private TextView titleView;
    private TextView amountView;
    private TextView nameView;

    private IApplication app;

    /**
     * Must run after setContentView, or findViewById returns null and the setText calls in
     * onCreate fail.
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.layout_title_txt_title);
        amountView = (TextView) findViewById(R.id.pay_je);
        nameView = (TextView) findViewById(R.id.pay_name);
    }

    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    String resultmemo = payResult.getMemo();

                    // This placeholder order carries only the registration number, the method
                    // "zfb" and the amount "0.00". Failure pages show it as is; on success its
                    // voucher number and amount are overwritten from the SDK response.
                    PayOrder po = new PayOrder(registerNo, "", "", "zfb", "", null, "0.00", "");

                    Log.e("支付宝真实支付", "支付返回状态码：" + resultStatus);
                    Log.e("支付宝真实支付", "支付返回信息：" + resultInfo);

                    // Only the status string "9000" takes the success path. Every other status,
                    // including null, opens the result page with flag false and the SDK memo.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //支付成功，记录订单号和支付金额
                        try {
                            // The "alipay_trade_app_pay_response" field holds another JSON object,
                            // so two parses are needed. If either parse or field read throws, the
                            // failure page opens even though the status was "9000".
                            SafeJsonObject result = SafeJsonObject.parse(SafeJsonObject.parse(resultInfo).getString("alipay_trade_app_pay_response"));
                            String out_trade_no = result.getString("out_trade_no");
                            String total_amount = result.getString("total_amount");
                            po.setVoucherNo(out_trade_no);
                            po.setAmount(total_amount);
                            onPaySuccess(po,resultmemo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            openResultPage(po,resultmemo,false);
                        }
                    } else {
                        //其他状态值则为支付失败
                        openResultPage(po,resultmemo,false);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 展示支付信息进行支付
     *
     * @param orderInfo :支付签名信息
     */
    private void startAlipaySdk(final String orderInfo) {
        // PayTask is bound to this activity, which the SDK uses as its host for the payment
        // screens.
        PayTask alipay = new PayTask(this);

        Log.e("支付宝真实支付", "订单信息：" + orderInfo);
        Log.e("支付宝真实支付", "版本号：" + alipay.getVersion());

        // payV2 blocks until the user finishes or leaves the payment flow, which is why this
        // method is only called from the thread started in payInBackground.
        Map<String, String> result = alipay.payV2(orderInfo, true);

        Log.e("支付宝真实支付", "支付返回：" + result.toString());

        // The result map is handed to payHandler so it is processed on the main thread rather than
        // on the worker thread.
        Message msg = new Message();
        msg.what = SDK_PAY_FLAG;
        msg.obj = result;

        payHandler.sendMessage(msg);

    }

    /**
     * 请求支付宝签名信息
     */
    public void requestAlipaySign(){
        Map<String,String> params = new HashMap();
        params.put("djxh",registerNo);//登记序号
        params.put("jkfs","zfb");//缴款方式 支付宝
        // A non-empty voucherNo wins over detailIds. For example, voucherNo "" and detailIds "A,B"
        // send "A,B", while voucherNo "V1" sends "V1" whatever detailIds holds.
        params.put("yzpzmxxhs",TextUtils.isEmpty(voucherNo)?detailIds:voucherNo);//凭证序号，明细序号

        Log.e("支付宝签名接口",params.toString());

        CaSignedRequest request = new CaSignedRequest(HttpRequest.DisplayMode.WINDOW, "https://portal.example/wbfw/dzswj/externalService/JSONNOLOGIN/zfb_zf", params, app, context, new JsonResponseListener(HttpRequest.DisplayMode.WINDOW,app, context){
            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                Log.e("支付宝签名接口","err>>>>>"+error.toString());
            }

            @Override
            public void onData(String result) throws JSONException {
                Log.e("支付宝签名接口","ResponseYes>>>"+result);
                SafeJsonObject response = SafeJsonObject.parse(result);
                // The "sign" field is the complete signed order string that the SDK expects as
                // orderInfo.
                String sign = response.getString("sign");
                Log.e("支付宝签名接口","签名信息："+sign);
                payInBackground(sign);
            }

            @Override
            public void dispatchResponse(SafeJsonObject response) {
                Log.e("支付宝签名接口","Response>>>"+response.toString());
                super.dispatchResponse(response);
            }
        });
        ((SignTaskListener)context).startTaskWithProgress(request);
    }

    /**
     * 支付宝完全支付步骤
     *
     * @param orderInfo ：签名后的订单信息
     */
    public void payInBackground(final String orderInfo) {
        // Each call starts its own thread that runs the blocking SDK call; the thread ends once
        // the result has been posted to payHandler.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                startAlipaySdk(orderInfo);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 支付成功后处理
     *
     * @param po : 订单信息
     * @param resultInfo : 支付返回的提示信息
     */
    public void onPaySuccess(final PayOrder po, final String resultInfo){
        // The progress indicator stays until the request finishes; openResultPage does not hide it
        // itself.
        showProgress();
        Map<String,String> param = new HashMap();
        // Only the out_trade_no parsed from the SDK response is sent; the server uses it to return
        // the paid details.
        param.put("ddh",po.getVoucherNo());//订单号
        Log.i("代缴凭证","https://portal.example/wbfw/dzswj/externalService/JSONNOLOGIN/zfb_zf_success");
        Log.i("代缴凭证",param.toString());
        CaSignedRequest request = new CaSignedRequest(HttpRequest.DisplayMode.WINDOW, "https://portal.example/wbfw/dzswj/externalService/JSONNOLOGIN/zfb_zf_success", param, app, context, new JsonResponseListener(HttpRequest.DisplayMode.WINDOW,app, context){
            @Override
            public void onData(String result) throws JSONException {
                SafeJsonObject response = SafeJsonObject.parse(result);
                Log.e("代缴凭证",result);
                // If parsing yields null, the payment is reported as a failed verification instead
                // of a success.
                if (response != null){
                    String zje = response.getString("zje");//总计缴费
                    SafeJsonArray dataArr = response.getSafeJsonArray("mxList");
                    ArrayList<TaxItem> taxItems = null;
                    // taxItems stays null when mxList is missing or empty, so the order then
                    // carries a null item list rather than an empty one.
                    if (dataArr != null && dataArr.length() > 0){
                        taxItems = new ArrayList();
                        String jfje,zspmmc,zspmdm,sflxj,zsxmdm;
                        SafeJsonObject dataObj;
                        for (int i=0 ; i<dataArr.length() ; i++){
                            dataObj = dataArr.getSafeJsonObject(i);
                            zspmmc = dataObj.getString("zspmmc");
                            jfje= dataObj.getString("jfje");
                            zspmdm = dataObj.getString("zspmdm");
                            sflxj = dataObj.getString("l2");
                            zsxmdm = dataObj.getString("l1");
                            taxItems.add(new TaxItem(zspmdm,zsxmdm,jfje,sflxj,"",zspmmc));
                        }
                    }
                    po.setTaxItems(taxItems);
                    // The server's "zje" total replaces the total_amount that handleMessage set
                    // from the SDK response.
                    po.setAmount(zje);
                    openResultPage(po,resultInfo,true);
                } else {
                    openResultPage(po,"验证失败！",false);
                }
            }
        });
        ((SignTaskListener)context).startTaskWithProgress(request);
    }

    /**
     * 开启付款结果页面
     *
     * @param po: 订单信息
     * @param msg :提示信息
     * @param flag :是否成功
     */
    public void openResultPage(PayOrder po, String msg, boolean flag){
        Intent intent = new Intent(context, MainSucsessPayActivity.class);
        intent.putExtra("bean",po);
        // isSbf is true only when taxType is "F"; null or "S" give false.
        intent.putExtra("isSbf","F".equals(taxType));
        intent.putExtra("msg",msg);
        intent.putExtra("flag",flag);
        // Success uses request code 8104 and failure uses 123. Only 8104 with RESULT_OK closes
        // this activity, so after a failure the user comes back here to choose a channel again.
        startActivityForResult(intent,flag?8104:123);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or result code leaves this screen open.
        if (requestCode==8104&&resultCode==RESULT_OK){
            finish();
        } 
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Passes detailIds and voucherNo (either may be null) under the keys that
            // QianjsfhjYHPZActivity reads, then finishes so Back does not return here.
            case R.id.pay_3fxieyi: {//三方协议缴款
                Intent intent = new Intent(PayActivity.this,QianjsfhjYHPZActivity.class);
                intent.putExtra("yzpzmxxhs",detailIds);//凭证序号或明细序号
                intent.putExtra("yzpzxh",voucherNo);//（可能为空）凭证序号
                intent.putExtra("feiOrShui", taxType);//税费标志
                intent.putExtra("djxh",registerNo);
                intent.putExtra("jkfs","csky");//三方协议
                startActivity(intent);
                finish();
                break;
            }
            // Same handoff as the agreement case except the method is "yhd", which lets the next
            // screen start the bank payment at once when only one voucher comes back.
            case R.id.pay_yinlian: {//银联网关
                Intent intent = new Intent(PayActivity.this,QianjsfhjYHPZActivity.class);
                intent.putExtra("yzpzmxxhs",detailIds);//凭证序号或明细序号
                intent.putExtra("yzpzxh",voucherNo);//（可能为空）凭证序号
                intent.putExtra("feiOrShui", taxType);//税费标志
                intent.putExtra("djxh",registerNo);
                intent.putExtra("jkfs","yhd");//银行端缴款
                startActivity(intent);
                finish();
                break;
            }
            case R.id.pay_zhifubao://支付宝
                // The Alipay flow only runs for "F"; other tax types get a toast and no request.
                if ("F".equals(taxType)){
                    requestAlipaySign();
                }else{
                    ToastUtils.showToast(context, "目前仅支持社保费缴费业务！", 1).release();
                }
                break;
            // Handles wechatLayout and any other view that has this listener but no case of its
            // own.
            default:
                ToastUtils.showToast(context,"此功能尚未开放！",1).release();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shixbl_yijjs_pay_activity);
        app = (IApplication) getApplication();
        // Clears any progress indicator that may still be showing when this screen opens.
        hideProgress();
        // context must be set before any click handler or request runs, because every request and
        // the SignTaskListener cast use it.
        context = this;
        intent = getIntent();
        // taxType is read before the row visibility checks below that depend on it.
        taxType = intent.getStringExtra("feiOrShui");
        agreementLayout = (RelativeLayout)findViewById(R.id.pay_3fxieyi);
        unionPayLayout = (RelativeLayout)findViewById(R.id.pay_yinlian);
        wechatLayout = (RelativeLayout)findViewById(R.id.pay_weixin);
        alipayLayout = (RelativeLayout)findViewById(R.id.pay_zhifubao);

        wechatLayout.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);

        agreementLayout.setOnClickListener(this);
        unionPayLayout.setOnClickListener(this);

        // This screen reads the voucher number from "pzxh" but forwards it under "yzpzxh".
        voucherNo = intent.getStringExtra("pzxh");
        detailIds = intent.getStringExtra("yzpzmxxhs");
        registerNo = intent.getStringExtra("djxh");
        amount  = intent.getStringExtra("je");
        showAgreement = intent.getBooleanExtra("http_3fxiey",false);
        payerName = intent.getStringExtra("name");

        initViews();

        titleView.setText("订单支付");
        amountView.setText(amount);
        nameView.setText(payerName);
        // The pay_third_platform container that holds the Alipay row is shown only for "F",
        // matching the check in onClick.
        if ("F".equals(taxType)){
            findViewById(R.id.pay_third_platform).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.pay_third_platform).setVisibility(View.GONE);
        }
        if (showAgreement){
            agreementLayout.setVisibility(View.VISIBLE);
        }else{
            agreementLayout.setVisibility(View.GONE);
        }
    }
}
