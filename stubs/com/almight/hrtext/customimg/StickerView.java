/*
 * Stand-in for com.almight.hrtext's StickerView (not served by a registry): a small working view,
 * with only the members this app calls. It draws each added sticker over what lies beneath it,
 * centred, also when the view changes size, until a drag has moved one. While it is unlocked one
 * finger drags a sticker; a touch that misses every sticker is not consumed, so the view beneath
 * gets it.
 */
package com.almight.hrtext.customimg;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends View {
    public List<TextSticker> stickers = new ArrayList<>();
    public boolean locked;
    public TextSticker dragged;
    public float lastX, lastY;
    public boolean moved;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerView addSticker(TextSticker sticker) {
        stickers.add(sticker);
        centre(sticker);
        invalidate();
        return this;
    }

    public StickerView setLocked(boolean locked) {
        this.locked = locked;
        return this;
    }

    public void centre(TextSticker sticker) {
        sticker.matrix.setTranslate((getWidth() - sticker.drawable.getBounds().width()) / 2f,
                (getHeight() - sticker.drawable.getBounds().height()) / 2f);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (moved) {
            return;
        }
        for (TextSticker sticker : stickers) {
            centre(sticker);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        for (TextSticker sticker : stickers) {
            sticker.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dragged = null;
            // The last one added lies on top, so it is hit first.
            for (int i = stickers.size() - 1; i >= 0 && !locked && dragged == null; i--) {
                if (stickers.get(i).contains(event.getX(), event.getY())) {
                    dragged = stickers.get(i);
                }
            }
        } else if (dragged != null && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            dragged.matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            moved = true;
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        return dragged != null;
    }
}
