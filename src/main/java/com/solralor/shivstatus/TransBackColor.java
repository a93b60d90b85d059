/*
 * LinearLayout that paints an opaque rounded rectangle beneath its children, filled with a fixed
 * blue paint unless setInnerPaint supplies another.
 */
package com.solralor.shivstatus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TransBackColor extends LinearLayout {

    public Paint paint;


    public TransBackColor(Context context) {
        super(context);
        initPaint();
    }

    public TransBackColor(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }


    public final void initPaint() {
        paint = new Paint();
        // Alpha 255 makes the fill fully opaque; anti-aliasing smooths the rounded corners.
        paint.setARGB(255, 5, 144, 209);
        paint.setAntiAlias(true);
    }

    public void setInnerPaint(Paint paint) {
        this.paint = paint;
    }

    public void setBorderPaint(Paint paint) {
    }

    @Override
    public void dispatchDraw(Canvas canvas) {

        RectF rect = new RectF();
        rect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        // Corner radius is 5 pixels on both axes; drawing before super.dispatchDraw places the
        // shape underneath the child views.
        canvas.drawRoundRect(rect, 5, 5, paint);

        super.dispatchDraw(canvas);

    }
}
