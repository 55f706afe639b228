/*
 * Drives a settings screen that shows push-subscription switches, a session-timeout picker, logout
 * and password links, and an app update check with a download progress dialog. onCreate binds the
 * views, wires the click handlers, then starts two network tasks: a signed request for the
 * subscription list, whose rows applyPushItems turns into visible entries, and a background
 * version check. Background threads never touch views directly; they post numbered messages to
 * updateHandler, which does all UI work on the main thread. Fields such as newVerCode, apkName and
 * selectedMinutes are shared between those threads, the dialogs and the handler.
 */
package com.norsaren.mobiltax.main.mine.push;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norsaren.mobiltax.AppConfig;
import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.mine.password.MainXiuGaiMiMaActivity;
import com.norsaren.mobiltax.request.logout.LogoutCallback;
import com.norsaren.mobiltax.request.logout.LogoutRequester;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

import platform.app.AppPreferences;
import platform.app.AppState;
import platform.app.IApplication;
import platform.download.Downloader;
import platform.download.VersionUtils;
import platform.json.SafeJsonArray;
import platform.json.SafeJsonObject;
import platform.http.CaSignedRequest;
import platform.http.HttpRequest;
import platform.net.callback.JsonResponseListener;
import platform.util.FileUtils;
import platform.util.ToastUtils;
import platform.window.BaseActivity;
import platform.window.SignTaskListener;

/**
 * The layout views are found once in onCreate, except the timeout-dialog views, which are looked
 * up again each time that dialog is opened.
 */
public class MainPushActivity extends BaseActivity {
    private RelativeLayout noticeLayout;
    private RelativeLayout taxPolicyLayout;
    /**
     * Every row of each subscription-list response is appended here and never cleared, so a second
     * load would add the rows again.
     */
    private ArrayList<SubscribeItem> pushItems = new ArrayList<SubscribeItem>();
    private LinearLayout modifyPasswordLayout;
    /**
     * Business-type codes ("ywlx") taken from the subscription list by applyPushItems; they stay
     * null until the list has loaded, and click handlers send them back as-is.
     */
    private String noticeType;
    private CheckBox taxPolicyCheckBox;
    private CheckBox noticeCheckBox;
    private TextView modifyPasswordText;
    private CheckBox agreementCheckBox;
    private TextView agreementLink;
    private Button backButton;
    private TextView logoutText;
    private TextView titleText;
    private TextView versionCodeText;
    private TextView taxReminderText;
    private TextView timeText;
    private TextView timeOutText;
    private RelativeLayout timeWarningLayout;
    private TextView timeOutSureButton;
    private String taxPolicyType;
    private String taxReminderType;
    private String riskWarningType;
    private SeekBar timeSeekBar;
    private IApplication app;
    private TextView riskWarningText;
    private Context context;
    /**
     * Minutes picked in the timeout dialog, always baseMinutes plus the seek bar position while
     * the dialog is in use.
     */
    private int selectedMinutes;

    private TextView timeOutTipText;
    private AlertDialog timeOutDialog;
    private TextView onlineTimeText;
    /**
     * Offset added to the seek bar position, so position 0 means 5 minutes and the maximum of 355
     * means 360 minutes.
     */
    private int baseMinutes = 5;
    private RelativeLayout checkUpdateLayout;
    private TextView downloadSizeText;
    private TextView downloadPercentText;
    private ProgressBar downloadProgressBar;
    private AlertDialog.Builder progressDialogBuilder;
    /**
     * Non-cancelable download progress dialog built in onCreate; updateHandler messages 3, 4 and
     * -1 update or close it.
     */
    private AlertDialog progressDialog3;
    private ImageView newVersionImage;
    /**
     * 最新版本的版本代码
     */
    int newVerCode = 0;
    String newVerName = "";
    private String updateContent = "";
    /**
     * APK文件保存的路径
     */
    private File apkFile;
    /**
     * Name of the APK file on the server; it is used both in the download URL and in the local
     * path, so it is only kept as valid once isPlainFileName accepts it.
     */
    private String apkName = "";

    /**
     * 更新检查的异步操作函数
     */
    private void checkUpdateAsync() {
        // Network I/O must stay off the main thread, so the check runs on its own thread and only
        // reports back: message 1 shows the new-version badge and message 2 hides it.
        new Thread() {
            public void run() {
                boolean checkUpdateStatus = checkNewVersion();
                if (checkUpdateStatus) {
                    Message msg = new Message();
                    msg.what = 1;
                    updateHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = 2;
                    updateHandler.sendMessage(msg);
                }
            }   //end run
        }.start();
    }

    /**
     * Sends a signed request for the subscription list with a toast-style error display, then
     * fills pushItems and the screen from the reply.
     */
    private void loadPushList(String url, Map<String, String> params) {
        Log.i("设置", url);
        Log.i("设置", params.toString());
        CaSignedRequest caSignedRequest = new CaSignedRequest(HttpRequest.DisplayMode.TOAST, url, params, app, context, new JsonResponseListener(HttpRequest.DisplayMode.TOAST, app, context) {
            @Override
            public void onData(String data) throws JSONException {
                // The reply is a JSON array whose objects carry "status", "label" and "ywlx"; each
                // becomes one SubscribeItem in the order received.
                SafeJsonArray resultArray = SafeJsonArray.parse(data);
                Log.i("设置", url);
                Log.i("设置", params.toString());
                for (int i = 0; i < resultArray.length(); i++) {
                    SafeJsonObject rd = resultArray.getSafeJsonObject(i);
                    String status = rd.getString("status");
                    String label = rd.getString("label");
                    String businessType = rd.getString("ywlx");
                    SubscribeItem item = new SubscribeItem(status, label, businessType);
                    pushItems.add(item);
                }
                applyPushItems(pushItems);
            }
        });
        ((SignTaskListener) context).startTaskWithProgress(caSignedRequest);
    }

    /**
     * Sends one subscription change, with errors shown in a window, and flips the given check box
     * only after the server reply arrives, so the box keeps showing the server's state if the
     * request fails.
     */
    private void submitSubscription(String url, Map<String, String> params, CheckBox checkBox) {
        Log.i("设置", url);
        Log.i("设置", params.toString());
        CaSignedRequest request = new CaSignedRequest(HttpRequest.DisplayMode.WINDOW, url, params, app, context, new JsonResponseListener(HttpRequest.DisplayMode.WINDOW, app, context) {
            @Override
            public void onData(String data) {
                Log.i("设置", url);
                Log.i("设置", params.toString());
                // The box is toggled rather than set to a value from the reply: a box that was
                // checked, for which "02" was sent, ends up unchecked.
                if (checkBox.isChecked()) {
                    checkBox.setChecked(false);
                } else {
                    checkBox.setChecked(true);
                }
            }
        });
        ((SignTaskListener) context).startTaskWithProgress(request);
    }

    // 返回 true 表示服务器上有更新的版本（或未返回版本信息）
    private boolean checkNewVersion() {
        // Stays false on each early return, so a rejected file name, an unparsable version or a
        // code not above the installed one all count as no update.
        boolean ut = false;
        try {
            String versionUrl = "https://app-update.example/wbfw/static/apkdownload/apkjs/version.js";
            String versionText = Downloader.fetchText(versionUrl);
            SafeJsonArray jsonArray = SafeJsonArray.parse(versionText);
            // With an empty array the whole block is skipped and ut becomes true, as the comment
            // above the method says.
            if (jsonArray.length() > 0) {
                SafeJsonObject ver = jsonArray.getSafeJsonObject(0);
                try {
                    // A missing or non-numeric "verCode" throws here and lands in the inner catch,
                    // which sets newVerCode to -1.
                    newVerCode = Integer.parseInt(ver.getString("verCode"));
                    newVerName = ver.getString("verName");
                    updateContent = ver.getString("updateContent");
                    apkName = ver.getString("apkname");
                    // The name is checked before any path or URL is built from it; for example
                    // "app.apk" passes, while "../app.apk" or "sub/app.apk" are rejected and
                    // newVerCode becomes -1.
                    if (!isPlainFileName(apkName)) {
                        Log.e("移动办税", "apkname: " + apkName);
                        newVerCode = -1;
                        return ut;
                    }
                    // Equal codes also return false, so only a strictly higher server code reaches
                    // ut = true.
                    if (newVerCode <= VersionUtils.getVersionCode(context)) {
                        return ut;
                    }
                } catch (Exception ex) {
                    Log.e("移动办税", ex.getMessage());
                    newVerCode = -1;
                    return ut;
                }
            }
            ut = true;
        } catch (Exception e) {
            Log.e("移动办税", "获取软件更新操作失败：网络连接异常！");
            Message msg = new Message();
            msg.what = -1;
            msg.obj = "获取软件更新操作失败：网络连接异常！" + e.getMessage();
            updateHandler.sendMessage(msg);
        }
        return ut;
    }

    /**
     * Accepts only a bare name: it rejects null, empty, "." and "..", any forward or back slash,
     * and any name that File.getName would shorten to a different last part.
     */
    private static boolean isPlainFileName(String name) {
        return name != null && !name.isEmpty() && !".".equals(name) && !"..".equals(name)
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.equals(new File(name).getName());
    }

    /**
     * Builds the update prompt from the installed version name, newVerName and updateContent, one
     * item per line, followed by the question whether to update.
     */
    private void showUpdateDialog() throws PackageManager.NameNotFoundException {
        StringBuffer sb = new StringBuffer();
        sb.append("当前版本：");
        sb.append(VersionUtils.getVersionName(MainPushActivity.this));
        sb.append("\n");
        sb.append("发现新版本：" + newVerName);
        sb.append("\n");
        sb.append(updateContent);
        sb.append("\n");
        sb.append("是否更新？");
        Dialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme)).setTitle("软件更新").setMessage(sb.toString())// 设置内容
                .setPositiveButton("更新",// 设置确定按钮
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // An older file with the same name is deleted first, so the
                                // download writes to a fresh file under the same path.
                                FileUtils.deleteFile(AppConfig.externalStorageDir + "/" + apkName);
                                // The progress dialog is shown on the main thread before the
                                // worker starts, so messages 3 and 4 always have a visible dialog
                                // to update or close.
                                progressDialog3.show();
                                new Thread() {
                                    public void run() {
                                        try {
                                            apkFile = new File(AppConfig.externalStorageDir + "/" + apkName);
                                            String downloadUrl = "https://app-update.example/wbfw/static/apkdownload/apkfile/" + apkName;
                                            // The handler is passed to the downloader so that it
                                            // can post progress messages, and the returned File
                                            // replaces apkFile for the install step in message 4.
                                            apkFile = Downloader.download(downloadUrl, apkFile, updateHandler);
                                            Log.i("==========cur", "" + Downloader.downloadedLength);
                                            Log.i("==========total", "" + Downloader.contentLength);
                                        } catch (Exception ioe) {
                                            ioe.printStackTrace();
                                            Log.e("移动办税", "下载更新文件失败：" + ioe.getMessage());
                                            Message errMsg = new Message();
                                            errMsg.what = -1;
                                            errMsg.obj = "下载更新文件失败：" + ioe.getMessage();
                                            updateHandler.sendMessage(errMsg);
                                        } finally {
                                            // Runs after success and failure alike, so the
                                            // activity's own progress indicator is hidden
                                            // whichever way the download ends.
                                            MainPushActivity.this.hideProgress();
                                        }
                                    }
                                }.start();
                            }
                        }).setNegativeButton("暂不更新",// 设置取消按钮
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).create();// 创建
        dialog.show();
    }

    /**
     * Runs on the thread that created the activity, so every view change requested by the worker
     * threads happens here; the message numbers form the contract between this handler and those
     * threads.
     */
    Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    // Message -1 carries its error text in obj, which both checkNewVersion and the
                    // download thread fill.
                    String errorMsg = (String) msg.obj;
                    progressDialog3.dismiss();
                    ToastUtils.showToast(context, errorMsg, Toast.LENGTH_LONG).release();
                    break;
                case 0:
                    try {
                        // Message 0 comes from the check-update click when newVerCode is above the
                        // installed code.
                        showUpdateDialog();
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        Log.e("移动办税", "下载更新文件失败：" + e.getMessage());
                        ToastUtils.showToast(context, "下载更新文件失败：" + e.getMessage(), Toast.LENGTH_LONG).release();
                    }
                    break;
                case 1:
                    newVersionImage.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    newVersionImage.setVisibility(View.GONE);
                    break;
                case 3:
                    Log.i("==========cur_count", "" + Downloader.downloadedLength);
                    Log.i("==========total_count", "" + Downloader.contentLength);
                    // Both lengths are whole numbers, so the percent is truncated before the
                    // result becomes a double: 3,000,000 of 7,000,000 bytes gives 300,000,000 /
                    // 7,000,000 = 42, shown as "42%".
                    double result = Downloader.downloadedLength * 100 / Downloader.contentLength;
                    int results = new Double(result).intValue();
                    Log.e("***********", "" + results);
                    downloadProgressBar.setProgress(results);
                    downloadPercentText.setText(results + "%");
                    // Sizes are truncated to whole mebibytes: 7,500,000 bytes / 1024 / 1024 gives
                    // 7, so the text reads like "7M/10M".
                    downloadSizeText.setText(Downloader.downloadedLength / 1024 / 1024 + "M/" + Downloader.contentLength / 1024 / 1024 + "M");
                    break;
                case 4:
                    // Message 4 closes the progress dialog before the install dialog opens,
                    // passing it the apkFile that the download thread stored.
                    progressDialog3.cancel();
                    progressDialog3.dismiss();
                    Downloader.showInstallDialog(context, apkFile, updateHandler);
                    break;
                case 5:
                    // Message 5 starts a polling thread that reads the downloader's shared
                    // counters once a second and posts message 3 each time, so the bar moves in
                    // one-second steps.
                    new Thread() {
                        public void run() {
                            long total = Downloader.contentLength;
                            long cur = 0;
                            do {
                                total = Downloader.contentLength;
                                cur = Downloader.downloadedLength;
                                Log.i("==========cur_count", "" + cur);
                                Log.i("==========total_count", "" + total);
                                Message msg3 = new Message();
                                msg3.what = 3;
                                updateHandler.sendMessage(msg3);
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                            } while (cur < total);
                            Message msg4 = new Message();
                            msg4.what = 4;
                            updateHandler.sendMessage(msg4);
                        }
                    }.start();
                    break;
                case 6:
                    ToastUtils.showShort(context, "已是最新版本！");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Matches each item by its label text; items with other labels are ignored, and only the two
     * subscription rows read a status, where "01" checks the box, "02" unchecks it, and any other
     * value leaves it unchanged.
     */
    public void applyPushItems(ArrayList<SubscribeItem> aPushItems) {
        // The views are null until onCreate has bound them, so a reply that arrives earlier is
        // skipped rather than causing a crash.
        if (riskWarningText == null) return;
        for (int i = 0; i < aPushItems.size(); i++) {
            SubscribeItem pitem = aPushItems.get(i);
            switch (pitem.getLabel()) {
                case "风险预警":
                    riskWarningType = pitem.getBusinessType();
                    // The risk and reminder entries are simply made visible and keep their
                    // business type for the click handlers, which pass it on to MainYujActivity.
                    riskWarningText.setVisibility(View.VISIBLE);
                    break;
                case "办税提醒":
                    taxReminderType = pitem.getBusinessType();
                    taxReminderText.setVisibility(View.VISIBLE);
                    break;
                case "税收政策":
                    taxPolicyType = pitem.getBusinessType();
                    if ("01".equals(pitem.getStatus()))
                        taxPolicyCheckBox.setChecked(true);
                    else if ("02".equals(pitem.getStatus()))
                        taxPolicyCheckBox.setChecked(false);
                    taxPolicyLayout.setVisibility(View.VISIBLE);
                    break;
                case "通知公告":
                    noticeType = pitem.getBusinessType();
                    if ("01".equals(pitem.getStatus()))
                        noticeCheckBox.setChecked(true);
                    else if ("02".equals(pitem.getStatus()))
                        noticeCheckBox.setChecked(false);
                    noticeLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Binds the views and sets the visibility of login-only entries, builds the progress dialog,
     * wires every click handler, and only then starts the list request and the update check, so
     * that their replies find bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_push_main_act);
        context = this;
        app = (IApplication) getApplication();
        titleText = (TextView) findViewById(R.id.layout_title_txt_title);
        titleText.setText("设置");
        logoutText = (TextView) findViewById(R.id.setting_zhuxiao);
        // A null serial number is treated as logged out, so the logout entry is hidden; the
        // password entry below uses the same test.
        if (app.getAppState().getSerialNumber() == null) {
            logoutText.setVisibility(View.GONE);
        } else {
            logoutText.setVisibility(View.VISIBLE);
        }
        timeText = (TextView) findViewById(R.id.time);
        timeOutText = (TextView) findViewById(R.id.time_out);
        versionCodeText = (TextView) findViewById(R.id.setting_versionCode);
        modifyPasswordText = (TextView) findViewById(R.id.setting_modifypassword);
        modifyPasswordLayout = (LinearLayout) findViewById(R.id.setting_modifypassword_layout);

        riskWarningText = (TextView) findViewById(R.id.setting_activity_fengxyj);
        taxReminderText = (TextView) findViewById(R.id.setting_activity_bansyj);
        noticeLayout = (RelativeLayout) findViewById(R.id.setting_activity_gonggtz);
        taxPolicyLayout = (RelativeLayout) findViewById(R.id.setting_activity_shuiszc);
        taxPolicyCheckBox = (CheckBox) findViewById(R.id.setting_activity_shuiszc_ckb);
        noticeCheckBox = (CheckBox) findViewById(R.id.setting_activity_gonggtz_ckb);
        backButton = (Button) findViewById(R.id.layout_title_btn_left);

        versionCodeText.setText("当前版本  " + VersionUtils.getVersionName(context));
        newVersionImage = (ImageView) findViewById(R.id.new_version);
        checkUpdateLayout = (RelativeLayout) findViewById(R.id.rl_check_update);

        // A missing stored timeout counts as 5 minutes; a stored value is parsed with
        // Integer.valueOf, so it must be a decimal string.
        int aSessionTime = (AppPreferences.getInstance(context).getSessionTimeOut() == null) ? 5 : Integer.valueOf(AppPreferences.getInstance(context)
                .getSessionTimeOut());
        timeText.setText(aSessionTime + "分钟");
        if (app.getAppState().getSerialNumber() != null) {
            modifyPasswordLayout.setVisibility(View.VISIBLE);
        } else {
            modifyPasswordLayout.setVisibility(View.GONE);
        }

        progressDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme));
        // The custom layout holds the bar and both labels that message 3 updates; its maximum of
        // 100 matches the percent computed there.
        View dv = View.inflate(this, R.layout.custom_dialog, null);
        progressDialogBuilder.setView(dv);
        progressDialogBuilder.setCancelable(false);
        downloadProgressBar = (ProgressBar) dv.findViewById(R.id.progressBar);
        downloadSizeText = (TextView) dv.findViewById(R.id.progressBar_byte);
        downloadPercentText = (TextView) dv.findViewById(R.id.progressBar_text);
        downloadProgressBar.setMax(100);
        downloadProgressBar.setProgress(0);
        progressDialogBuilder.setView(dv);
        progressDialogBuilder.setTitle("下载中,请稍等");
        progressDialog3 = progressDialogBuilder.create();

        // Each tap inflates a new timeout dialog and rebinds the shared fields to it, so
        // TimeSeekListener and the confirm button always act on the dialog that is currently
        // shown.
        timeOutText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                View dialogView = LayoutInflater.from(context).inflate(R.layout.time_out_dialog, null);
                timeSeekBar = (SeekBar) dialogView.findViewById(R.id.seekBar);
                onlineTimeText = (TextView) dialogView.findViewById(R.id.cur_time);
                timeOutTipText = (TextView) dialogView.findViewById(R.id.textview2);
                timeWarningLayout = (RelativeLayout) dialogView.findViewById(R.id.rl_relativeLayout);
                agreementLink = (TextView) dialogView.findViewById(R.id.agreement);
                agreementCheckBox = (CheckBox) dialogView.findViewById(R.id.checkBox);
                timeOutSureButton = (TextView) dialogView.findViewById(R.id.time_out_sure);

                // 355 plus baseMinutes gives a top value of 360 minutes.
                timeSeekBar.setMax(355);
                int aSessionTime = 5;
                if (AppPreferences.getInstance(context).getSessionTimeOut() == null) {
                    aSessionTime = 5;
                } else {
                    aSessionTime = Integer.valueOf(AppPreferences.getInstance(context).getSessionTimeOut());
                }
                onlineTimeText.setText("保持在线时间" + aSessionTime + "分钟");
                // The stored minutes become a seek bar position by subtracting baseMinutes: a
                // stored 45 gives position 40, and since 45 is over 30 the warning starts visible.
                timeSeekBar.setProgress(aSessionTime - baseMinutes);
                selectedMinutes = aSessionTime;

                if (selectedMinutes > 30) {
                    timeWarningLayout.setVisibility(View.VISIBLE);
                    timeOutTipText.setVisibility(View.VISIBLE);
                } else {
                    timeWarningLayout.setVisibility(View.INVISIBLE);
                    timeOutTipText.setVisibility(View.INVISIBLE);
                }
                agreementLink.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder agreementBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme));
                        View agreemengxmlView = LayoutInflater.from(context).inflate(R.layout.agreement_dialog, null);
                        agreementBuilder.setView(agreemengxmlView);
                        agreementBuilder.setNegativeButton("取消", null);
                        agreementBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Reading the agreement and pressing OK ticks the consent box that
                                // the confirm button checks for long timeouts.
                                agreementCheckBox.setChecked(true);
                            }
                        });
                        agreementBuilder.create().show();
                    }
                });

                timeSeekBar.setOnSeekBarChangeListener(new TimeSeekListener());

                timeOutSureButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Selections of 30 minutes or more are only saved once the consent box is
                        // ticked; otherwise a toast asks the user to read the notice and tick it,
                        // and the dialog stays open.
                        if (selectedMinutes >= 30) {
                            if (agreementCheckBox.isChecked()) {
                                // Selections are baseMinutes plus the position, so they are at
                                // least 5 while the dialog is in use; the zero branches fall back
                                // to the stored value, parsed with Integer.parseInt.
                                if (selectedMinutes == 0) {
                                    selectedMinutes = Integer.parseInt(AppPreferences.getInstance(context).getSessionTimeOut());
                                    timeText.setText(selectedMinutes + "分钟");
                                    ToastUtils.showToast(context, "您的超时时间没有更改,依然是:" + selectedMinutes + "分钟", Toast.LENGTH_LONG).release();
                                } else if (selectedMinutes == Integer.parseInt(AppPreferences
                                        .getInstance(context).getSessionTimeOut())) {
                                    ToastUtils.showToast(context, "您的超时时间没有更改,依然是:" + selectedMinutes + "分钟", Toast.LENGTH_LONG).release();
                                    timeText.setText(selectedMinutes + "分钟");
                                } else {

                                    ToastUtils.showToast(context, "您选择的超时时间是:" + selectedMinutes + "分钟", Toast.LENGTH_LONG).release();
                                    timeText.setText(selectedMinutes + "分钟");
                                }
                                // The value is stored as a decimal string, the same form onCreate
                                // and the dialog parse when they read it back.
                                AppPreferences.getInstance(context).setSessionTimeOut(selectedMinutes + "");
                                timeOutDialog.cancel();
                                timeOutDialog.dismiss();
                            } else {
                                ToastUtils.showToast(context, "由于您选择的时间大于30分钟，请仔细阅读说明，然后勾选同意", Toast.LENGTH_LONG).release();
                            }
                        } else {
                            // Below 30 minutes no consent is needed; the value is saved and the
                            // dialog closed as in the long case, but the label on the main screen
                            // is left as it was.
                            if (selectedMinutes == 0) {
                                selectedMinutes = Integer.parseInt(AppPreferences.getInstance(context).getSessionTimeOut());
                                ToastUtils.showToast(context, "您的超时时间没有更改,依然是:" + selectedMinutes + "分钟", Toast.LENGTH_LONG).release();
                            } else if (selectedMinutes == Integer.parseInt(AppPreferences
                                    .getInstance(context).getSessionTimeOut())) {
                                ToastUtils.showToast(context, "您的超时时间没有更改,依然是:" + selectedMinutes + "分钟", Toast.LENGTH_LONG).release();
                            } else {
                                ToastUtils.showToast(context, "您选择的超时时间是:" + selectedMinutes + "分钟", Toast.LENGTH_LONG).release();
                            }
                            AppPreferences.getInstance(context).setSessionTimeOut(selectedMinutes + "");
                            timeOutDialog.cancel();
                            timeOutDialog.dismiss();
                        }
                    }
                });
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme));
                builder.setView(dialogView);
                builder.setCancelable(true);
                timeOutDialog = builder.create();
                timeOutDialog.show();
            }
        });

        // The check only compares codes, it does not fetch again: newVerCode holds what
        // checkUpdateAsync stored, and until that has finished it is 0, so the user is told the
        // app is up to date.
        checkUpdateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread() {
                    public void run() {
                        int currentCode = VersionUtils.getVersionCode(context);
                        Log.e("************", "newVerCode = " + newVerCode);
                        Log.e("************", "currentCode = " + currentCode);
                        // A higher code sends message 0 to show the update prompt; otherwise
                        // message 6 shows a short "latest version" toast.
                        if (newVerCode > currentCode) {
                            Message msg = new Message();
                            msg.what = 0;
                            updateHandler.sendMessage(msg);
                        } else {
                            updateHandler.sendEmptyMessage(6);
                        }
                    }
                }.start();
            }
        });

        logoutText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //注销
                // The app's user is cleared once the request, which sends its token, is done.
                LogoutRequester.logout(app, new LogoutCallback() {
                    @Override
                    public void onComplete() {
                        // A fresh AppState replaces the old one, and RESULT_OK reports the logout
                        // to the screen that opened this one.
                        app.setAppState(new AppState());
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                });
            }
        });

        modifyPasswordText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //修改密码
                Intent intent = new Intent(context, MainXiuGaiMiMaActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_up_to_down, R.anim.activity_down_to_up);
            }
        });

        // Opens MainYujActivity with the business type and title; the type is null if the
        // subscription list has not loaded yet.
        riskWarningText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //风险预警
                Intent intent = new Intent(context, MainYujActivity.class);
                intent.putExtra("type", riskWarningType);
                intent.putExtra("title", "风险预警");
                startActivity(intent);
            }
        });

        taxReminderText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //办税提醒
                Intent intent = new Intent(context, MainYujActivity.class);
                intent.putExtra("type", taxReminderType);
                intent.putExtra("title", "办税提醒");
                startActivity(intent);
            }
        });

        // The status sent is the opposite of the box: a checked box sends "02", an unchecked one
        // "01", and submitSubscription flips the box once the server answers.
        noticeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //通知公告，切换订阅状态
                Map<String, String> params = new HashMap<String, String>();
                // Both the list and update requests identify the device by the app channel value
                // sent as "sn".
                params.put("sn", app.getAppChannel());
                params.put("ywlx", noticeType);
                if (noticeCheckBox.isChecked())
                    params.put("status", "02");
                else
                    params.put("status", "01");
                submitSubscription("https://subscribe-service.example/wbfw/dzswj/externalService/JSONNOLOGIN/mobile_subsc_update", params, noticeCheckBox);
            }
        });

        // Same toggle rule as the notice row, using the tax-policy business type and check box.
        taxPolicyLayout.setOnClickListener(new View.OnClickListener() {

           @Override
            public void onClick(View v) {
                //税收政策，切换订阅状态
                Map<String, String> params = new HashMap<String, String>();
                params.put("sn", app.getAppChannel());
                params.put("ywlx", taxPolicyType);
                if (taxPolicyCheckBox.isChecked())
                    params.put("status", "02");
                else
                    params.put("status", "01");
                submitSubscription("https://subscribe-service.example/wbfw/dzswj/externalService/JSONNOLOGIN/mobile_subsc_update", params, taxPolicyCheckBox);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainPushActivity.this.finish();
            }
        });

        //网络获取推送列表，并显示
        Map<String, String> params = new HashMap<String, String>();
        // Started last so that applyPushItems finds the views bound, followed by the background
        // version check that drives the new-version badge.
        params.put("sn", app.getAppChannel());
        loadPushList("https://subscribe-service.example/wbfw/dzswj/externalService/JSONNOLOGIN/mobile_subsc_list", params);
        checkUpdateAsync();
    }

    /**
     * All three callbacks recompute the minutes the same way, so the value is current whether the
     * user taps, drags or releases: position 25 gives 30 minutes, which still hides the warning
     * since only values above 30 show it.
     */
    private class TimeSeekListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            selectedMinutes = baseMinutes + seekBar.getProgress();
            onlineTimeText.setText("保持在线时间" + selectedMinutes + "分钟");
            if (selectedMinutes > 30) {
                timeOutTipText.setVisibility(View.VISIBLE);
                timeWarningLayout.setVisibility(View.VISIBLE);
            } else {
                timeOutTipText.setVisibility(View.INVISIBLE);
                timeWarningLayout.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            selectedMinutes = baseMinutes + seekBar.getProgress();
            onlineTimeText.setText("保持在线时间" + selectedMinutes + "分钟");
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            selectedMinutes = baseMinutes + seekBar.getProgress();
            onlineTimeText.setText("保持在线时间" + selectedMinutes + "分钟");
        }
    }

}
