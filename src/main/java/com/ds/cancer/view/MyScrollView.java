/*
 * ScrollView that shows a floating view once a marked top view has scrolled past, and hides it
 * again when the top view returns. listenerFlowViewScrollState registers the pair and checks once
 * at that point. Each later scroll change checks again through updateFloatView, which compares the
 * scroll offset with topView's bottom edge in content coordinates.
 */
package com.ds.cancer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.ScrollView;

/**
 * 带悬浮栏的ScrollView
 */
public class MyScrollView extends ScrollView {

    private View topView;
    private View floatView;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * floatView is shown once topView has scrolled off the top, and hidden again when topView
     * comes back into sight.
     */
    public void listenerFlowViewScrollState(View topView, View floatView) {
        this.topView = topView;
        this.floatView = floatView;
        updateFloatView();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateFloatView();
    }

    private void updateFloatView() {
        if (topView == null || floatView == null) {
            return;
        }
        // Bottom of topView in the coordinates of the scrolled content.
        int bottom = topView.getBottom();
        ViewParent parent = topView.getParent();
        // Adds each ancestor's top offset, up to this ScrollView. For example, topView with bottom
        // 200 inside a child at top 50 gives 250, so the float appears once scrollY reaches 250.
        while (parent instanceof View && parent != this) {
            bottom += ((View) parent).getTop();
            parent = parent.getParent();
        }
        // Height 0 means topView is not laid out or has collapsed, so the float stays hidden.
        boolean show = topView.getHeight() > 0 && getScrollY() >= bottom;
        int visibility = show ? View.VISIBLE : View.GONE;
        // Visibility is set only when it changes, so scrolling does not request a relayout on
        // every pixel.
        if (floatView.getVisibility() != visibility) {
            floatView.setVisibility(visibility);
        }
    }
}
