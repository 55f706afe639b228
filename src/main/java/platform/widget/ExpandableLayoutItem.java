package platform.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.norsaren.mobiltax.R;

/**
 * This class represents a layout composed of two child layouts: a header layout and an
 * expandable content layout, which can be expanded or collapsed.
 */
public class ExpandableLayoutItem extends RelativeLayout
{

	/**
	 * Both frames come from view_expandable and stay null when built with the single-argument
	 * constructor.
	 */
	private FrameLayout headerLayout;
	private FrameLayout contentLayout;

	private Integer animationDuration;
	/**
	 * True from a header click until animationDuration milliseconds later; header clicks are
	 * ignored meanwhile.
	 */
	private Boolean animating = false;

	/**
	 * Keeps track of the current expanded state of this layout.
	 */
	private Boolean expanded = true;


	/**
	 * Null until the first header click; each click replaces it with a new Animation.
	 */
	private Animation animation;

	/**
	 * Given to each new Animation.
	 */
	private Animation.AnimationListener animationListener;

	/**
	 * An {@link ExpandableLayoutItem} has a ExpandListener that posts back <br/>
	 * when the {@link ExpandableLayoutItem} state changes.
	 */
	public static interface ExpandListener
	{
		public void onCollapsed();

		public void onExpanded();
	}

	private ExpandListener listener = null;

	/**
	 * Used in XML inflating.
	 *
	 * @param context Previously passed context.
	 * @param attrs Attributes passed to view from XML.
	 */
	public ExpandableLayoutItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context, attrs);
	}

	/**
	 * Creates the layout from code; the header and content layouts are not set up.
	 *
	 * @param context Previously passed context.
	 */
	public ExpandableLayoutItem(Context context)
	{
		super(context);
	}

	/**
	 * Used in XML inflating.
	 *
	 * @param context Previously passed context.
	 * @param attrs Attributes passed to view from XML.
	 */
	public ExpandableLayoutItem(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	/**
	 * This method initializes the views inside this custom container.<br>
	 * It assigns the header and content layout references and, if not in XML editing mode,
	 * inflates the header and content views into them.<br>
	 * <b>It's only used when this object is being inflated by XML.</b>
	 *
	 * @param context Context passed from constructor.
	 * @param attrs Attributes passed from constructor.
	 */

	private void initView(Context context, AttributeSet attrs)
	{
		// With a non-null root, inflate attaches view_expandable to this layout and returns this
		// layout, so the lookups below search it.
		View inflated = inflate(context, R.layout.view_expandable, this);
		headerLayout = (FrameLayout) inflated.findViewById(R.id.view_expandable_headerlayout);

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandableLayout);
		// Indexes 0 and 1 of the styleable are the header and content layouts; -1 marks a missing
		// attribute, and either one missing throws.
		int headerResource = typedArray.getResourceId(0, -1);
		int contentResource = typedArray.getResourceId(1, -1);
		contentLayout = (FrameLayout) inflated.findViewById(R.id.view_expandable_contentLayout);
		if(headerResource == -1 || contentResource == -1) throw new IllegalArgumentException("HeaderLayout and" +
			                                                                                   " ContentLayout cannot be null!");

		//If not on editing mode
		if(!isInEditMode())
		{
			// Index 2 is the duration in milliseconds, defaulting to the platform short animation
			// time.
			animationDuration = typedArray.getInt(2, getContext().getResources().getInteger(android.R.integer.config_shortAnimTime));

			// Inflated without a parent, so layout params are set by hand: full width, height
			// wrapping the content.
			inflated = inflate(context, headerResource, null);
			inflated.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			headerLayout.addView(inflated);

			final View inflatedContent = inflate(context, contentResource, null);
			inflatedContent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			contentLayout.addView(inflatedContent);

			// expanded starts true, so the content is shown until setExpanded or a header click
			// changes it.
			if(expanded) contentLayout.setVisibility(VISIBLE);
			else contentLayout.setVisibility(GONE);

			headerLayout.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View headerV)
				{
					//Do not allow to launch other animation while this is active.
					if(!animating)
					{
						if(contentLayout.getVisibility() == View.VISIBLE)
						{
							collapseContent(contentLayout);
						} else
						{
							expandContent(contentLayout);
						}

						animating = true;
						// The Handler belongs to the thread running the click, which is the UI
						// thread.
						new Handler().postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								animating = false;
							}
						}, animationDuration);
					}
				}
			});

			typedArray.recycle();
		}
	}

	/**
	 * This method expands a view. It's used internally when the user clicks on the header.
	 *
	 * @param view Content view. This is the view to be expanded.
	 */
	private void expandContent(final View view)
	{
		// Takes the full height before the view is shown at height 0, which keeps it from drawing
		// at full size on its first frame.
		view.measure(MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		final int initialHeight = view.getMeasuredHeight();

		view.getLayoutParams().height = 0;
		view.setVisibility(View.VISIBLE);

		animation = new Animation()
		{
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t)
			{
				// The last frame switches to WRAP_CONTENT so later content changes can resize the
				// view. Example: initialHeight 200 and interpolatedTime 0.25 give 50 px.
				if(interpolatedTime == 1f)
				{
					expanded = true;
					if(listener != null)
					{
						listener.onExpanded();
					}
				}
				view.getLayoutParams().height = interpolatedTime == 1f
					? LayoutParams.WRAP_CONTENT
					: (int) (initialHeight * interpolatedTime);
				view.requestLayout();
			}

			@Override
			public boolean willChangeBounds()
			{
				return true;
			}
		};
		animation.setDuration(animationDuration);
		animation.setAnimationListener(animationListener);
		view.startAnimation(animation);
	}

	/**
	 * This method collapses a view. It's used internally when the user clicks on the header.
	 *
	 * @param view Content view. This is the view to be collapsed.
	 */
	private void collapseContent(final View view)
	{
		// Uses the last measured height. Example: 200 at interpolatedTime 0.75 gives 200 - 150 =
		// 50 px; the last frame sets GONE instead of height 0.
		final int initialHeight = view.getMeasuredHeight();

		animation = new Animation()
		{
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t)
			{
				if(interpolatedTime == 1)
				{
					view.setVisibility(View.GONE);
					expanded = false;
					if(listener != null)
					{
						listener.onCollapsed();
					}
				} else
				{
					view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
					view.requestLayout();
				}
			}

			@Override
			public boolean willChangeBounds()
			{
				return true;
			}
		};
		animation.setDuration(animationDuration);
		animation.setAnimationListener(animationListener);
		view.startAnimation(animation);
	}

	/**
	 * This method retrieves the expanded state of this layout.
	 *
	 * @return True if its content is expanded, false otherwise.
	 */
	public Boolean isExpanded()
	{
		return expanded;
	}

	/**
	 * Sets a listener to receive Expand/Collapse events of the current Layout
	 *
	 * @param listener the ExpandListener
	 */
	public void setOnExpandListener(ExpandListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Returns the content layout associated with this ExpandableLayout.
	 *
	 * @return The content FrameLayout.
	 */
	public FrameLayout getContentLayout()
	{
		return contentLayout;
	}

	/**
	 * Returns the header layout associated with this ExpandableLayout.
	 *
	 * @return The header FrameLayout.
	 */
	public FrameLayout getHeaderLayout()
	{
		return headerLayout;
	}

	/**
	 * Restores the current instance state.
	 *
	 * @param state Saved state.
	 */
	@Override
	public void onRestoreInstanceState(Parcelable state)
	{
		// Throws ClassCastException for any state that is not a SavedState. The flag and the
		// content visibility are restored together.
		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		setExpanded(savedState.expanded);
	}

	/**
	 * Saves the current instance state.
	 *
	 * @return The saved state.
	 */
	@Override
	public Parcelable onSaveInstanceState()
	{
		Parcelable superState = super.onSaveInstanceState();
		SavedState ss = new SavedState(superState);

		ss.expanded = this.isExpanded();

		return ss;
	}

	/**
	 * Recovers the layout expanded state. Use this method with caution as this method
	 * does not use any animation.
	 *
	 * @param expanded Whether the content is expanded or not.
	 */
	public void setExpanded(boolean expanded)
	{
		this.expanded = expanded;
		if(this.expanded)
		{
			contentLayout.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
			contentLayout.setVisibility(VISIBLE);
		} else
		{
			contentLayout.setVisibility(GONE);
		}
	}

	/**
	 * Sets an animation listener to provide transition callbacks.
	 *
	 * @param listener AnimationListener.
	 */
	@Override
	public void setLayoutAnimationListener(Animation.AnimationListener listener)
	{
		// Kept for the animations of later header clicks, and given to the current one if any.
		animationListener = listener;
		if(animation != null)
		{
			animation.setAnimationListener(listener);
		}
	}

	/**
	 * Handy class for bundling the instance state.
	 */
	static class SavedState extends BaseSavedState
	{
		boolean expanded;

		private SavedState(Parcel in)
		{
			super(in);
			this.expanded = (in.readByte() != 0);
		}

		SavedState(Parcelable superState)
		{
			super(superState);
		}

		@Override
		public void writeToParcel(Parcel out, int flags)
		{
			super.writeToParcel(out, flags);
			// One byte after the superclass state; the Parcel constructor reads it back in the
			// same order.
			out.writeByte((byte) (expanded ? 1 : 0));
		}

		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>()
		{
			public SavedState createFromParcel(Parcel in)
			{
				return new SavedState(in);
			}

			public SavedState[] newArray(int size)
			{
				return new SavedState[size];
			}
		};
	}
}
