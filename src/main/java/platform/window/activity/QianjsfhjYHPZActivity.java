/*
 * Lists payment vouchers fetched from the server for the bank-side ("yhd") or three-party
 * agreement ("csky") methods and runs the UnionPay plugin for a chosen voucher. onCreate builds
 * the query from intent extras and calls requestBankCertificate, which fills the orders list
 * shared with PaymentListAdapter. For a non-"csky" method with exactly one voucher, it goes
 * straight to requestUnionPayToken, and startUnionPay launches the plugin with the returned "tn".
 * onActivityResult maps the plugin's pay_result to MainSucsessPayActivity, using the selectedOrder
 * and isSbf saved in startUnionPay. When that page returns RESULT_OK, loadPayItems reloads the
 * list, keeping only the paid voucher.
 */
package platform.window.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.pageforall.pay.MainSucsessPayActivity;
import com.unionpay.UPPayAssistEx;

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
import platform.component.listview.IListView;
import platform.util.DialogUtils;
import platform.util.ToastUtils;
import platform.window.BaseActivity;
import platform.window.SignTaskListener;
import platform.window.activity.bean.PayOrder;
import platform.window.activity.bean.TaxItem;

public class QianjsfhjYHPZActivity extends BaseActivity{
    String registerNo;
    /**
     * Overwritten by each voucher in requestBankCertificate, so it holds the last voucher's
     * nsrsbh; onActivityResult later passes it to loadPayItems.
     */
    String taxpayerNo;
    String voucherNo;
    String detailIds;
    /**
     * Comes from the "jkfs" extra. It is sent back to the server as is, "csky" changes the title,
     * and any value other than "csky" allows the single-voucher automatic payment.
     */
    String payMethod;
    Intent intent;
    public IApplication app;
    public TextView titleView;
    /**
     * The same list object is given to PaymentListAdapter, so it must be changed in place and
     * followed by a notify call, never replaced.
     */
    private ArrayList<PayOrder> orders = new ArrayList();
    PaymentListAdapter adapter;
    private IListView listView;
    private Context context;
    /**
     * Set only in startUnionPay and read by openResultPage after the plugin returns, so the result
     * page shows whichever order was launched last.
     */
    private PayOrder selectedOrder;
    private boolean isSbf;
    /**
     * Keeps "S" unless the caller supplies a non-null "feiOrShui" extra.
     */
    String taxType = "S";//税费标志：S(默认)：税款。F：费款
    public String titleText="银行端缴款凭证";

    /**
     * 银行端缴款凭证
     */
    private void requestBankCertificate(String url,Map<String,String> param){
        showProgress();
        Log.i("银行凭证",url);
        Log.i("银行凭证",param.toString());
        CaSignedRequest request = new CaSignedRequest(HttpRequest.DisplayMode.WINDOW, url , param, app, context, new JsonResponseListener(HttpRequest.DisplayMode.WINDOW,app, context){
            @Override
            public void onData(String result) throws JSONException {
                SafeJsonObject response = SafeJsonObject.parse(result);
                Log.i("银行凭证",result);
                String jkfs;
                // The top-level "jkfs" is copied into every order built from this response.
                jkfs = response.getString("jkfs");
                SafeJsonArray ja = response.getSafeJsonArray("zsxxList");
                // Each zsxxList entry becomes one PayOrder whose TaxItems come from its
                // zsSzxxList. The entries are appended without clearing orders, so this is meant
                // to run once, from onCreate.
                for (int i = 0; i < ja.length(); i++) {
                    SafeJsonObject jo = ja.getSafeJsonObject(i);
                    String dzsphm = jo.getString("dzsphm");
                    String je = jo.getString("se");
                    taxpayerNo = jo.getString("nsrsbh");
                    String djxh= jo.getString("djxh");
                    String jkqx = jo.getString("jkqx");
                    String kkfhmc = jo.getString("kkfhmc");
                    String kkfhdm  = jo.getString("kkfhdm");
                    String swjg = jo.getString("swjgDm");

                    ArrayList<TaxItem> taxItems = new ArrayList();
                    SafeJsonArray itemArr = jo.getSafeJsonArray("zsSzxxList");
                    for (int j = 0; j < itemArr.length(); j++) {
                        SafeJsonObject jsonObject = itemArr.getSafeJsonObject(j);
                        String zsxm = jsonObject.getString("zsxmDm");
                        String LocalSrartPoint = jsonObject.getString("skssqq");
                        String currency = jsonObject.getString("sjje");
                        String LocalEndPoint = jsonObject.getString("skssqz");
                        String pjhm = jsonObject.getString("swjg");
                        String zszlmc = jsonObject.getString("zsxmMc");
                        taxItems.add(new TaxItem(zsxm,LocalSrartPoint,currency,LocalEndPoint,pjhm,zszlmc));
                    }
                    orders.add(new PayOrder(djxh,taxpayerNo,dzsphm,jkfs,swjg,taxItems,je,jkqx,kkfhmc,kkfhdm));
                }
                // The adapter is refreshed first, then DialogUtils.setListViewHeight recomputes
                // the list height for the new rows.
                adapter.notifyDataSetChanged();
                DialogUtils.setListViewHeight(listView);

                // For example, "yhd" with one voucher requests the token immediately, while two
                // vouchers, or any count under "csky", wait for the user.
                if(!("csky".equals(payMethod)) && orders.size() == 1){
                    //只有一条凭证时直接发起银联支付
                    PayOrder po = orders.get(0);
                    String dzsphm = po.getVoucherNo();
                    String swjgDm = po.getTaxOfficeCode();
                    String nsrsbh = po.getTaxpayerId();
                    // sbf is true only for "F"; a null taxType yields false instead of throwing.
                    boolean sbf = null != taxType && taxType.equals("F");
                    requestUnionPayToken(dzsphm, swjgDm, nsrsbh,po,sbf);
                }
            }
        });
        ((SignTaskListener)context).startTaskWithProgress(request );
    }

    /**
     * 请求银联流水号
     */
    public void requestUnionPayToken(String yzpzxh,String swjgDm,String nsrsbh,final PayOrder po,final boolean sbf){
        Map<String,String> param = new HashMap();
        param.put("yzpzxh",yzpzxh);
        param.put("swjgDm",swjgDm);
        param.put("nsrsbh",nsrsbh);
        ((QianjsfhjYHPZActivity)context).showProgress();
        Log.i("银行凭证adapter","https://portal.example/wbfw/dzswj/externalService/JSONNOLOGIN/union_pay_tn");
        Log.i("银行凭证adapter",param.toString());
        CaSignedRequest request = new CaSignedRequest(HttpRequest.DisplayMode.WINDOW, "https://portal.example/wbfw/dzswj/externalService/JSONNOLOGIN/union_pay_tn", param, app, context, new JsonResponseListener(HttpRequest.DisplayMode.WINDOW,app, context){

            @Override
            public void onData(String result) throws JSONException {
                SafeJsonObject response = SafeJsonObject.parse(result);
                Log.i("银行凭证adapter",result);
                try {
                    String tn = response.getString("tn");
                    // A null or empty "tn" cannot start the plugin, so the user gets a toast and
                    // the progress indicator is hidden.
                    if (tn != null && !"".equals(tn)) {
                        ((QianjsfhjYHPZActivity) context).startUnionPay(tn, po, sbf);
                    } else {
                        ToastUtils.showToast(context, "缴款失败，订单号不存在", 1).release();
                        ((QianjsfhjYHPZActivity) context).hideProgress();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Log.e("操作失败，系统错误！银行凭证",e.getMessage());
                    DialogUtils.showErrorPage(context,"缴款失败，系统错误！银行凭证",e.getMessage());
                }
            }
        });
        ((SignTaskListener)context).startTaskWithProgress(request );
    }

    /**
     * 根据纳税人识别号改变缴款信息
     */
    public void loadPayItems(final String nsrsbh, final PayOrder po){

        showProgress();
        // Clearing and invalidating first empties the list on screen while the reload is running.
        orders.clear();
        adapter.notifyDataSetInvalidated();

        Map<String,String> param = new HashMap();
        param.put("nsrsbh",nsrsbh);
        Log.i("代缴凭证","https://portal.example/wbfw/dzswj/externalService/JSONNOLOGIN/mobile_yhdjk");
        Log.i("代缴凭证",param.toString());
        CaSignedRequest request = new CaSignedRequest(HttpRequest.DisplayMode.WINDOW, "https://portal.example/wbfw/dzswj/externalService/JSONNOLOGIN/mobile_yhdjk", param, app, context, new JsonResponseListener(HttpRequest.DisplayMode.WINDOW,app, context){
            @Override
            public void onData(String result) throws JSONException {
                SafeJsonObject response = SafeJsonObject.parse(result);
                Log.i("代缴凭证","https://portal.example/wbfw/dzswj/externalService/JSONNOLOGIN/mobile_yhdjk");
                String jkfs = response.getString("jkfs");
                SafeJsonArray jsonArray = response.getSafeJsonArray("zsxxList");
                for (int i = 0; i < jsonArray.length(); i++) {
                    SafeJsonObject jo = jsonArray.getSafeJsonObject(i);
                    String dzsphm = jo.getString("dzsphm");
                    String je = jo.getString("se");
                    String djxh= jo.getString("djxh");
                    String jkqx = jo.getString("jkqx");
                    String swjg = jo.getString("swjgDm");
                    // Keeps only the entry whose voucher number and tax office code both match the
                    // paid order. The reloaded list therefore shows that order's current state, or
                    // nothing if the server no longer returns it.
                    if (po.getVoucherNo().equals(dzsphm) && po.getTaxOfficeCode().equals(swjg)){
                        ArrayList<TaxItem> taxItems = new ArrayList();
                        SafeJsonArray itemArr = jo.getSafeJsonArray("zsSzxxList");
                        for (int j = 0; j < itemArr.length(); j++) {
                            SafeJsonObject jsonObject = itemArr.getSafeJsonObject(j);
                            String zsxm = jsonObject.getString("zsxmDm");
                            String LocalSrartPoint = jsonObject.getString("skssqq");
                            String currency = jsonObject.getString("sjje");
                            String LocalEndPoint = jsonObject.getString("skssqz");
                            String pjhm = jsonObject.getString("swjg");
                            String zszlmc = jsonObject.getString("zsxmMc");
                            taxItems.add(new TaxItem(zsxm,LocalSrartPoint,currency,LocalEndPoint,pjhm,zszlmc));
                        }
                        // Unlike requestBankCertificate, this passes null for the last two
                        // PayOrder fields.
                        orders.add(new PayOrder(djxh,nsrsbh,dzsphm,jkfs,swjg,taxItems,je,jkqx,null,null));
                    }
                }
                adapter.notifyDataSetChanged();
                DialogUtils.setListViewHeight(listView);
            }
        });
        ((SignTaskListener)context).startTaskWithProgress(request );

    }

    /**
     * 开启付款结果页面
     *
     * @param flag :是否成功
     */
    public void openResultPage(boolean flag,String msg){
        Intent intent = new Intent(context, MainSucsessPayActivity.class);
        // selectedOrder and isSbf come from the most recent startUnionPay call.
        intent.putExtra("bean",selectedOrder);
        intent.putExtra("isSbf",isSbf);
        intent.putExtra("msg",msg);
        intent.putExtra("flag",flag);
        // Uses 8104 for success and failure alike, so any RESULT_OK return from the result page
        // triggers the reload in onActivityResult.
        startActivityForResult(intent,8104);
    }

    public boolean startUnionPay(String tn, PayOrder po, boolean sbf) {
        Log.e("TN", "" + tn);
        selectedOrder = po;
        isSbf = sbf;
        // 银联支付页面不在前台时才发起支付
        ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Reads the top activity of the current task. If it is already the UnionPay plugin, no
        // second payment is started and the progress indicator stays up.
        ComponentName runningActivity = myManager.getRunningTasks(1).get(0).topActivity;
        if (!runningActivity.getClassName().equals("com.unionpay.uppay.PayActivity")){

            // Launches the UnionPay plugin with the transaction number; its answer comes back
            // through onActivityResult.
            UPPayAssistEx.startPay(this, null, null, tn, "00");

            hideProgress();
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 结果页返回后刷新缴款信息，否则处理银联支付结果
        if (requestCode == 8104 && resultCode == RESULT_OK){
            loadPayItems(taxpayerNo,selectedOrder);
        }else if (null != data){
            // Only "success", "fail" and "cancel" (case-insensitive) are handled; any other value
            // opens no page.
            String str = data.getExtras().getString("pay_result");
            if (str.equalsIgnoreCase("success")) {
                // 支付成功
                if (data.hasExtra("result_data")) {
                    String result = data.getExtras().getString("result_data");
                    try {
                        SafeJsonObject resultJson = SafeJsonObject.parse(result);
                        // 缺少字段时抛出异常
                        resultJson.getString("sign");
                        resultJson.getString("data");
                        // Both field reads must succeed before success is reported; the values
                        // themselves are discarded.
                        openResultPage(true,"支付成功！");
                    } catch (JSONException e) {
                        openResultPage(false,"支付失败,银联返回错误JSON数据，无法解析!"+e.getMessage());
                    }

                }else {
                    // Without result_data, a "success" status alone is reported as success.
                    openResultPage(true,"支付成功！");
                }
            } else if (str.equalsIgnoreCase("fail")) {
                openResultPage(false,"支付失败！");
            } else if (str.equalsIgnoreCase("cancel")) {
                openResultPage(false,"用户取消了支付");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shixbl_qianjsfhjyhpz_activity);
        context = this;
        intent = getIntent();
        payMethod = intent.getStringExtra("jkfs");
        // Reading the extra twice yields the same value; a null extra keeps the default "S".
        if (null!=intent.getStringExtra("feiOrShui")){
            taxType = intent.getStringExtra("feiOrShui");
        }
        // Only the title changes here; the same query endpoint is used for every payment method.
        if (null!=payMethod&&payMethod.equals("csky")){
            titleText   = "三方协议缴款结果";
        }
        app = (IApplication) getApplication();
        titleView = (TextView) findViewById(R.id.layout_title_txt_title);
        titleView.setText(titleText);

        listView = (IListView) findViewById(R.id.shixbl_qian_yinhpz_activity_lv);
        // The adapter is built after taxType has been resolved, so it receives the final flag.
        adapter = new PaymentListAdapter(app,context,orders,listView,taxType);
        listView.setAdapter(adapter);

        detailIds = intent.getStringExtra("yzpzmxxhs");
        voucherNo = intent.getStringExtra("yzpzxh");
        registerNo = intent.getStringExtra("djxh");

        Map<String,String> param = new HashMap();
        param.put("qd","app");//渠道
        param.put("jkfs",payMethod);//缴款方式
        param.put("djxh",registerNo);//登记序号
        //优先传明细序号，否则传凭证序号
        if (null != detailIds && !detailIds.equals("")){//明细序号
            param.put("yzpzmxxhs",detailIds);
        }else if(null != voucherNo && !voucherNo.equals("") ){//凭证序号
            param.put("yzpzmxxhs",voucherNo);
            param.put("feiOrShui",taxType);
        }

        // The first load; its results decide between showing the list and starting the automatic
        // single-voucher payment.
        requestBankCertificate("https://portal.example/wbfw/dzswj/externalService/JSONNOLOGIN/sbns_js",param);
    }
}
