/*
 * Stand-in for com.almight.hrtext's TextSticker (not served by a registry): a small working
 * sticker, with only the members this app calls. It draws its drawable and, inside the
 * drawable's bounds, its text in its colour and alignment.
 */
package com.almight.hrtext.customimg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class TextSticker {
    public Drawable drawable;
    public String text;
    public Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    public TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /** Places the sticker in its StickerView. */
    public Matrix matrix = new Matrix();

    public TextSticker(Context context) {
    }

    public TextSticker setDrawable(Drawable drawable) {
        this.drawable = drawable;
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return this;
    }

    public TextSticker setText(String text) {
        this.text = text;
        return this;
    }

    public TextSticker setTextColor(int color) {
        textPaint.setColor(color);
        return this;
    }

    public TextSticker setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
        return this;
    }

    /** Takes the largest text size, in whole pixels, at which the wrapped text fits the bounds. */
    public TextSticker resizeText() {
        Rect bounds = drawable.getBounds();
        for (int size = bounds.height(); size > 1; size--) {
            textPaint.setTextSize(size);
            if (textLayout().getHeight() <= bounds.height()) {
                break;
            }
        }
        return this;
    }

    public StaticLayout textLayout() {
        return StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, drawable.getBounds().width())
                .setAlignment(alignment).build();
    }

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        drawable.draw(canvas);
        StaticLayout layout = textLayout();
        // The text block stands in the middle of the bounds.
        canvas.translate(0, (drawable.getBounds().height() - layout.getHeight()) / 2f);
        layout.draw(canvas);
        canvas.restore();
    }

    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return drawable.getBounds().contains((int) point[0], (int) point[1]);
    }
}
