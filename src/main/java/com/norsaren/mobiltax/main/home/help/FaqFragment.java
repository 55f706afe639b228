/*
 * Hosts the FAQ web page inside HelpActivity and takes over that activity's back button. When the
 * WebView has history, a back press asks the page to step back by calling a JavaScript function;
 * when it has none, back closes the activity. The page can also close the activity by writing that
 * function's name to the console.
 */
package com.norsaren.mobiltax.main.home.help;

import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norsaren.mobiltax.R;
import platform.net.ssl.ServerSetting;

public class FaqFragment extends Fragment {
    WebView webView;
    HelpActivity helpActivity;
    /**
     * Name of the page-side function called on back, and also the text the console hook watches
     * for.
     */
    String backJsFunction = "backList";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View uiView = inflater.inflate(R.layout.question_frag, null);
        helpActivity = (HelpActivity) getActivity();
        // onBack reads webView only when back is pressed, after this method has assigned it below.
        helpActivity.setBackListener(new HelpActivity.BackListener(){

            @Override
            public void onBack() {
                if (webView.canGoBack()) {
                    // Calls the page's own function instead of webView.goBack, which leaves the
                    // step back to the page's script.
                    webView.loadUrl("javascript:" + backJsFunction + "()");
                } else {

                    helpActivity.finish();
                }
            }
        });
        webView = (WebView) uiView.findViewById(R.id.question_frag_wb);

        WebSettings settings = webView.getSettings();
        // JavaScript is also needed for the javascript: URL that the back handler loads.
        settings.setJavaScriptEnabled(true);//如果访问的页面中有Javascript，则webview必须设置支持Javascript。
        settings.setAllowContentAccess(true); // 是否可访问Content Provider的资源，默认值 true
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // This matches a substring anywhere in the message, so any console line containing
                // the name closes help.
                if (consoleMessage.message().contains(backJsFunction)) {
                    helpActivity.finish();
                }
                return super.onConsoleMessage(consoleMessage);
            }
        });
        webView.loadUrl(ServerSetting.url("https://ydbsnsr.ha-l-tax.gov.cn/wbfw/wechat/sscx/cjwt"));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling rejects the certificate error, so the page does not load over a
                // connection that failed validation.
                handler.cancel();
            }
        });
        return uiView;
    }
}
