/*
 * Gallery that restyles each child by its distance from the centre. getEffectOffset turns that
 * distance into a value from -1 to 1. getChildStaticTransformation uses the size of that value to
 * fade and shrink the child, and its sign to rotate it about the Y axis. drawChild uses it to draw
 * the child through a desaturating layer. Setters only store a value and invalidate, so the next
 * draw picks the new value up.
 */
package com.ds.cancer.fancycoverflow;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * 卡片流：离中心越远的子项越小、越灰、越透明，并绕Y轴旋转
 */
@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {

    /**
     * With this action distance the effects reach their full strength one item away from the centre.
     */
    private static final int ACTION_DISTANCE_AUTO = Integer.MAX_VALUE;

    /**
     * With these defaults (1, 1, 1 and rotation 0) no effect is visible until a setter changes
     * them.
     */
    private float unselectedAlpha = 1.0f;
    private float unselectedSaturation = 1.0f;
    private float unselectedScale = 1.0f;
    private int maxRotation = 0;
    private float scaleDownGravity = 0.5f;
    private int actionDistance = ACTION_DISTANCE_AUTO;

    private final Camera camera = new Camera();
    private final ColorMatrix colorMatrix = new ColorMatrix();
    private final Paint saturationPaint = new Paint();

    public FancyCoverFlow(Context context) {
        this(context, null);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setUnselectedAlpha(float unselectedAlpha) {
        // The value goes to Gallery as well and is also kept for the graded alpha computed per
        // child below.
        super.setUnselectedAlpha(unselectedAlpha);
        this.unselectedAlpha = unselectedAlpha;
    }

    public void setUnselectedSaturation(float unselectedSaturation) {
        this.unselectedSaturation = unselectedSaturation;
        invalidate();
    }

    public void setUnselectedScale(float unselectedScale) {
        this.unselectedScale = unselectedScale;
        invalidate();
    }

    public void setMaxRotation(int maxRotation) {
        this.maxRotation = maxRotation;
        invalidate();
    }

    /**
     * 0 shrinks items towards their top edge, 1 towards their bottom edge.
     */
    public void setScaleDownGravity(float scaleDownGravity) {
        this.scaleDownGravity = scaleDownGravity;
        invalidate();
    }

    public void setActionDistance(int actionDistance) {
        this.actionDistance = actionDistance;
        invalidate();
    }

    /**
     * How far the child's centre is from the centre of the flow: 0 at the centre, -1 or 1 at the
     * action distance and beyond.
     */
    private float getEffectOffset(View child) {
        int center = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
        int childCenter = child.getLeft() + child.getWidth() / 2;
        // In automatic mode the child's own width is the unit, so a 150 px wide child one item
        // off-centre reaches offset 1.
        float distance = actionDistance == ACTION_DISTANCE_AUTO ? child.getWidth() : actionDistance;
        // A zero or negative distance turns every effect off and avoids dividing by zero.
        if (distance <= 0) {
            return 0;
        }
        // Example: a 600 wide flow with no padding has its centre at 300; a 150 wide child at left
        // 300 has its centre at 375, giving an offset of (375 - 300) / 150 = 0.5.
        float offset = (childCenter - center) / distance;
        return Math.max(-1f, Math.min(1f, offset));
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        float offset = getEffectOffset(child);
        float effect = Math.abs(offset);

        t.clear();
        t.setTransformationType(Transformation.TYPE_BOTH);
        // Alpha falls linearly with distance: with unselectedAlpha 0.4 and effect 0.5 the child
        // gets 1 - 0.6 * 0.5 = 0.7.
        t.setAlpha(1f - (1f - unselectedAlpha) * effect);

        Matrix matrix = t.getMatrix();
        int width = child.getWidth();
        int height = child.getHeight();
        if (maxRotation != 0) {
            camera.save();
            // The sign of the offset turns right-hand and left-hand children in opposite
            // directions; maxRotation 30 at offset 0.5 rotates by -15 degrees.
            camera.rotateY(-maxRotation * offset);
            camera.getMatrix(matrix);
            camera.restore();
            // Camera rotates about the origin, so the child's centre is moved to the origin before
            // the rotation and moved back after it.
            matrix.preTranslate(-width / 2f, -height / 2f);
            matrix.postTranslate(width / 2f, height / 2f);
        }
        // With unselectedScale 0.8 and effect 0.5 the scale is 0.9. It pivots on the horizontal
        // centre and on the height fraction given by scaleDownGravity.
        float scale = 1f - (1f - unselectedScale) * effect;
        matrix.postScale(scale, scale, width / 2f, height * scaleDownGravity);
        return true;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        float saturation = 1f - (1f - unselectedSaturation) * Math.abs(getEffectOffset(child));
        // Fully saturated children skip the offscreen layer, which is the costly step.
        if (saturation >= 1f) {
            return super.drawChild(canvas, child, drawingTime);
        }
        colorMatrix.setSaturation(saturation);
        saturationPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        // The layer covers only the child's bounds. On restoreToCount it is composited through
        // saturationPaint, so the colour filter greys whatever the child drew.
        int count = canvas.saveLayer(child.getLeft(), child.getTop(), child.getRight(), child.getBottom(),
                saturationPaint, Canvas.ALL_SAVE_FLAG);
        boolean result = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(count);
        return result;
    }
}
