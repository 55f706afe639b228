/*
 * Shows one company's page from values passed in the launching intent: identifiers, a name used as
 * the title, and flags. Two tiles open follow-up screens, passing along the same identifiers and
 * name. The sb tile is enabled and drawn black only when the isdh extra is true; otherwise it is
 * disabled and greyed. A WebView below loads a company detail page whose sytz value depends on the
 * gn extra. Any load that hits an SSL error is cancelled.
 */
package com.norsaren.mobiltax.main.home.qysy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.home.jiaoshuif.dqde.MainYijjsActivity;
import com.norsaren.mobiltax.main.home.jiaoshuif.qianjiaoshuifei.MainQianjsfhjActivity;

import platform.app.IApplication;
import platform.window.BaseActivity;

/**
 * 我的企业
 */
public class MyCompanyActivity extends BaseActivity {
    TextView titleText;
    Intent intent;
    ViewGroup sbLayout;
    ViewGroup qsLayout;
    Context context;
    IApplication app;
    String djxh;
    String nsrsbh;
    int rylxDm;
    String nsrmc;
    /**
     * The two sytz query values: the first is sent when gn is 1, the second when gn is 5.
     */
    String sytzDj = "dj";
    String sytzHd = "hd ";
    WebView webView;
    TextView sbText;
    ImageView sbImage;
    boolean isDh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_qysy_mycompany_activity);
        context = this;
        app = (IApplication) getApplication();
        titleText = (TextView) findViewById(R.id.layout_title_txt_title);
        intent = getIntent();
        djxh = intent.getStringExtra("djxh");
        nsrsbh = intent.getStringExtra("nsrsbh");
        // Defaults to false when the extra is absent, which leaves the sb tile disabled.
        isDh = intent.getBooleanExtra("isdh", false);
        rylxDm = intent.getIntExtra("rylxDm", 0);
        // Defaults to 1, so an intent without gn loads the page with sytzDj; any value other than
        // 1 or 5 loads no page at all.
        int gn = intent.getIntExtra("gn", 1);
        nsrmc = intent.getStringExtra("nsrmc");
        titleText.setText(nsrmc);
        sbImage = (ImageView) findViewById(R.id.home_qysy_sb_img);
        sbText = (TextView) findViewById(R.id.home_qysy_sb_text);
        sbLayout = (ViewGroup) findViewById(R.id.home_qysy_sb);
        // Enabled state, text colour and icon change together so the tile looks the way it
        // behaves; a disabled layout does not fire the click listener set below.
        if (isDh) {
            sbLayout.setEnabled(true);
            sbText.setTextColor(getResources().getColor(R.color.black));
            sbImage.setImageDrawable(getResources().getDrawable(R.drawable.qysy_sb));
        } else {
            sbLayout.setEnabled(false);
            sbText.setTextColor(getResources().getColor(R.color.gray_light));
            sbImage.setImageDrawable(getResources().getDrawable(R.drawable.qysy_sb_enable));
        }
        qsLayout = (ViewGroup) findViewById(R.id.home_qysy_qs);
        sbLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The listener reads the activity's fields when clicked, so it sends whatever
                // djxh, nsrsbh, rylxDm and nsrmc hold at that moment.
                Intent intent = new Intent(context, MainYijjsActivity.class);
                intent.putExtra("djxh", djxh);
                intent.putExtra("nsrsbh", nsrsbh);
                intent.putExtra("rylxDm", rylxDm);
                intent.putExtra("nsrmc", nsrmc);
                context.startActivity(intent);
            }
        });
        qsLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MainQianjsfhjActivity.class);
                intent.putExtra("djxh", djxh);
                intent.putExtra("nsrsbh", nsrsbh);
                intent.putExtra("rylxDm", rylxDm);
                intent.putExtra("nsrmc", nsrmc);
                // Differs from the sb tile's intent only in the target screen and this extra cxlx
                // set to S.
                intent.putExtra("cxlx", "S");
                context.startActivity(intent);
            }
        });
        webView = (WebView) findViewById(R.id.home_qysy_wb);
        WebSettings wb = webView.getSettings();
        // JavaScript is turned on so the loaded page's scripts can run.
        wb.setJavaScriptEnabled(true);
        wb.setAllowContentAccess(true);
        wb.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setWebViewClient(new WebViewClient() {// 加这行，点击链接，会自动在本webview上打开
            //ssl证书验证
            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) { //证书有误时不加载页面内容
                // The request is aborted for every SSL error, whatever its type, so no content
                // from that load is shown.
                handler.cancel();
            }

        });
        if (gn == 1) {
            // Uri.encode percent-escapes djxh and nsrsbh so characters such as & or spaces in them
            // cannot split the query string.
            String url = "https://tax-service.example/wbfw/wechat/sscx/wdqyxq?djxh=" + Uri.encode(djxh) + "&nsrsbh=" + Uri.encode(nsrsbh) + "&sytz=" + sytzDj;
            webView.loadUrl(url);
        }
        // A separate check rather than an else; because gn holds a single value, at most one of
        // the two URLs is loaded.
        if (gn == 5) {
            String url = "https://tax-service.example/wbfw/wechat/sscx/wdqyxq?djxh=" + Uri.encode(djxh) + "&nsrsbh=" + Uri.encode(nsrsbh) + "&sytz=" + sytzHd;
            webView.loadUrl(url);
        }
    }
}
