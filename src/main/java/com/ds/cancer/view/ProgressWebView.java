/*
 * WebView that lays a 3dp horizontal ProgressBar over the top of the page. The chrome client set
 * in the constructor feeds each load's progress into the bar and hides it at 100. onScrollChanged
 * moves the bar with the scroll so that it stays at the visible top.
 */
package com.ds.cancer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * 带加载进度条的WebView
 */
@SuppressWarnings("deprecation")
public class ProgressWebView extends WebView {

    private ProgressBar progressBar;

    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Converts 3dp to pixels: density 2.0 gives 6 px, and the cast drops any fraction.
        int height = (int) (3 * getResources().getDisplayMetrics().density);
        addView(progressBar, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, 0, 0));
        // Callers replace the WebViewClient, so the progress comes from a chrome client of its own.
        setWebChromeClient(new WebChromeClient() {
            // A caller that sets its own WebChromeClient replaces this one, and the bar then stops
            // updating.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Any progress below 100 shows the bar again, so each new load brings it back.
                progressBar.setVisibility(newProgress >= 100 ? GONE : VISIBLE);
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Keeps the bar at the top edge while the page scrolls.
        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
        // l and t are the new scroll offsets, so placing the bar at them keeps it at the top-left
        // of the visible area.
        params.x = l;
        params.y = t;
        progressBar.setLayoutParams(params);
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
