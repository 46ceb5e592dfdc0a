/*
 * Builds a full-width popup, as tall as its content, from the popup_choose layout, with a title
 * and two option texts. Both options send their taps to the one listener passed in, which must
 * tell them apart by view id (tv_male or tv_female). Callers relabel the options and set a title
 * through the setters after construction.
 */
package com.ds.cancer.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ds.cancer.R;

/**
 * 底部弹出的二选一窗口（拍照/从相册选择），标题由 setTitleName 显示
 */
public class GenderPopupWindow extends PopupWindow {

    private TextView tv_title;
    private TextView tv_male;
    private TextView tv_female;

    public GenderPopupWindow(Activity activity, View.OnClickListener listener) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_choose, null);
        tv_title = (TextView) view.findViewById(R.id.tv_popup_title);
        tv_male = (TextView) view.findViewById(R.id.tv_male);
        tv_female = (TextView) view.findViewById(R.id.tv_female);
        // Both rows share the caller's listener, which receives the tapped TextView and no index.
        tv_male.setOnClickListener(listener);
        tv_female.setOnClickListener(listener);

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A tap outside the popup closes it.
        setFocusable(true);
        setOutsideTouchable(true);
        // A transparent drawable gives the window the background that its outside-touch and
        // back-key handling wrap, without tinting the layout.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * This is the only code here that changes the title's visibility, so a popup that never gets a
     * title keeps whatever visibility the layout gives it.
     */
    public void setTitleName(String name) {
        tv_title.setText(name);
        tv_title.setVisibility(View.VISIBLE);
    }

    public void setMaleName(String name) {
        tv_male.setText(name);
    }

    public void setFemaleName(String name) {
        tv_female.setText(name);
    }
}
