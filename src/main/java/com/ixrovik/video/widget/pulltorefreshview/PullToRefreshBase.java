package com.ixrovik.video.widget.pulltorefreshview;

import android.content.Context;
import android.util.AttributeSet;

import com.ixrovik.video.widget.PullRefreshListView;

/**
 * A pull list with one refresh callback: the mode says whether a pull down from the start, or
 * reaching the end, calls it. The list stays busy until onRefreshComplete.
 */
public abstract class PullToRefreshBase extends PullRefreshListView
        implements PullRefreshListView.OnRefreshListener {

    public enum Mode {
        PULL_FROM_START, PULL_FROM_END
    }

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshBase refreshView);
    }

    private OnRefreshListener refreshListener;

    protected PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPullRefreshListViewListener(this);
        setMode(Mode.PULL_FROM_START);
    }

    public void setMode(Mode mode) {
        setPullRefreshEnable(mode == Mode.PULL_FROM_START);
        setPullLoadEnable(mode == Mode.PULL_FROM_END);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            showRefreshing();
        } else {
            onRefreshComplete();
        }
    }

    public void onRefreshComplete() {
        stopRefresh();
        stopLoadMore();
    }

    @Override
    public void onRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    @Override
    public void onLoadMore() {
        onRefresh();
    }
}
