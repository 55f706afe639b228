package platform.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Adapter;
import android.view.ViewGroup;

/**
 * Amount input filters and laying an adapter's rows straight into a layout.
 */
public class ViewUtils {

	public static InputFilter[] createTwoDecimalFilters() {
		return new InputFilter[] { decimalFilter(2) };
	}

	public static InputFilter[] createFourDecimalFilters() {
		return new InputFilter[] { decimalFilter(4) };
	}

	/** Refuses an edit that would leave more than the given digits after the decimal point. */
	private static InputFilter decimalFilter(final int digits) {
		return new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
						+ dest.subSequence(dend, dest.length());
				int dot = result.indexOf('.');
				return dot >= 0 && result.length() - dot - 1 > digits ? "" : null;
			}
		};
	}

	public static void fillLayout(Adapter adapter, ViewGroup layout) {
		layout.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			layout.addView(adapter.getView(i, null, layout));
		}
	}
}
