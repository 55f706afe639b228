/*
 * Static helpers for screens. They create, show and dismiss dialogs, with guards against showing
 * twice or on a finishing activity, and can set a dialog's private showing flag by reflection.
 * Others size dialogs, lists and the status bar placeholder. Another sends the restart and session
 * timeout broadcasts through IApplication. The list helpers measure every adapter row so a
 * ListView inside a scrolling page can be given its full height.
 */
package platform.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.lang.reflect.Field;
import java.util.Calendar;

import platform.app.IApplication;

/**
 * Dialog, list height and status bar helpers shared by the screens, and the restart and session
 * timeout broadcasts that PullService turns into a new MainActivity.
 */
public class DialogUtils {

	public static Dialog createProgressDialog(Context context) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(new ProgressBar(context));
		// Touching outside does not close it, but the back key still cancels it, since cancelable
		// is left at its default.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	public static void showDialog(Context context, Dialog dialog) {
		// A context that is not an Activity passes the last check, so only a finishing Activity
		// blocks the show.
		if (dialog != null && !dialog.isShowing() && !(context instanceof Activity && ((Activity) context).isFinishing())) {
			dialog.show();
		}
	}

	public static void dismissDialog(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public static void showErrorPage(Context context, String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton("确定", null).show();
	}

	/** false keeps an AlertDialog open after its button is pressed; true lets it close again. */
	public static void setDialogShowing(DialogInterface dialog, boolean showing) {
		try {
			// Writes Dialog's private mShowing field directly. If the field is missing or
			// inaccessible, the exception is printed and the dialog is left unchanged.
			Field field = Dialog.class.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, showing);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void fitDialogWidth(Dialog dialog) {
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Sets the window to the full screen width in pixels and leaves the height as it was.
		lp.width = dialog.getContext().getResources().getDisplayMetrics().widthPixels;
		dialog.getWindow().setAttributes(lp);
	}

	/** A spinner date picker set to today. */
	public static DatePickerDialog createDatePickerDialog(Context context, DatePickerDialog.OnDateSetListener listener) {
		Calendar calendar = Calendar.getInstance();
		// Calendar months count from 0, as DatePickerDialog also expects, so today's date passes
		// through unchanged.
		return new DatePickerDialog(context, AlertDialog.THEME_HOLO_LIGHT, listener, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
	}

	public static DatePicker findDatePicker(ViewGroup group) {
		// Depth-first in child order: the first DatePicker found wins, and null means there is
		// none under the group.
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof DatePicker) {
				return (DatePicker) child;
			}
			if (child instanceof ViewGroup) {
				DatePicker picker = findDatePicker((ViewGroup) child);
				if (picker != null) {
					return picker;
				}
			}
		}
		return null;
	}

	/** Makes a list inside a scrolling page as tall as all of its rows. */
	public static void setListViewHeight(ListView listView) {
		// A widthSpec of 0 is MeasureSpec.UNSPECIFIED with size 0, so rows are measured at their
		// natural width.
		fitListHeight(listView, 0);
	}

	/** Same, with the rows measured at the screen width less the given pixels. */
	public static void setListViewHeightByWidth(ListView listView, int margin) {
		int width = listView.getResources().getDisplayMetrics().widthPixels - margin;
		// EXACTLY makes wrapping rows measure at their real width: a 1080 px screen with a margin
		// of 40 gives rows 1040 px wide.
		fitListHeight(listView, View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY));
	}

	private static void fitListHeight(ListView listView, int widthSpec) {
		Adapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView makes the adapter build a fresh view for every row, so the cost
			// grows with the row count.
			View item = adapter.getView(i, null, listView);
			item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers fall only between rows: 3 rows of 100 px with a 2 px divider give 300 + 2 × 2 =
		// 304. An empty adapter gives 0 through Math.max.
		params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/** Gives the status bar placeholder at the top of a page the height of the system status bar. */
	public static void setStatusBarOffsetLayout(Context context, View statusBar) {
		// Looks up the platform's status bar dimension by name. An id of 0 means it was not found,
		// and the placeholder then gets height 0.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		ViewGroup.LayoutParams params = statusBar.getLayoutParams();
		params.height = id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
		statusBar.setLayoutParams(params);
	}

	public static void setStatusBarOffsetLayoutSmall(Context context, View statusBar) {
		setStatusBarOffsetLayout(context, statusBar);
	}

	public static void sendRestartBroadcast(IApplication app, Context context) {
		// Goes out through the application object, so it does not depend on any activity still
		// being alive.
		sendTypedBroadcast(app, "com.norsaren.mobiltax.restart");
	}

	public static void sendSessionTimeoutBroadcast(IApplication app, Context context) {
		sendTypedBroadcast(app, "com.norsaren.mobiltax.sessiontimeout");
	}

	private static void sendTypedBroadcast(IApplication app, String action) {
		Intent intent = new Intent(action);
		// The "type" extra repeats the action, so a receiver that handles both broadcasts can tell
		// them apart from the extras alone.
		intent.putExtra("type", action);
		app.sendBroadcast(intent);
	}
}
