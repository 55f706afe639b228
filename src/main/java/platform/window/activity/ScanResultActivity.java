/*
 * Takes scanned QR content from the launching intent and, for business type web or 01, posts it
 * together with the user's id number and real name as a CaSignedRequest to the portal. The
 * response's flag picks the toast: N shows the server's msg, and any other value shows a success
 * message. Either way the activity sets RESULT_OK and finishes. Any other business type leaves the
 * screen open with only its title set.
 */
package platform.window.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.norsaren.mobiltax.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

import platform.app.IApplication;
import platform.json.SafeJsonObject;
import platform.http.CaSignedRequest;
import platform.http.HttpRequest;
import platform.net.callback.JsonResponseListener;
import platform.util.ToastUtils;
import platform.window.BaseActivity;
import platform.window.SignTaskListener;

public class ScanResultActivity extends BaseActivity {

    String scanTitle = "二维码扫描";
    private IApplication application;

    /**
     * Only the parameter keys are logged, not their values; the request is started through the
     * context cast to SignTaskListener, so this activity must implement it.
     */
    private void postRequest(String url, Map<String, String> params) {
        Log.i(scanTitle,url);
        Log.i(scanTitle,params.keySet().toString());
        CaSignedRequest request = null;
        request = new CaSignedRequest(HttpRequest.DisplayMode.TOAST, url, params, application,
                context, new JsonResponseListener(HttpRequest.DisplayMode.TOAST, application, context) {

            @Override
            public void onData(String data) throws JSONException {
                Log.i(scanTitle,data);
                SafeJsonObject jsonObject = SafeJsonObject.parse(data);
                if(jsonObject.getString("flag").equals("N")){
                    String errorMsg = jsonObject.getString("msg");
                    ToastUtils.showToast(ScanResultActivity.this.context,errorMsg,1).release();
                }else{
                    ToastUtils.showToast(ScanResultActivity.this.context,"扫描成功！",1).release();
                }
                // setResult comes before finish so the caller receives RESULT_OK whatever the flag
                // was.
                ScanResultActivity.this.setResult(RESULT_OK);
                ScanResultActivity.this.finish();
            }
        });
        ((SignTaskListener) context).startTaskWithProgress(request);
    }

    private TextView titleView;
    Context context;
    String content;
    String businessType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.platform_webview_activity);
        // context and application must be set before the switch below, because postRequest and its
        // listener use both.
        context = this;
        application = (IApplication) getApplication();
        titleView = (TextView) findViewById(R.id.layout_title_txt_title);
        titleView.setText(scanTitle);
        // intent is not declared in this class; it comes from the superclass.
        content = intent.getStringExtra("base64Content");
        businessType = intent.getStringExtra("ywlx");
        Map<String , String > map = new HashMap<String, String>();
        // A missing ywlx extra makes this String switch throw NullPointerException.
        switch(businessType){
            case "web":
            case "01":
                map.put("nr",content);
                map.put("zjhm",application.getAppState().getIdNumber());//从appstate中获取
                map.put("xm",application.getAppState().getRealName());//从appstate中获取
                postRequest("https://portal.example/wbfw/dzswj/externalService/JSON/pzdy_app_sm_zuj",map);
                break;
        }
    }

}
