package platform.component.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The framework's text view, placed in layouts by its class name.
 */
public class ITextView extends TextView {

	public ITextView(Context context) {
		super(context);
	}

	public ITextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
