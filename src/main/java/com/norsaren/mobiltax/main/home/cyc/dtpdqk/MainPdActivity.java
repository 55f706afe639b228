/*
 * Shows one web page full-screen in a WebView and lets that page close the screen. onCreate
 * inflates the layout, applies configureWebView's settings, registers the androidShare JavaScript
 * bridge and two clients, then loads the address returned by ServerSetting.url. The page can end
 * the activity in two ways: by calling androidShare.jsMethod("true"), or by writing a console
 * message that contains "cc". Both paths call finish().
 */
package com.norsaren.mobiltax.main.home.cyc.dtpdqk;

import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norsaren.mobiltax.R;

import platform.window.BaseActivity;
import platform.net.ssl.ServerSetting;

public class MainPdActivity extends BaseActivity {
    WebView webView;
    String scriptSnippet = "var newscript = document.createElement(\"script\");" +
            "newscript.src=\"https://static.example:80/dzswj_wbfwpt/static/apkdownload/apkjs/aa.js\";" +
            "document.body.appendChild(newscript);";

    /**
     * Must run after onCreate assigns webView, because it reads the field directly. It turns on
     * JavaScript, which both the androidShare bridge and the console-message check depend on, and
     * turns on DOM storage for the loaded page.
     */
    private void configureWebView() {
        WebSettings webSettings = webView.getSettings();
        //设置支持缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        webSettings.setJavaScriptEnabled(true);
        // 启用地理定位
        webSettings.setGeolocationEnabled(true);
        // 设置定位的数据库路径
        webSettings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
        webSettings.setDomStorageEnabled(true);
        webView.requestFocus();
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.nsfw_yybs_webview_activity);

        webView = (WebView) findViewById(R.id.nasfw_notice_info_yybs);
        configureWebView();
        // The bridge is added before loadUrl, so the name androidShare already exists in the
        // page's JavaScript when the page's scripts run.
        webView.addJavascriptInterface(new JsShareBridge(), "androidShare");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                String msg = consoleMessage.message();
                //网页输出含"cc"的日志时关闭页面
                if (msg.contains("cc")) {
                    finish();

                }
                return super.onConsoleMessage(consoleMessage);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // On any certificate error the load is cancelled instead of continued, so a page
                // with an invalid certificate is not shown.
                handler.cancel();
            }
        });
        webView.loadUrl(ServerSetting.url("https://booking.example:8888/addons/booking/pages/hallrealtimeinfo.html"));
    }

    private class JsShareBridge {
        /**
         * 供网页中的js调用，传入"true"时关闭页面
         */
        @JavascriptInterface
        public void jsMethod(String actionType) {
            Log.i("www", actionType);
            // The literal is the receiver of equals, so a null argument from the page gives false
            // instead of throwing. Any value other than exactly "true" leaves the screen open.
            if ("true".equals(actionType)) {
                finish();
            }
        }
    }
}
