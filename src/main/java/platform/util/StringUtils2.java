package platform.util;

import android.content.Context;
import android.widget.EditText;

/**
 * Masking and required-field checks for the forms.
 */
public class StringUtils2 {

	/** Keeps the first and last characters given and stars the rest; short or null text is kept. */
	public static String maskString(String text, int keepStart, int keepEnd) {
		if (text == null || text.length() <= keepStart + keepEnd) {
			return text;
		}
		StringBuilder masked = new StringBuilder(text.substring(0, keepStart));
		for (int i = keepStart; i < text.length() - keepEnd; i++) {
			masked.append('*');
		}
		return masked.append(text.substring(text.length() - keepEnd)).toString();
	}

	/** True, after showing the message, when the field is empty. */
	public static boolean validateInput(Context context, EditText input, String message) {
		if (input.getText().toString().trim().length() == 0) {
			ToastUtils.showShort(context, message);
			return true;
		}
		return false;
	}
}
