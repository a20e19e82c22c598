/*
 * Extends ListView with a header row and a footer row, each holding a spinner, and drives both
 * from touch and scroll events. onTouchEvent measures the pull from downY and pads the header to
 * follow it; on release it either calls onRefresh or collapses the header. The list is its own
 * scroll listener and forwards each event to an outside listener before running loadMoreAtEnd. The
 * refreshing and loading flags block repeat calls until the stop methods clear them.
 */
package com.ixrovik.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ixrovik.video.util.DensityUtils;

/**
 * A list with one header row and one footer row. Pulling down from the top past the header's
 * height asks the listener to refresh; a user's scroll or drag that brings the last row into view
 * asks it to load more, once per gesture. Each stays busy, and asks nothing more, until
 * stopRefresh or stopLoadMore.
 */
public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    private final ProgressBar headerProgress;
    private final ProgressBar footerProgress;
    /**
     * Size of both spinners in pixels and the release threshold for a pull; the header padding
     * must reach it, which takes twice this distance of finger travel.
     */
    private final int pullDistance;
    private OnRefreshListener listener;
    private OnScrollListener scrollListener;
    private boolean refreshEnabled = true;
    private boolean loadEnabled = true;
    private boolean refreshing;
    private boolean loading;
    /** True from the start of a user's scroll or drag until it asks for more or comes to rest. */
    private boolean gestureMayLoad;
    /**
     * -1 means no down event has been seen since the last release or cancel; both the pull and the
     * release check need it to be 0 or more.
     */
    private float downY = -1;

    public PullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Computed before addRow, which sizes each spinner from pullDistance; reading it before
        // this assignment would give 0 and zero-sized spinners.
        pullDistance = DensityUtils.dpToPx(context, 48f);
        headerProgress = addRow(context, true);
        footerProgress = addRow(context, false);
        // The list registers itself through the superclass, because this class's own
        // setOnScrollListener only stores an outside listener to forward to.
        super.setOnScrollListener(this);
    }

    /** A row whose spinner is hidden while idle; the row then has no height. */
    private ProgressBar addRow(Context context, boolean header) {
        FrameLayout row = new FrameLayout(context);
        ProgressBar progress = new ProgressBar(context);
        progress.setVisibility(View.GONE);
        row.addView(progress, new FrameLayout.LayoutParams(pullDistance, pullDistance,
                Gravity.CENTER));
        if (header) {
            // Passing false for isSelectable keeps the spinner rows from being selected or clicked
            // as list items.
            addHeaderView(row, null, false);
        } else {
            addFooterView(row, null, false);
        }
        return progress;
    }

    public void setPullRefreshListViewListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        refreshEnabled = enable;
        // Disabling also ends any refresh in progress and collapses the header.
        if (!enable) {
            stopRefresh();
        }
    }

    public void setPullLoadEnable(boolean enable) {
        loadEnabled = enable;
        if (!enable) {
            stopLoadMore();
        }
    }

    public void stopRefresh() {
        refreshing = false;
        headerProgress.setVisibility(View.GONE);
        setPull(0);
    }

    public void stopLoadMore() {
        loading = false;
        footerProgress.setVisibility(View.GONE);
    }

    /** New rows are in the adapter: redraw them and leave the busy states. */
    public void notifyDataLoaded() {
        stopRefresh();
        stopLoadMore();
        // ListView wraps the adapter in a HeaderViewListAdapter once header or footer views exist,
        // so the notice goes to the wrapped adapter; an adapter that is not a BaseAdapter gets no
        // notice.
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }

    /** Shows the header spinner while refreshing. */
    protected void showRefreshing() {
        refreshing = true;
        headerProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    /** A drag may start on a clickable row, which then takes the down event from onTouchEvent. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A pull counts only at the top (first visible position 0), moving downward from a
                // seen down event, with refresh enabled and not already running.
                if (refreshEnabled && !refreshing && downY >= 0 && getFirstVisiblePosition() == 0
                        && ev.getY() > downY) {
                    // The spinner follows the finger at half its distance.
                    headerProgress.setVisibility(View.VISIBLE);
                    // The cast applies to the difference before the integer division: a 201.5 px
                    // drag becomes 201, then 100 px of padding.
                    setPull((int) (ev.getY() - downY) / 2);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Worked out from the release point, not the last move: with pullDistance at 96
                // px, the finger must end at least 192 px below downY.
                boolean pulled = downY >= 0 && (ev.getY() - downY) / 2 >= pullDistance;
                // Reset before the checks so the next gesture needs a fresh down event.
                downY = -1;
                // A visible header spinner while not refreshing means a pull was shown during this
                // gesture; otherwise the release is left alone.
                if (refreshEnabled && !refreshing && headerProgress.getVisibility() == View.VISIBLE) {
                    // The header collapses in both outcomes; on a refresh the spinner is kept
                    // visible in its resting place.
                    setPull(0);
                    if (pulled && listener != null) {
                        showRefreshing();
                        listener.onRefresh();
                    } else {
                        headerProgress.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** Moves the header spinner down by distance pixels. */
    private void setPull(int distance) {
        ((View) headerProgress.getParent()).setPadding(0, distance, 0, 0);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
        // TOUCH_SCROLL sets the flag, FLING keeps whatever it was and IDLE clears it. A drag that
        // turns into a fling stays set until it comes to rest, while a fling with no drag before
        // it never sets it.
        gestureMayLoad = scrollState != SCROLL_STATE_IDLE && (gestureMayLoad || scrollState == SCROLL_STATE_TOUCH_SCROLL);
        loadMoreAtEnd();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // Checked on every scroll step as well as on state changes, so a fling that reaches the
        // end asks for more before it settles.
        loadMoreAtEnd();
    }

    /**
     * The end is in view once the last item shows (the idle footer has no height, so it may not).
     * A layout pass alone asks nothing.
     */
    private void loadMoreAtEnd() {
        // getCount includes the header and footer rows, so a list holding only those two has no
        // data; with one of each, a count of 12 means 10 data rows.
        boolean hasItems = getCount() > getHeaderViewsCount() + getFooterViewsCount();
        // With 10 data rows at positions 1 to 10 and the footer at 11, the end is reached once
        // position 10 is visible (12 - 1 - 1).
        if (gestureMayLoad && loadEnabled && !loading && hasItems && listener != null
                && getLastVisiblePosition() >= getCount() - getFooterViewsCount() - 1) {
            // Cleared at once, so further scroll events in the same gesture do not ask again, even
            // after stopLoadMore.
            gestureMayLoad = false;
            loading = true;
            footerProgress.setVisibility(View.VISIBLE);
            listener.onLoadMore();
        }
    }
}
