/*
 * ImageView that draws its image into an offscreen layer and then erases everything outside a
 * rounded rectangle with an 8dp corner radius. onSizeChanged rebuilds the inverse-filled path for
 * each new size. onDraw paints the image, then that path with a DST_OUT paint, and finally merges
 * the layer back.
 */
package com.ds.cancer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片
 */
public class RoundedImageView extends ImageView {

    private static final float RADIUS_DP = 8;

    private final Path mClipPath = new Path();
    private final Paint mClipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // DST_OUT removes the pixels already drawn wherever the path paints, so drawing the
        // inverted path cuts away the corners.
        mClipPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mClipPath.reset();
        addShape(mClipPath, w, h);
        // Everything outside the shape is cleared after the image is drawn.
        mClipPath.setFillType(Path.FillType.INVERSE_WINDING);
    }

    /**
     * Subclasses can override this to cut a different shape, because the path is inverted only
     * after this method returns. For example, density 3.0 gives a 24 px radius.
     */
    protected void addShape(Path path, int w, int h) {
        float radius = RADIUS_DP * getResources().getDisplayMetrics().density;
        path.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onDraw(Canvas canvas) {
        // Skips drawing before the first size change, when the path is still empty.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The layer gives DST_OUT its own pixels to clear. Without it, the erase would punch
        // through to whatever is drawn under the view.
        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        canvas.drawPath(mClipPath, mClipPaint);
        canvas.restoreToCount(count);
    }
}
