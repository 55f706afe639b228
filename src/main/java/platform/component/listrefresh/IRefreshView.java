/*
 * A LinearLayout that wraps a ListView and turns vertical swipes into paging requests. On the
 * first layout it looks for the ListView among its children. When a finger lifts, it compares the
 * press and release heights: a long upward swipe while the list is at its bottom starts loading
 * the next page, and a long downward swipe at the top starts a refresh. Both paths set the static
 * pageIndex and call the AddDataListener. The caller then clears the loading and refreshing states
 * through setOnAddDataing, setLoading or setRefreshing.
 */
package platform.component.listrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norsaren.mobiltax.R;

public class IRefreshView extends LinearLayout {
	/**
	 * Static, so every instance shares it; each constructor resets it to 1, and each next-page
	 * request adds pageSize, giving 1, 21, 41 with the default size of 20.
	 */
	public static int pageIndex = 1; // 当前页面位置
	private static final int initialPageIndex = pageIndex; // 当前页面位置初始值
	public static int pageSize = 20;
	RefreshAdapter adapter;
	Context context;
	private boolean loading;
	private boolean refreshing;
	private float downY, lastY;
	private ListView listView;
	private final int touchSlop;
	private LoadNextListener loadNextListener;
	private RefreshListener refreshListener;
	private final View footerView;

	private AddDataListener addDataListener;

	public IRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		IRefreshView.pageIndex = 1;
		// Ten times the system slop, so only a long drag counts as a paging swipe.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 10;
		// Without an AddDataListener the refresh state is cleared at once; otherwise the adapter's
		// rows are emptied and pageIndex is reset before new data is requested.
		setOnRefreshListener(new RefreshListener() {
			@Override
			public void onRefresh() {
				if (addDataListener == null) {
					setRefreshing(false);
				} else {
					if (adapter != null) {
						adapter.clear();
					}
					IRefreshView.pageIndex = initialPageIndex;
					addDataListener.onAddData();
				}
			}
		});
		setOnLoadNextPageListener(new LoadNextListener() {
			@Override
			public void onLoadNext() {
				if (addDataListener == null) {
					setLoading(false);
				} else {
					IRefreshView.pageIndex += IRefreshView.pageSize;
					addDataListener.onAddData();
				}
			}
		});
		// One inflated view serves as both the loading footer and the refreshing header.
		footerView = inflate(context,
		        R.layout.platform_component_listrefresh_view_footer, null);
	}

	// 找到ListView，如果content是ListView或者其容器
	private void findListView(ViewGroup content) {
		// Depth-first search in child order; once a ListView is stored, every further call returns
		// at once, so the first one found wins.
		if (listView == null) {
			if (content instanceof ListView) {
				listView = (ListView) content;
			} else {
				for (int i = 0; i < content.getChildCount(); i++) {
					View childView = content.getChildAt(i);
					if (childView instanceof ViewGroup)
					{
						findListView((ViewGroup) childView); // 递归继续找
					}

				}
			}
		}
	}

	// 是否滚动到ListView的子View的顶部
	private boolean isAtTop() {
		boolean ret = false;
		if (listView != null && listView.getAdapter() != null) {
			Log.i("当前顶部View位置", "" + listView.getFirstVisiblePosition());
			// Top means position 0 is visible and its row starts at the top edge, or there are no
			// rows at all.
			if (listView.getFirstVisiblePosition() == 0) {
				if (listView.getChildCount() == 0
				        || listView.getChildAt(0).getTop() == 0) {
					ret = true;
				}
			}
		}
		if (ret)
			Log.i("IRefreshView", "已经到顶了");
		if (!refreshing) {
			Log.i("IRefreshView", "不是正在刷新状态");
		}
		return ret && !refreshing; // 已经到顶了，并不是正在刷新过程中
	}

	// 是否滚动到ListView的子View的底部
	private boolean isAtBottom() {
		boolean ret = false;
		if (listView != null && listView.getAdapter() != null) {
			// With an empty adapter this compares against -1, which matches when no rows are
			// visible.
			ret = listView.getLastVisiblePosition() == listView.getAdapter()
			        .getCount() - 1; // 是最后一个条目
		}
		if (ret) {
			Log.i("IRefreshView", "是最后一个条目");
		}
		if (!refreshing) {
			Log.i("IRefreshView", "不是正在加载状态");
		}
		// Also false while loading, so a second next-page request cannot start before the first
		// finishes.
		return ret && !loading && !refreshing; // 已经到底了，并且不是正在刷新过程中
	}

	// 触发加载下一页事件
	private void triggerLoadNext() {
		if (loadNextListener != null) {
			// The flag is set before the listener runs because the listener may clear it straight
			// away when no AddDataListener is set.
			setLoading(true);
			loadNextListener.onLoadNext();
		}
	}

	// 触发刷新事件
	private void triggerRefresh() {
		if (refreshListener != null) {
			setRefreshing(true);
			refreshListener.onRefresh();
		}
	}

	// 设置向下滑动超过边界后触发的事件
	private void setOnLoadNextPageListener(LoadNextListener listener) {
		loadNextListener = listener;
	}

	// 设置触发刷新事件
	private void setOnRefreshListener(RefreshListener listener) {
		refreshListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only the press and release are examined, and every event still reaches super, so the
		// list scrolls as usual.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			lastY = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			lastY = ev.getY();
			// Example: a slop of 80 px, a press at y=500 and a release at y=300 give 500-300=200 >
			// 80, which is an upward swipe.
			if (downY != lastY) {
				// A finger moving up loads more. A finger moving down by more than the slop is
				// tested for refresh.
				if (downY - lastY > touchSlop) { // 向上滑动，准备加载下一页，但前提是已经到达底部
					if (isAtBottom()) {
						triggerLoadNext();
					}
					// An upward swipe never goes on to the refresh test, even when it is not at
					// the bottom.
					break;
				}
				if (lastY - downY > touchSlop && isAtTop()) {
					triggerRefresh();
				}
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
		if (listView == null) {
			findListView(this);
			// The adapter is read only here and must be a RefreshAdapter; if the list has no
			// adapter yet, it stays null and refresh skips clearing it.
			if (listView.getAdapter() != null)
				adapter = (RefreshAdapter) listView.getAdapter();
		}

	}

	/**
	 * Adds the shared view as the list's footer while loading; clearing the state removes it and
	 * zeroes the stored touch heights.
	 */
	public void setLoading(boolean loading) {
		this.loading = loading;
		if (this.loading) {
			listView.addFooterView(footerView);
		} else {
			listView.removeFooterView(footerView);
			downY = lastY = 0;
		}
	}

	public void setOnAddDataListener(AddDataListener addDataListener) {
		this.addDataListener = addDataListener;
	}

	/**
	 * Whatever the argument, this ends both loading and refreshing, removing the footer and the
	 * header.
	 */
	public void setOnAddDataing(boolean isAddDataing) {
		this.setLoading(false);
		this.setRefreshing(false);
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		if (this.refreshing) {
			// The same view as the loading footer, shown here above the rows.
			listView.addHeaderView(footerView);
		} else {
			listView.removeHeaderView(footerView);
			downY = lastY = 0;
		}
	}

	// 滚动到底部加载回调函数
	private interface LoadNextListener {
		public void onLoadNext();
	}

	public interface RefreshListener {
		public void onRefresh();
	}

	/**
	 * Called for both refresh and next-page requests; the implementation reads pageIndex to know
	 * which page to fetch.
	 */
	public interface AddDataListener {
		public void onAddData();
	}
}
