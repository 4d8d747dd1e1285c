/*
 * Self-animating arc: each draw strokes an arc clockwise from the top by sweepAngle, advances it 6
 * degrees and requests the next animation frame, so drawing keeps itself going.
 */
package com.tencent.could.huiyansdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 认证框外的loading圆环，颜色为loadingColor
 */
public class LoadingFrontAnimatorView extends View {
    public Paint paint;

    public int loadingColor = Color.GRAY;

    private float sweepAngle;

    public LoadingFrontAnimatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(12f);
        // The color is read once here; a later change to loadingColor only shows after
        // paint.setColor.
        paint.setColor(loadingColor);
    }

    /**
     * 圆环重新开始转动
     */
    public void reset() {
        sweepAngle = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Inset by the stroke width so the stroke stays inside the view bounds.
        float inset = paint.getStrokeWidth();
        // A start of -90 degrees is the top of the oval, and a positive sweep goes clockwise.
        canvas.drawArc(inset, inset, getWidth() - inset, getHeight() - inset, -90, sweepAngle, false, paint);
        // After 59 frames the angle reaches 354, and the next step wraps (354 + 6) % 360 to 0, so
        // the arc grows to nearly a full circle and restarts empty.
        sweepAngle = (sweepAngle + 6) % 360;
        postInvalidateOnAnimation();
    }
}
