/*
 * Shows the result of a tax payment from the "bean", "isSbf", "flag" and "msg" intent extras: the
 * amount, a message and the paid tax items. When payment failed the go button and QR image are
 * hidden and the message turns large and red. The go button joins sbf mode, a special-item check
 * and the order's fields into a "||"-separated string. It sends that string through a CA-signed
 * request, and the returned id opens a web page with the QR code for printing the tax receipt.
 */
package com.norsaren.mobiltax.main.pageforall.pay;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norsaren.mobiltax.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

import platform.json.SafeJsonObject;
import platform.http.CaSignedRequest;
import platform.net.callback.JsonResponseListener;
import platform.http.HttpRequest.DisplayMode;
import platform.window.BaseActivity;
import platform.window.SignTaskListener;
import platform.window.activity.WebViewInfoActivity;
import platform.window.activity.bean.PayOrder;
import platform.window.activity.bean.TaxItem;

public class MainSucsessPayActivity extends BaseActivity implements View.OnClickListener {
    ViewGroup backButton;
    ViewGroup goButton;
    ImageView qrImageView;
    PayOrder payBean;
    TextView amountView;
    TextView messageView;
    ListView resultList;
    String msg;
    /**
     * Set in onCreate when any tax item code starts with "10114". It forces the second field of
     * the QR content to "02".
     */
    boolean hasSpecialItem = false;
    boolean sbf = false;
    boolean paySuccess = false;

    /**
     * The request runs through the hosting context, which must implement SignTaskListener. On
     * success the reply's "id" is appended to the QR page address, and params' "content" becomes
     * the page's content extra.
     */
    public void showQrCode(final String url, final Map<String, String> params) {
        Log.i("二维码", url);
        Log.i("二维码", params.keySet().toString());
        CaSignedRequest request = new CaSignedRequest(null, url, params, application, activityContext, new JsonResponseListener(DisplayMode.TOAST, application, activityContext) {
            @Override
            public void onData(String data) throws JSONException {
                SafeJsonObject json = SafeJsonObject.parse(data);
                Log.i("二维码", url);
                Log.i("二维码", params.keySet().toString());
                String id = json.getString("id");
                Intent intent = new Intent(MainSucsessPayActivity.this.activityContext, WebViewInfoActivity.class);
                intent.putExtra("url", "https://service.example/wbfw/wechat/pzdy/ewmzs?id=" + id);
                intent.putExtra("title", "扫描二维码打印");
                intent.putExtra("content", params.get("content"));
                MainSucsessPayActivity.this.activityContext.startActivity(intent);
            }
        });
        // Casting activityContext fails with ClassCastException if the context does not implement
        // SignTaskListener.
        SignTaskListener listener = (SignTaskListener) activityContext;

        listener.startTaskWithProgress(request);

    }

    @Override
    public void onBackPressed() {
        // -1 is Activity.RESULT_OK, so the caller gets OK on back whether the payment succeeded or
        // not.
        setResult(-1);
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_sucsess_jk);
        // "bean" may be missing, which leaves payBean null. "flag" defaults to false, so a missing
        // extra is treated as a failed payment.
        payBean = (PayOrder) intent.getSerializableExtra("bean");
        sbf = intent.getBooleanExtra("isSbf", false);
        paySuccess = intent.getBooleanExtra("flag", false);
        msg = intent.getStringExtra("msg");

        qrImageView = (ImageView) findViewById(R.id.main_success_jk_img);
        messageView = (TextView) findViewById(R.id.main_success_jk_text);

        backButton = (ViewGroup) this.findViewById(R.id.main_success_jk_back);
        backButton.setOnClickListener(this);
        goButton = (ViewGroup) this.findViewById(R.id.main_success_jk_go);
        goButton.setOnClickListener(this);

        amountView = (TextView) findViewById(R.id.main_success_jk_je);
        resultList = (ListView) findViewById(R.id.main_success_jk_list);

        // With no order, the list, amount and message stay as the layout defines them, and only
        // the title and the failure styling apply.
        if (payBean != null) {
            if (payBean.getTaxItems() != null) {
                resultList.setAdapter(new PayItemListAdapter(payBean.getTaxItems(), activityContext));
                resultList.setVisibility(View.VISIBLE);
                for (TaxItem item : payBean.getTaxItems()) {
                    // The scan stops at the first match, because a single item is enough to set
                    // the flag.
                    if (item.getCode().startsWith("10114")) {
                        hasSpecialItem = true;
                        break;
                    }
                }
            }
            // For "zfb" orders the go button is always hidden, and the amount reads "支付异常" unless
            // paySuccess is true. For other types the amount is shown either way.
            if ("zfb".equals(payBean.getPayType())) {
                goButton.setVisibility(View.GONE);
                amountView.setText(paySuccess ? payBean.getAmount() + "元" : "支付异常");
                messageView.setText(msg);
            } else {
                amountView.setText(payBean.getAmount() + "元");
                messageView.setText(msg);

            }
        }
        setTitleText("缴款");
        // This runs after the branch above, so a failed payment hides the go button and QR image
        // for every pay type.
        if (!paySuccess) {
            goButton.setVisibility(View.GONE);
            qrImageView.setVisibility(View.GONE);
            messageView.setTextSize(20f);
            messageView.setTextColor(getResources().getColor(R.color.red));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_success_jk_back:
                setResult(-1);
                finish();
                break;
            case R.id.main_success_jk_go:
                // The defaults are fff "01" and the receipt number as the last field. sbf switches
                // these to "05" and "_".
                String fff = "01";
                String ewmdh = payBean.getReceiptNo();
                String zsxmzl;

                if (sbf) {
                    fff = "05";
                    zsxmzl = "02";
                    ewmdh = "_";
                } else {
                    zsxmzl = "01";
                }


                // A special item overrides zsxmzl to "02" even when sbf is false.
                if (hasSpecialItem) {
                    zsxmzl = "02";
                }
                // For example, a non-sbf order with no special item gives
                // "01||01||taxpayerId||realName||startDate||endDate||receiptNo", which has seven
                // fields and six separators.
                StringBuffer content = new StringBuffer();
                content.append(fff + "||");
                content.append(zsxmzl + "||");
                content.append(payBean.getTaxpayerId() + "||");
                content.append(application.getAppState().getRealName() + "||");
                // The dates come only from the first tax item, so this path needs payBean with a
                // non-empty tax item list or these calls throw.
                content.append(payBean.getTaxItems().get(0).getStartDate() + "||");
                content.append(payBean.getTaxItems().get(0).getEndDate() + "||");
                content.append(ewmdh);


                Log.i("二维码参数：", "length=" + content.length());

                Map<String, String> params = new HashMap<String, String>();
                params.put("ewmnr", content.toString());
                // This text is not sent on its own. showQrCode passes it to the QR page as its
                // content extra.
                params.put("content", "点击打开二维码(共缴费" + payBean.getAmount() + "元),扫描打印完税证！");
                showQrCode("https://service.example/wbfw/dzswj/externalService/JSONNOLOGIN/pzdy_scewm", params);

                break;
            default:
                break;
        }
    }

}
