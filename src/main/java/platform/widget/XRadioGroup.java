package platform.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * This class is used to create a multiple-exclusion scope for a set of radio buttons. Checking one radio button that belongs to a radio group
 * unchecks any previously checked radio button within the same group.
 * <p>
 * Intially, all of the radio buttons are unchecked. While it is not possible to uncheck a particular radio button, the radio group can be cleared to
 * remove the checked state.
 * <p>
 * The selection is identified by the unique id of the radio button as specified in your XML using the android:id attribute.
 * <p>
 * For a similar component that presents mutually-exclusive items as radio buttons within a dialog, see {@link android.app.AlertDialog#setSingleChoiceItems}.
 * 支持多种布局
 */
public class XRadioGroup extends LinearLayout
{
	// holds the checked id; the selection is empty by default
	private int checkedId = -1;
	// tracks children radio buttons checked state
	private CompoundButton.OnCheckedChangeListener checkedChangeListener;
	// when true, checkedChangeListener discards events
	private boolean ignoreChecks = false;
	/**
	 * Receives the new id, or -1 when the selection is cleared.
	 */
	private CheckedChangeCallback checkedListener;
	// forwards hierarchy changes to the user's listener
	private PassThroughHierarchyListener passThroughListener;

	public XRadioGroup(Context context)
	{
		super(context);
		init();
	}

	public XRadioGroup(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	private void init()
	{
		checkedChangeListener = new CheckedStateTracker();
		passThroughListener = new PassThroughHierarchyListener();
		super.setOnHierarchyChangeListener(passThroughListener);
	}

	public XRadioGroup(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	@TargetApi(21)
	public XRadioGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	private void setChildChecked(int id, boolean checked)
	{
		// findViewById searches the whole subtree; ids of views that are not RadioButtons are
		// ignored.
		View target = this.findViewById(id);
		if(target != null && target instanceof RadioButton)
		{
			((RadioButton) target).setChecked(checked);
		}
	}

	private void clearChildListener(View view)
	{
		if(view instanceof RadioButton)
		{
			((RadioButton) view).setOnCheckedChangeListener(null);
		} else if(view instanceof ViewGroup)
		{
			ViewGroup vg = (ViewGroup) view;
			for(int i = 0; i < vg.getChildCount(); i++)
			{
				clearChildListener(vg.getChildAt(i));
			}
		}
	}

	/*
     * Sets the child checked state of this radio group
     */
	private void setCheckedId(final int id)
	{
		checkedId = id;
		if(checkedListener != null)
		{
			checkedListener.onCheckedChanged2(XRadioGroup.this, checkedId);
		}
	}

	@Override
	public RadioLayoutParams generateLayoutParams(AttributeSet attrs)
	{
		return new RadioLayoutParams(getContext(), attrs);
	}

	/**
	 * <p>
	 * Sets the selection to the radio button whose identifier is passed in parameter. Using -1 as the selection identifier clears the selection.
	 * </p>
	 *
	 * @param id the unique id of the radio button to select in this group
	 * @see #getCheckedRadioButtonId()
	 */
	public void check(int id)
	{
		// don't even bother
		if(id != -1 && id == checkedId)
		{
			return;
		}
		ignoreChecks = true;
		if(checkedId != -1)
		{
			setChildChecked(this.checkedId, false);
		}
		if(id != -1)
		{
			setChildChecked(id, true);
		}
		ignoreChecks = false;
		setCheckedId(id);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params)
	{
		// Runs before the child is attached, so a button checked in XML takes the selection before
		// the hierarchy listener hooks up the tracker.
		setViewState(child);
		super.addView(child, index, params);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p)
	{
		// Only RadioLayoutParams pass, so any other params are regenerated when a child is added.
		return p instanceof RadioLayoutParams;
	}

	@Override
	protected LinearLayout.LayoutParams generateDefaultLayoutParams()
	{
		return new RadioLayoutParams(RadioLayoutParams.WRAP_CONTENT, RadioLayoutParams.WRAP_CONTENT);
	}

	@Override
	public CharSequence getAccessibilityClassName()
	{
		return XRadioGroup.class.getName();
	}

	/**
	 * 取得当前被选成功的RadioButton
	 */
	public int getCheckedRadioButtonId()
	{
		return this.checkedId;
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		// checks the appropriate radio button as requested in the XML file
		if(this.checkedId != -1)
		{
			ignoreChecks = true;
			setChildChecked(this.checkedId, true);
			ignoreChecks = false;
			setCheckedId(this.checkedId);
		}
	}

	private void setListener(View child)
	{
		if(child instanceof RadioButton)
		{
			if(child.getId() == NO_ID)
			{
				// Gives id-less buttons an id so the selection has one to store and findViewById
				// can find them again.
				child.setId(child.hashCode());
			}
			((RadioButton) child).setOnCheckedChangeListener(this.checkedChangeListener);
		} else if(child instanceof ViewGroup)
		{
			ViewGroup vg = (ViewGroup) child;
			for(int i = 0; i < vg.getChildCount(); i++)
			{
				setListener(vg.getChildAt(i));
			}
		}
	}

	/*
	 * Takes over the checked state of a checked radio button found in an added view tree.
     */
	private void setViewState(View child)
	{
		if(child instanceof RadioButton)
		{
			RadioButton vRadio = (RadioButton) child;
			// Only checked buttons change the selection; when several are added checked, the last
			// one wins and unchecks the earlier ones.
			if(vRadio.isChecked())
			{
				// Stops the tracker from treating the uncheck of the previous button as a new
				// selection.
				ignoreChecks = true;
				if(this.checkedId != -1)
				{
					setChildChecked(checkedId, false);
				}
				ignoreChecks = false;
				setCheckedId(vRadio.getId());
			}
		} else if(child instanceof ViewGroup)
		{
			ViewGroup vg = (ViewGroup) child;
			for(int i = 0; i < vg.getChildCount(); i++)
			{
				setViewState(vg.getChildAt(i));
			}
		}
	}

	/**
	 * <p>
	 * Register a callback to be invoked when the checked radio button changes in this group.
	 * </p>
	 *
	 * @param listener the callback to call on checked state change
	 */
	public void setOnCheckedChangeListener(CheckedChangeCallback listener)
	{
		this.checkedListener = listener;
	}

	@Override
	public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener)
	{
		// the user listener is delegated to our pass-through listener
		passThroughListener.wrappedListener = listener;
	}

	/**
	 * <p>
	 * This set of layout parameters defaults the width and the height of the children to {@link #WRAP_CONTENT} when they are not specified in the XML
	 * file. Otherwise, this class ueses the values read from the XML file.
	 * </p>
	 */
	public static class RadioLayoutParams extends LinearLayout.LayoutParams
	{
		/**
		 * {@inheritDoc}
		 */
		public RadioLayoutParams(int w, int h)
		{
			super(w, h);
		}

		/**
		 * {@inheritDoc}
		 */
		public RadioLayoutParams(Context c, AttributeSet attrs)
		{
			super(c, attrs);
		}

		@Override
		protected void setBaseAttributes(TypedArray a,
		                       int widthAttr, int heightAttr)
		{
			// The base LayoutParams throw when layout_width or layout_height is missing; here each
			// missing value defaults to WRAP_CONTENT.
			if(a.hasValue(widthAttr))
			{
				width = a.getLayoutDimension(widthAttr, "layout_width");
			} else
			{
				width = LinearLayout.LayoutParams.WRAP_CONTENT;
			}
			if(a.hasValue(heightAttr))
			{
				height = a.getLayoutDimension(heightAttr, "layout_height");
			} else
			{
				height = LinearLayout.LayoutParams.WRAP_CONTENT;
			}
		}
	}

	/**
	 * <p>
	 * Interface definition for a callback to be invoked when the checked radio button changed in this group.
	 * </p>
	 */
	public interface CheckedChangeCallback
	{
		/**
		 * <p>
		 * Called when the checked radio button has changed. When the selection is cleared, checkedId is -1.
		 * </p>
		 *
		 * @param group the group in which the checked radio button has changed
		 * @param checkedId the unique identifier of the newly checked radio button
		 */
		public void onCheckedChanged2(XRadioGroup group, int checkedId);
	}

	private class CheckedStateTracker implements CompoundButton.OnCheckedChangeListener
	{
		/**
		 * Runs for both checks and unchecks; ignoreChecks is set while the old button is
		 * unchecked, so its own event returns early.
		 */
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			// prevents from infinite recursion
			if(ignoreChecks)
			{
				return;
			}
			ignoreChecks = true;
			if(checkedId != -1)
			{
				setChildChecked(checkedId, false);
			}
			ignoreChecks = false;
			int id = buttonView.getId();
			setCheckedId(id);
		}
	}

	/**
	 * <p>
	 * A pass-through listener acts upon the events and dispatches them to another listener. This allows the layout to set its own internal
	 * hierarchy change listener without preventing the user to setup his.
	 * </p>
	 */
	private class PassThroughHierarchyListener implements OnHierarchyChangeListener
	{
		private OnHierarchyChangeListener wrappedListener;

		/**
		 * {@inheritDoc}
		 */
		public void onChildViewAdded(View parent, View child)
		{
			setListener(child);
			if(wrappedListener != null)
			{
				wrappedListener.onChildViewAdded(parent, child);
			}
		}

		/**
		 * {@inheritDoc}
		 */
		public void onChildViewRemoved(View parent, View child)
		{
			clearChildListener(child);
			if(wrappedListener != null)
			{
				wrappedListener.onChildViewRemoved(parent, child);
			}
		}
	}
}
