/*
 * A ListView that offers swipe-to-delete and a no-data image. When a DeleteItemListener is set,
 * dispatchTouchEvent records the pressed row and switches to delete mode on a mostly horizontal
 * drag. onTouchEvent then consumes the events and shows a popup delete button beside that row;
 * tapping the button passes the row position to the listener. updateEmptyView, called from
 * RefreshAdapter, places an image next to the list and makes it the list's empty view.
 */
package platform.component.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.norsaren.mobiltax.R;

public class IListView extends ListView {
	Context context;
	ImageView emptyImage;
	private int touchSlop;
	private DeleteItemListener deleteListener;
	private PopupWindow popupWindow;
	private int popupWidth;
	private int popupHeight;
	private Button deleteButton;
	private LayoutInflater inflater;
	/**
	 * Adapter position under the last press; -1 (INVALID_POSITION) when the press misses every
	 * row.
	 */
	private int touchedPosition;
	private int downX;
	private int downY;
	private View touchedView;
	private boolean deleteMode;
	private boolean scrollingFlag;

	private void dismissPopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	public IListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflater = LayoutInflater.from(context);

		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		View view = inflater
				.inflate(R.layout.platform_component_listview_delete_item, null);
		deleteButton = (Button) view
				.findViewById(R.id.platform_component_listview_delete_item_id_item_btn);

		popupWindow = new PopupWindow(view,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// Measures with unspecified specs so the popup's size is known before it is first shown;
		// popupHeight is used to centre it on a row.
		popupWindow.getContentView().measure(0, 0); // 提前测量弹窗尺寸
		popupWidth = popupWindow.getContentView().getMeasuredWidth();
		popupHeight = popupWindow.getContentView().getMeasuredHeight();
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        
        // Kept hidden and unattached until updateEmptyView inserts it into the list's parent.
        emptyImage=new ImageView(context);
        emptyImage.setImageResource(R.drawable.platform_component_listview_nodata);
        emptyImage.setLayoutParams(layoutParams);
        emptyImage.setVisibility(View.GONE);
	}

	public void updateEmptyView(IListView listView) {
		// Acts only when the adapter is empty; once set as the empty view, ListView itself
		// switches between the list and the image.
		if (listView.getAdapter().getCount() == 0) {
               ViewGroup parent=(ViewGroup) listView.getParent();
               emptyImage.getLayoutParams();
               // Centred inside a RelativeLayout and centred horizontally inside a LinearLayout;
               // any other parent keeps the earlier wrap-content params.
               if (parent instanceof RelativeLayout) {
				RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				emptyImage.setLayoutParams(params);
			} else if (parent instanceof LinearLayout) {
				LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.gravity=Gravity.CENTER_HORIZONTAL;
				emptyImage.setLayoutParams(params);
			}
               int listIndex=parent.indexOfChild(listView);
               // Removing first keeps the image from being added twice. Example: a list at index 2
               // puts the image at 2 and pushes the list to 3.
               parent.removeView(emptyImage);
               parent.addView(emptyImage,listIndex);
               listView.setEmptyView(emptyImage);
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			// Each new press ends delete mode and closes any open popup.
			deleteMode = false;
			if (popupWindow.isShowing()) {
				dismissPopup();
			}
			touchedPosition = this.pointToPosition(downX, downY);
			// Converts the adapter position to a child index; a missed press gives a negative
			// index, for which getChildAt returns null.
			touchedView = this
					.getChildAt(touchedPosition - this.getFirstVisiblePosition());
			break;
		case MotionEvent.ACTION_MOVE:
			// A mainly horizontal swipe over a row enters delete mode when a listener is set.
			if (!deleteMode && deleteListener != null && touchedView != null
					&& Math.abs(x - downX) > touchSlop
					&& Math.abs(x - downX) > Math.abs(y - downY)) {
				deleteMode = true;
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		boolean consumed = false;
		// While deleting, every event is consumed, so the list neither scrolls nor registers a
		// click.
		if (deleteMode) {
			// 删除item
			if (deleteListener != null) {
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
					int[] location = new int[2];
					// 获取item在当前屏幕的位置
					touchedView.getLocationOnScreen(location);
					// 弹窗形态
					popupWindow
							.setAnimationStyle(R.style.component_listview_popwindow_delete_btn_anim_style);
					popupWindow.update();
					// Left edge at the row's right edge, vertically centred: a row at y=400 that
					// is 120 px high, with a 60 px popup, gives 400+60-30=430.
					popupWindow.showAtLocation(touchedView, Gravity.LEFT
							+ Gravity.TOP, location[0] + touchedView.getWidth(),
							location[1] + touchedView.getHeight()
									/ 2 - popupHeight/2);

					// The click handler reads touchedPosition when tapped, which is the row under
					// the most recent press.
					deleteButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							deleteListener.onDelete(touchedPosition);
							popupWindow.dismiss();
						}
					});
					break;
				case MotionEvent.ACTION_UP:
					// Lifting the finger ends delete mode, but the popup stays open until the next
					// press or a button tap.
					deleteMode = false;
					break;
				}
				consumed = true;
			}

		} else if (scrollingFlag) {
			/* 滚动item */
			// 被激活移动，消费move，不派发事件
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				if (popupWindow.isShowing()) {
					dismissPopup();
				}
				break;
			case MotionEvent.ACTION_UP:
				scrollingFlag = false;
				break;
			}
			consumed = true;
		} else {
			/*
			 * 不删除，不移动，默认事件处理，有滚动，有点击事件
			 */
			consumed = super.onTouchEvent(ev);
		}
		return consumed;
	}

	public void setDeleteItemListener(DeleteItemListener deleteListener) {
		this.deleteListener = deleteListener;
	}

	/**
	 * 删除回调
	 */
	public interface DeleteItemListener {
		public void onDelete(int position);
	}
}
