package platform.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast helpers. showToast shows the toast at once and returns a handle whose show() shows the
 * same toast again and whose release() drops it.
 */
public class ToastUtils {

	private Toast toast;

	private ToastUtils(Toast toast) {
		this.toast = toast;
	}

	public static ToastUtils showToast(Context context, String text, int duration) {
		ToastUtils handle = new ToastUtils(makeText(context, text, duration));
		handle.toast.show();
		return handle;
	}

	public static Toast makeText(Context context, String text, int duration) {
		return Toast.makeText(context, text, duration);
	}

	public static void showShort(Context context, String text) {
		makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showLong(Context context, String text) {
		makeText(context, text, Toast.LENGTH_LONG).show();
	}

	public void show() {
		if (toast != null) {
			toast.show();
		}
	}

	public void release() {
		toast = null;
	}
}
