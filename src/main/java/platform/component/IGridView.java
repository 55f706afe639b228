/*
 * A GridView that measures at its full content height, so all rows show when it sits inside a
 * scrolling parent.
 */
package platform.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class IGridView extends GridView {
	public IGridView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 fits the 30-bit size field of a MeasureSpec, leaving the two mode
		// bits intact.
		super.onMeasure(widthMeasureSpec,
		        MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
