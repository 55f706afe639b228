/*
 * A dialog anchored to the bottom with three action rows and a cancel text. The caller supplies
 * click listeners for the rows through the three setters, and onCreate attaches them when the
 * dialog is first created. Only the cancel text closes it, since touches outside and the back key
 * are both disabled. show widens the window with DialogUtils after the dialog is on screen.
 */
package com.norsaren.mobiltax.main.home.geshui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norsaren.mobiltax.R;

import platform.util.DialogUtils;

public class ShareDialog extends Dialog {
    Activity activity;
    private View scanItem;
    private View shareItem;
    private View copyItem;
    private TextView cancelView;
    /**
     * These stay null until a setter runs; a null listener leaves that row without a click action.
     */
    private View.OnClickListener scanListener = null;
    private View.OnClickListener shareListener = null;
    private View.OnClickListener copyListener = null;

    public ShareDialog(Activity activity) {

        super(activity, R.style.shareDialogTheme);
        this.activity = activity;
    }

    /**
     * Reads the listener fields at this moment, so the setters must be called before the dialog is
     * first created; later calls do not reach the views.
     */
    private void initViews() {
        scanItem = (View) findViewById(R.id.sao_yi_sao_item);
        shareItem = (View) findViewById(R.id.share_wx_item);
        copyItem = (View) findViewById(R.id.copy_lian_jie_item);
        cancelView = (TextView) findViewById(R.id.qu_xiao_dialog_tv);
        scanItem.setOnClickListener(scanListener);
        shareItem.setOnClickListener(shareListener);
        copyItem.setOnClickListener(copyListener);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setScanListener(View.OnClickListener shareListener) {
        scanListener = shareListener;
    }

    public void setShareListener(View.OnClickListener scanListener) {
        shareListener = scanListener;
    }

    public void setCopyListener(View.OnClickListener copyListener) {
        this.copyListener = copyListener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.gsdkdj_more_dialog_layout);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        initViews();
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
    }

    @Override
    public void show() {
        super.show();
        DialogUtils.fitDialogWidth(this);
    }
}
