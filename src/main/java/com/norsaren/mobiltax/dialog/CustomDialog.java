/*
 * Shows an untitled dialog with a transparent, dimmed background and a width taken from a
 * dimension resource. Its Builder collects a title, a message and button texts with listeners,
 * then create() inflates one layout and shows or hides its panels from what was set. The button
 * panel starts hidden, and each button with non-null text shows it again. A message takes priority
 * over a custom view. The dialog is built so that a tap outside it does not dismiss it.
 */
package com.norsaren.mobiltax.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norsaren.mobiltax.R;

public class CustomDialog extends Dialog {

	private static final String TAG = CustomDialog.class.getSimpleName();

	public CustomDialog(Context context, int theme) {
		super(context, theme);
		// Called in the constructor because Android only accepts window features before content is
		// added, and create() adds content right after construction.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(R.color.transparent11); // 设置透明背景
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); // 设置窗口背景黑暗度
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only the width is overridden; the other window attributes keep their existing values.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// getDimension returns float pixels and the cast drops the fraction, e.g. 300.6 becomes
		// 300.
		lp.width = (int) getContext().getResources().getDimension(R.dimen.CustomDialogWidth); // 设置窗体宽度
		getWindow().setAttributes(lp);
	}

	/**
	 * Setters return the Builder so calls can be chained; create() reads the fields once, so
	 * changes made after it do not reach that dialog.
	 */
	public static class Builder {
		private Context context;

		private String title;
		private String message;

		private String positiveButtonText;
		private String negativeButtonText;
		private String neutralButtonText;
		private View customView;

		private Drawable icon;
		private int iconResId;

		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;
		private DialogInterface.OnClickListener neutralListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(CharSequence title) {
			// Converts any CharSequence to a plain String and leaves null as null.
			this.title = title != null ? title.toString() : null;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveButtonText = text;
			positiveListener = listener;
			return this;
		}

		public CustomDialog create() {
			// The dialog is final so the click listeners below can pass this same instance back to
			// the caller.
			final CustomDialog dialog = new CustomDialog(context, R.style.Widget_Common_WaitDialog);
			View layout = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.comm_dialog_layout_material, null);

			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			((TextView) layout.findViewById(R.id.custom_alert_title)).setText(title);

			// A resource id of 0 (the default) hides the icon view; any positive id shows it.
			layout.findViewById(R.id.custom_icon).setVisibility(iconResId > 0 ? View.VISIBLE : View.GONE);
			// With id 0 this clears the background, which matches the hidden view.
			layout.findViewById(R.id.custom_icon).setBackgroundResource(iconResId);

			// Hidden first so that it ends up visible only when at least one of the three button
			// texts is non-null.
			layout.findViewById(R.id.custom_button_panel).setVisibility(View.GONE);

			if (positiveButtonText != null) {
				((Button) layout.findViewById(R.id.custom_button1)).setText(positiveButtonText);
				// With a null listener the button shows its text but nothing handles the click,
				// and no line here dismisses the dialog, so a listener has to dismiss it itself.
				if (positiveListener != null) {
					((Button) layout.findViewById(R.id.custom_button1)).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Passes the dialog and BUTTON_POSITIVE so one shared listener can
							// tell which button fired.
							positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
					});
				}

				layout.findViewById(R.id.custom_button_panel).setVisibility(View.VISIBLE);
			} else {
				layout.findViewById(R.id.custom_button1).setVisibility(View.GONE);
			}

			// Shown when the Drawable icon is set or the title is non-empty; iconResId has no
			// effect here, so a title of "" with only a resource id hides this panel.
			layout.findViewById(R.id.custom_top_panel)
					.setVisibility((icon != null || (title != null && !TextUtils.isEmpty(title))) ? View.VISIBLE
							: View.GONE);

			// Null text hides this button; an empty string still shows it, just with no label.
			if (negativeButtonText != null) {
				layout.findViewById(R.id.custom_button_panel).setVisibility(View.VISIBLE);
				((Button) layout.findViewById(R.id.custom_button2)).setText(negativeButtonText);
				if (negativeListener != null) {
					((Button) layout.findViewById(R.id.custom_button2)).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
					});
				}
			} else {
				layout.findViewById(R.id.custom_button2).setVisibility(View.GONE);
			}

			// Follows the same show/hide and listener rule as the other two buttons, reporting
			// BUTTON_NEUTRAL.
			if (neutralButtonText != null) {
				((Button) layout.findViewById(R.id.custom_button3)).setText(neutralButtonText);
				layout.findViewById(R.id.custom_button_panel).setVisibility(View.VISIBLE);
				if (neutralListener != null) {
					((Button) layout.findViewById(R.id.custom_button3)).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							neutralListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
						}
					});
				}
			} else {
				layout.findViewById(R.id.custom_button3).setVisibility(View.GONE);
			}

			// A non-empty message wins: the custom panel is hidden and customView is ignored. With
			// no message and no customView, neither panel is hidden.
			if (!TextUtils.isEmpty(message)) {
				((TextView) layout.findViewById(R.id.custom_message)).setText(message);
				layout.findViewById(R.id.custom_custom_panel).setVisibility(View.GONE);
			} else if (customView != null) {
				// The content panel is hidden, and any views already in the frame are removed
				// before customView is added, so it is the frame's only child.
				layout.findViewById(R.id.custom_content_panel).setVisibility(View.GONE);
				((FrameLayout) layout.findViewById(R.id.custom_content)).removeAllViews();
				((FrameLayout) layout.findViewById(R.id.custom_content)).addView(customView,
						new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}

			dialog.setContentView(layout);
			// Taps outside the dialog do not close it; the back key still can, since cancelable
			// keeps its default.
			dialog.setCanceledOnTouchOutside(false);
			return dialog;
		}

		/**
		 * Null text keeps button2 hidden in create(); the listener gets BUTTON_NEGATIVE.
		 */
		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeButtonText = text;
			negativeListener = listener;
			return this;
		}

	}
}
