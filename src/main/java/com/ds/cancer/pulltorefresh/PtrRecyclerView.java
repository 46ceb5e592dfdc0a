/*
 * Adapts the pull-to-refresh container to a RecyclerView. The base class builds the list through
 * createRefreshableView and calls the two readiness checks to decide whether a drag at the top or
 * bottom may begin. setLayoutManager and setAdapter pass through to the wrapped list.
 */
package com.ds.cancer.pulltorefresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 可下拉刷新、上拉加载的RecyclerView
 */
public class PtrRecyclerView extends PullToRefreshBase<RecyclerView> {

    public PtrRecyclerView(Context context) {
        super(context);
    }

    public PtrRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context) {
        return new RecyclerView(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        // canScrollVertically(-1) is false once the list is at its top, so a pull-down starts only
        // there.
        return !mRefreshableView.canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // An empty list has no end to pull past.
        RecyclerView.Adapter adapter = mRefreshableView.getAdapter();
        // A null adapter or zero items gives false, so a pull-up never starts on an empty list.
        return adapter != null && adapter.getItemCount() > 0 && !mRefreshableView.canScrollVertically(1);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRefreshableView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }
}
