// Stand-in for the pull-to-refresh library's SmartRefreshLayout: a vertical container that refreshes when its content is pulled down at the top and loads more when pulled up at the end.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.b.b;
import com.scwang.smartrefresh.layout.e.c;
import com.scwang.smartrefresh.layout.e.d;

public class SmartRefreshLayout extends LinearLayout implements h {

    private final TextView header;
    private final TextView footer;
    private final int pullDistance;
    private c listener;
    private b state = b.None;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean noMoreData;
    private float downY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 3;
        header = bar(context, "正在刷新...");
        footer = bar(context, "正在加载...");
        addView(header);
    }

    private static TextView bar(Context context, String text) {
        TextView bar = new TextView(context);
        bar.setText(text);
        bar.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        bar.setPadding(0, padding, 0, padding);
        bar.setVisibility(GONE);
        return bar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated content shares the room between the refresh bar and the load-more bar.
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        addView(footer);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && pulled(ev.getY() - downY) != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            b next = pulled(ev.getY() - downY);
            if (next != null) {
                start(next);
            }
        }
        return true;
    }

    /** What a drag of dy pixels starts: a refresh, a load of more, or nothing (null). */
    private b pulled(float dy) {
        if (state != b.None || listener == null) {
            return null;
        }
        if (dy > pullDistance && refreshEnabled && !contentScrolls(-1)) {
            return b.Refreshing;
        }
        if (dy < -pullDistance && loadMoreEnabled && !noMoreData && listener instanceof d && !contentScrolls(1)) {
            return b.Loading;
        }
        return null;
    }

    private boolean contentScrolls(int direction) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE && child.canScrollVertically(direction)) {
                return true;
            }
        }
        return false;
    }

    private void start(b next) {
        state = next;
        if (next == b.Refreshing) {
            header.setVisibility(VISIBLE);
            listener.a(this);
        } else {
            footer.setVisibility(VISIBLE);
            ((d) listener).b(this);
        }
    }

    /** Sets the refresh listener; a d listener also loads more. */
    public SmartRefreshLayout a(c listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public h b(c listener) {
        return a(listener);
    }

    /** Enables pulling down to refresh. */
    public SmartRefreshLayout a(boolean enabled) {
        refreshEnabled = enabled;
        return this;
    }

    /** Enables pulling up to load more. */
    public SmartRefreshLayout b(boolean enabled) {
        loadMoreEnabled = enabled;
        return this;
    }

    @Override
    public h c(boolean enabled) {
        return b(enabled);
    }

    /** Marks that there is no more data to load (or again some). */
    public SmartRefreshLayout d(boolean noMore) {
        noMoreData = noMore;
        return this;
    }

    /** Ends a load of more, whether it succeeded or not. */
    public SmartRefreshLayout e(boolean success) {
        return m();
    }

    /** Ends a refresh. */
    public SmartRefreshLayout l() {
        header.setVisibility(GONE);
        if (state == b.Refreshing) {
            state = b.None;
        }
        return this;
    }

    /** Ends a load of more. */
    public SmartRefreshLayout m() {
        footer.setVisibility(GONE);
        if (state == b.Loading) {
            state = b.None;
        }
        return this;
    }

    @Override
    public h w() {
        return l();
    }

    /** Starts a refresh after delay milliseconds, as if pulled; false if one cannot start now. */
    @Override
    public boolean a(int delay, float dragRatio) {
        if (state != b.None || !refreshEnabled || listener == null) {
            return false;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == b.None) {
                    start(b.Refreshing);
                }
            }
        }, delay);
        return true;
    }

    /** Ends a refresh after delay milliseconds. */
    @Override
    public h f(int delay) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                l();
            }
        }, delay);
        return this;
    }

    /** Ends a load of more after delay milliseconds. */
    @Override
    public h g(int delay) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                m();
            }
        }, delay);
        return this;
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public b getState() {
        return state;
    }

    @Override
    public boolean n() {
        return state == b.Refreshing;
    }

    @Override
    public boolean o() {
        return state == b.Loading;
    }

    @Override
    public boolean p() {
        return refreshEnabled;
    }

    @Override
    public boolean q() {
        return loadMoreEnabled;
    }

    @Override
    public boolean r() {
        return noMoreData;
    }

    // s() to v() ask for options this stand-in does not have.
    @Override
    public boolean s() {
        return false;
    }

    @Override
    public boolean t() {
        return false;
    }

    @Override
    public boolean u() {
        return false;
    }

    @Override
    public boolean v() {
        return false;
    }
}
