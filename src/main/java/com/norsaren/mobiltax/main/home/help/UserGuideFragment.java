/*
 * Shows the user guide web page as the second help tab, with JavaScript enabled and certificate
 * errors rejected. Unlike FaqFragment it registers no back listener, so a back press on this tab
 * still goes to the listener the FAQ tab installed.
 */
package com.norsaren.mobiltax.main.home.help;

import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norsaren.mobiltax.R;
import platform.net.ssl.ServerSetting;

public class UserGuideFragment extends Fragment {
    WebView webView;
    HelpActivity helpActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View uiView = inflater.inflate(R.layout.question_frag, null);
        helpActivity = (HelpActivity) getActivity();
        webView = (WebView) uiView.findViewById(R.id.question_frag_wb);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);//如果访问的页面中有Javascript，则webview必须设置支持Javascript。
        settings.setAllowContentAccess(true); // 是否可访问Content Provider的资源，默认值 true
        // A bare WebChromeClient gives default handling of dialogs and console output, with no
        // hook on the back function.
        webView.setWebChromeClient(new WebChromeClient() {
        });
        webView.loadUrl(ServerSetting.url("https://ydbsnsr.ha-l-tax.gov.cn/wbfw/wechat/xtgl/yhsc/yhsc"));
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancels on any SSL error, so the guide page does not load over a connection that
                // failed its certificate check.
                handler.cancel();
            }
        });
        return uiView;
    }
}
