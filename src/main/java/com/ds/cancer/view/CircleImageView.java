/*
 * Clips the image to a circle by supplying a circular shape path to RoundedImageView.
 */
package com.ds.cancer.view;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * 圆形图片（头像）
 */
public class CircleImageView extends RoundedImageView {

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void addShape(Path path, int w, int h) {
        // The circle is centred, with a radius of half the shorter side. Example: a 200x100 view
        // gets radius 50 at (100, 50), so a non-square view shows a circle, not an oval.
        path.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }
}
