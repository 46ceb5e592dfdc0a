/*
 * Adds nothing to GenderPopupWindow and builds the same two-option popup from the same activity
 * and listener.
 */
package com.ds.cancer.view;

import android.app.Activity;
import android.view.View;

/**
 * 底部弹出的二选一窗口（男/女），不带标题
 */
public class MyPopupWindow extends GenderPopupWindow {

    public MyPopupWindow(Activity activity, View.OnClickListener listener) {
        super(activity, listener);
    }
}
