/*
 * Shows a non-cancelable, untitled dialog holding a progress spinner, with a caption under it when
 * text is given. Both public show methods go through show, which first dismisses any dialog this
 * instance still holds, so one instance keeps at most one dialog. dissmissProcessDialog clears the
 * field even when the dialog was not showing.
 */
package com.renlelio.www.mobileshieldsdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 圆形进度框: showRoundProcessDialog 带文字, showRoundProcessDialogloading 只有进度圈
 */
public class RoundProcessDialog {
	private Dialog dialog;

	public void showRoundProcessDialog(Context context) {
		show(context, "正在处理，请稍候...");
	}

	public void showRoundProcessDialogloading(Context context) {
		show(context, null);
	}

	public void dissmissProcessDialog(Context context) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}

	private void show(Context context, String text) {
		// Closing the earlier dialog first means a second call replaces it, rather than leaving
		// one on screen with nothing pointing at it.
		dissmissProcessDialog(context);
		// 进度框只能显示在界面 (Activity) 上
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			// The field is already null here, so a later dissmissProcessDialog does nothing.
			return;
		}
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		int padding = LayoutUtil.dip2px(context, 20);
		layout.setPadding(padding, padding, padding, padding);
		layout.addView(new ProgressBar(context));
		if (text != null) {
			TextView textView = new TextView(context);
			textView.setText(text);
			layout.addView(textView);
		}
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		// The back key cannot close it, so only dissmissProcessDialog on this same instance takes
		// it down.
		dialog.setCancelable(false);
		dialog.show();
	}
}
