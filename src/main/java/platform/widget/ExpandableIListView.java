/*
 * List view that records the position of each item click, then hands the click on to the IListView
 * handling.
 */
package platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import platform.component.listview.IListView;

public class ExpandableIListView extends IListView
{
	/**
	 * Holds -1 until the first item click.
	 */
	private Integer clickedPosition = -1;

	public ExpandableIListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public boolean performItemClick(View view, int position, long id)
	{
		clickedPosition = position;
		return super.performItemClick(view, position, id);
	}
}
