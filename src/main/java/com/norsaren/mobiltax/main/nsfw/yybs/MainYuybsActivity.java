/*
 * Shows a booking web page in a full-screen WebView and lets the page decide when the screen
 * closes. Pressing back calls the page's cc() function instead of closing. The page can end the
 * activity either through the androidShare bridge with "true" or by logging "cc" to the console.
 * After each page load an extra script tag is added and the loading toast is hidden, and a load
 * that hits an SSL error is cancelled.
 */
package com.norsaren.mobiltax.main.nsfw.yybs;

import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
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

public class MainYuybsActivity extends BaseActivity {
    WebView webView;
    String closeScript = "(function abc(){$(\".back\").click();}\")";
    /**
     * Creates a script element whose src is the remote file and appends it to the body. It runs
     * through a javascript: URL after each page finishes loading.
     */
    String injectScript =
            "var newscript = document.createElement(\"script\");"
                    + "newscript.src=\"https://scripts.example:80/dzswj_wbfwpt/static/apkdownload/apkjs/aa.js\"" //需要插入的js链接
                    + ";document.body.appendChild(newscript);";

    /**
     * Needs webView to be assigned first. It turns on JavaScript and DOM storage, which the
     * injected script and the jQuery calls below depend on.
     */
    private void initWebSettings() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);// support zoom level control
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
        webSettings.setDomStorageEnabled(true);
        webView.requestFocus();
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
    }


    /**
     * Registered under the name "androidShare", so page script calls it as
     * androidShare.jsMethod(value).
     */
    private class ShareInterface {
        @JavascriptInterface
        public void jsMethod(String paramFromJS){

            Log.i("www",paramFromJS);
            // Only the exact string "true" closes the activity; any other value is just logged.
            if("true".equals(paramFromJS)){
                MainYuybsActivity.this.finish();
            }
        }
    }

    /**
     * super is not called, so back never closes the activity by itself; it only asks the page to
     * run cc().
     */
    @Override
    public void onBackPressed() {
        // A failure while loading the javascript: URL is logged by its message and swallowed.
        try {
            webView.loadUrl("javascript:cc()");
        } catch (Exception e) {
            Log.i("SSSSS",e.getMessage());
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.nsfw_yybs_webview_activity);

        webView = (WebView) findViewById(R.id.nasfw_notice_info_yybs);
        initWebSettings();

        webView.addJavascriptInterface(new ShareInterface(), "androidShare");
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // A console message that is exactly "cc" ends the activity, which gives the page a
                // second way to close besides the bridge.
                if ("cc".equals(consoleMessage.message())) {
                    finish();
                }
                return super.onConsoleMessage(consoleMessage);
            }
        });

        webView.setWebViewClient(new WebViewClient() {//处理证书回调

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // onPageFinished fires for every page, so the script is injected again after each
                // navigation or reload.
                webView.loadUrl("javascript:" + injectScript);
                // This hide call depends on the page defining $ (jQuery) and an element with id
                // loadingToast.
                webView.loadUrl("javascript:$(\"#loadingToast\").hide();");
            }
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling means any page whose certificate fails validation is not shown at
                // all.
                handler.cancel();
            }
        });
        String url = "https://203.0.113.10:8888/addons/booking/pages/booking.html";
        // The booking address goes through ServerSetting.url before it is loaded.
        webView.loadUrl(ServerSetting.url(url));
    }


}
