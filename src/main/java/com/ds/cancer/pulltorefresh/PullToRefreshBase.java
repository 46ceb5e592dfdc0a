/*
 * Stacks a header indicator, the wrapped scrolling view and a footer indicator vertically, and
 * turns an overscroll drag at either edge into a refresh. onInterceptTouchEvent watches moves and
 * takes the gesture from the child once checkStartDrag sees travel past the touch slop at a ready
 * edge. onTouchEvent then sizes the indicator through onPull, and on release either calls
 * startRefresh or folds the indicator away. The refreshing flag blocks new drags until the owner
 * calls onRefreshComplete, and a pull-up happens only in BOTH mode.
 */
package com.ds.cancer.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ds.cancer.R;

/**
 * 下拉刷新/上拉加载：在列表顶部继续下拉或在底部继续上拉，松开后回调监听器
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /** 只允许下拉刷新 */
        PULL_FROM_START,
        /** 下拉刷新和上拉加载 */
        BOTH
    }

    public interface OnRefreshListener2<V extends View> {

        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    // The indicator grows by half the finger's travel.
    private static final float FRICTION = 2f;
    /**
     * The height, after friction, that the indicator must reach for a release to start a refresh.
     * It is also the height the indicator holds while refreshing.
     */
    private static final int REFRESH_HEIGHT_DP = 48;

    /**
     * Set in this class's constructor through createRefreshableView, so when that runs the
     * subclass's own field initializers have not run yet.
     */
    protected final T mRefreshableView;
    private final TextView headerView;
    private final TextView footerView;
    private final int touchSlop;
    private final int refreshHeight;

    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    private boolean dragging;
    /**
     * The edge the current drag started at. checkStartDrag sets it, and onPull and the release and
     * cancel handlers read it.
     */
    private boolean pullFromStart;
    /**
     * Y position at ACTION_DOWN in pixels. Every pull distance is measured from it.
     */
    private float initialY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Example: at density 3.0, 48 dp gives 144 px. The cast truncates fractions.
        refreshHeight = (int) (REFRESH_HEIGHT_DP * getResources().getDisplayMetrics().density);

        headerView = createIndicator(context);
        footerView = createIndicator(context);
        mRefreshableView = createRefreshableView(context);
        addView(headerView);
        // Height 0 with weight 1 lets the list fill whatever space the two indicators leave.
        addView(mRefreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerView);
    }

    protected abstract T createRefreshableView(Context context);

    /** The wrapped view shows its first item and cannot scroll further towards the start. */
    protected abstract boolean isReadyForPullStart();

    /** The wrapped view shows its last item and cannot scroll further towards the end. */
    protected abstract boolean isReadyForPullEnd();

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    /**
     * Ends a running refresh and folds the indicator away. Does nothing when no refresh runs.
     */
    public void onRefreshComplete() {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        // Both indicators fold, because the caller does not say which edge refreshed.
        setIndicatorHeight(headerView, 0);
        setIndicatorHeight(footerView, 0);
    }

    /**
     * Starts a refresh from the start (pull-down) or from the end (pull-up), as the mode allows,
     * and calls the listener. A release past the refresh height calls this.
     */
    private void startRefresh(boolean fromStart) {
        // Ignored while a refresh is running. A pull-up is also ignored unless the mode is BOTH;
        // checkStartDrag applies the same rule earlier.
        if (refreshing || (!fromStart && mode != Mode.BOTH)) {
            return;
        }
        refreshing = true;
        TextView indicator = fromStart ? headerView : footerView;
        indicator.setText(R.string.ptr_refreshing);
        setIndicatorHeight(indicator, refreshHeight);
        // With no listener, the indicator still stays open until onRefreshComplete is called.
        if (listener != null) {
            if (fromStart) {
                listener.onPullDownToRefresh(this);
            } else {
                listener.onPullUpToRefresh(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    checkStartDrag(event.getY() - initialY);
                }
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture from the child: the child receives
        // ACTION_CANCEL and later events go to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // No child took the touch: keep the gesture, so a pull on an empty area works too.
                initialY = event.getY();
                dragging = false;
                // Returning false while refreshing declines the gesture, so no later move arrives
                // here.
                return !refreshing;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    checkStartDrag(event.getY() - initialY);
                }
                // Checked again rather than with else, so the move that crosses the slop already
                // starts growing the indicator.
                if (dragging) {
                    onPull(event.getY() - initialY);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    // The final distance decides. Example: with refreshHeight 144 px, a finger
                    // travel of 300 px gives 150 px and starts a refresh, while 280 px gives 140
                    // px and folds back.
                    if (onPull(event.getY() - initialY) >= refreshHeight) {
                        startRefresh(pullFromStart);
                    } else {
                        setIndicatorHeight(pullFromStart ? headerView : footerView, 0);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // A cancel never starts a refresh; it only folds the indicator.
                    setIndicatorHeight(pullFromStart ? headerView : footerView, 0);
                }
                return true;
            default:
                return false;
        }
    }

    private void checkStartDrag(float dy) {
        if (refreshing) {
            return;
        }
        // The down direction is tested first and without a mode check, because pull-down is
        // allowed in both modes.
        if (dy > touchSlop && isReadyForPullStart()) {
            dragging = true;
            pullFromStart = true;
        } else if (dy < -touchSlop && mode == Mode.BOTH && isReadyForPullEnd()) {
            dragging = true;
            pullFromStart = false;
        }
    }

    /**
     * Sizes the indicator to the pull and returns the pulled distance.
     */
    private int onPull(float dy) {
        // Dividing by FRICTION halves the finger travel. Moving back past the start point clamps
        // to 0 instead of giving a negative height.
        int distance = (int) Math.max(0, (pullFromStart ? dy : -dy) / FRICTION);
        TextView indicator = pullFromStart ? headerView : footerView;
        if (distance >= refreshHeight) {
            indicator.setText(R.string.ptr_release);
        } else {
            indicator.setText(pullFromStart ? R.string.ptr_pull_down : R.string.ptr_pull_up);
        }
        setIndicatorHeight(indicator, distance);
        return distance;
    }

    private TextView createIndicator(Context context) {
        TextView indicator = new TextView(context);
        indicator.setGravity(Gravity.CENTER);
        indicator.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        return indicator;
    }

    private void setIndicatorHeight(View indicator, int height) {
        ViewGroup.LayoutParams params = indicator.getLayoutParams();
        // Skips setLayoutParams when the height is unchanged, so repeated moves at one height do
        // not request a layout each time.
        if (params.height != height) {
            params.height = height;
            indicator.setLayoutParams(params);
        }
    }
}
