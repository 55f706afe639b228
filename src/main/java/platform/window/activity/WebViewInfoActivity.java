/*
 * Shows a portal page or pushed message in a WebView, with the title extra deciding the heading
 * text and whether a share button appears. Show-page URLs get the app channel appended as
 * serialnumber, and the stored token is sent as an authorization header only when isPortalUrl
 * matches the URL to the portal's https host and port. SSL errors cancel the load, and the
 * progress shown after loadUrl is hidden in onPageFinished. Leaving the push message screen posts
 * the channel to a count endpoint and broadcasts the returned o value.
 */
package platform.window.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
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
import platform.service.StringMap;
import platform.window.BaseActivity;
import platform.window.SignTaskListener;
import platform.window.share.ShareDialog;
import platform.net.ssl.ServerSetting;

public class WebViewInfoActivity extends BaseActivity {

    WebView webView;
    /**
     * Holds the isFavorite extra, defaulting to N; inside onCreate a local of the same name
     * shadows it.
     */
    public String favorite;
    String title;
    String pageContent;
    String itemId;
    String msgId;
    /**
     * Set in onCreate and used by postRequest and the share dialogs as their activity.
     */
    Activity activity;

    private Button rightButton;
    private Button leftButton;

    private TextView titleView;
    String defaultTitle = "推送消息查看";
    private void enableJavaScript() {
        // 交互
        webView.getSettings().setJavaScriptEnabled(true);
    }

    private IApplication application;
    /**
     * onResponse is overridden to cast the result and call dispatchResponse directly, so the empty
     * onData does nothing here.
     */
    private void postRequest(String url, Map<String, String> params) {
        Log.i(defaultTitle,url);
        Log.i(defaultTitle,params.toString());
        CaSignedRequest request = null;
        request = new CaSignedRequest(HttpRequest.DisplayMode.TOAST, url, params, application,
                activity, new JsonResponseListener(HttpRequest.DisplayMode.TOAST, application, activity) {

            @Override
            public void onData(String data) {


            }

            @Override
            public void dispatchResponse(SafeJsonObject json) {
                Log.i(defaultTitle,url);
                Log.i(defaultTitle,params.toString());
                Log.i(defaultTitle,json.toString());
                try {
                    String result = json.getString("status");
                    if(result.equals("Y")){
                        // With status Y the integer o is broadcast as text, e.g. o = 3 sends "3";
                        // any other status only logs msg.
                        int count = json.getInt("o");
                        sendBroadcastCount(count + "");
                        return;
                    }
                    String msg = json.getString("msg");
                    Log.i(defaultTitle,msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(defaultTitle,e.getMessage());
                }
            }

            @Override
            public void onResponse(Object o) {
                // Assumes the listener always delivers a SafeJsonObject.
                SafeJsonObject obj = (SafeJsonObject) o;
                this.dispatchResponse(obj);
            }
        });
        ((SignTaskListener) activity).startTaskWithProgress(request);
    }

    @Override
    public void onBackPressed() {
        //如果当前为推送界面，则需要刷新推送消息
        if("推送消息".equals(title)){
            StringMap map = new StringMap();
            map.put("serialnumber",application.getAppChannel());
            // The result is set and the screen closed right after, whatever happens with this
            // request.
            postRequest("https://portal.example/wbfw/dzswj/externalService/JSONNOLOGIN/ts_count",map);
        }
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.platform_webview_activity);
        activity= this;
        application = (IApplication) getApplication();
        hideProgress();
        msgId = getIntent().getStringExtra("msgId");
        itemId = getIntent().getStringExtra("id");
        pageContent = getIntent().getStringExtra("content");
        leftButton = (Button) findViewById(R.id.layout_title_btn_left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing the title bar button through onBackPressed means the push count refresh
                // runs for it too.
                onBackPressed();
            }
        });

        // A missing url extra makes the contains call below throw.
        String url = getIntent().getStringExtra("url");
        // This local shadows the favorite field; it is the portal show-page prefix and also serves
        // as the reference host for isPortalUrl.
        String favorite = "https://portal.example/wbfw/dzswj/externalController/NOLOGIN/show?id=";
        if(url.contains(favorite)){
            // e.g. a URL ending in show?id=5 becomes show?id=5&serialnumber= followed by the app
            // channel.
            url = url+"&serialnumber="+ application.getAppChannel();
        }
        this.favorite = getIntent().getStringExtra("isFavorite");
        if(null == this.favorite){
            this.favorite = "N";
        }
        Log.i("WebViewInfoActivity",url);
        title = getIntent().getStringExtra("title");
        titleView = (TextView)findViewById(R.id.layout_title_txt_title);
        // For these two titles the heading comes from the type extra instead of the title.
        if("办税指南".equals(title)||"税收政策".equals(title)){
            String type = getIntent().getStringExtra("type");
            titleView.setText(type);
        }else{
            titleView.setText(title);
        }

        // A null title makes this switch throw; titles not listed get no right button.
        switch (title){
            case "扫描二维码打印":
            case "税务报告":
                rightButton = (Button) findViewById(R.id.layout_title_btn_right);
                rightButton.setVisibility(View.VISIBLE);
                // url is reassigned above, so the listener needs this final copy.
                final String shareUrl = url;

                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShareDialog dialog = new ShareDialog(activity, pageContent, shareUrl, application,msgId,itemId);
                        // Favorites are hidden in the share dialog for both titles, and the extras
                        // only for QR printing.
                        dialog.setShowFavorite(false);
                        if(title.equals("扫描二维码打印")){
                            dialog.setHideExtras(true);
                        }

                        dialog.show();
                    }
                });
                break;
            case "搜索":
            case "推送消息":
            case "公告通知":
            case "税收政策":
            case "办税指南":
            case "我的收藏":
                // These titles show the share dialog with its default favorite and extra settings.
                rightButton = (Button) findViewById(R.id.layout_title_btn_right);
                rightButton.setVisibility(View.VISIBLE);
                final String changePageUrl = url;

                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShareDialog dialog = new ShareDialog(activity, pageContent, changePageUrl, application,msgId,itemId);

                        if(title.equals("扫描二维码打印")){
                            dialog.setHideExtras(true);
                        }

                        dialog.show();
                    }
                });
                break;
        }

        webView = (WebView) findViewById(R.id.nasfw_notice_info_wb);
        // JavaScript is enabled before any page is loaded.
        enableJavaScript();

        webView.setWebChromeClient(new WebChromeClient() {
        });
        webView.setWebViewClient(new WebViewClient() {


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Pairs with showProgress after loadUrl so the indicator clears once the page is
                // done.
                hideProgress();
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                // reject pages whose certificate cannot be verified
                handler.cancel();
            }
        });

        Map<String, String> requestHeaders = new HashMap<String, String>();
        // The host check runs on the URL before ServerSetting.url is applied, and the token is
        // attached only for the portal host.
        if(isPortalUrl(url, favorite)){
            requestHeaders.put("authorization", application.getAppState().getToken());
        }
        webView.loadUrl(ServerSetting.url(url), requestHeaders);
        // Shown after loadUrl starts; onPageFinished hides it.
        showProgress();
    }

    private static boolean isPortalUrl(String url, String portalUrl) {
        Uri target = Uri.parse(url);
        Uri portal = Uri.parse(portalUrl);
        return "https".equalsIgnoreCase(target.getScheme())
                && portal.getHost() != null
                && portal.getHost().equalsIgnoreCase(target.getHost())
                && portal.getPort() == target.getPort();
    }

    /**
     * The count travels as a string extra under the action com.norsaren.mobiltax.service.
     */
    private void sendBroadcastCount(String count){
        Intent intent = new Intent();
        intent.setAction("com.norsaren.mobiltax.service");
        intent.putExtra("count",count);
        activity.sendBroadcast(intent);


    }



}
