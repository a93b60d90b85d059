/*
 * Color picker callback for the status screen: the chosen color becomes the text sticker's color,
 * and invalidating the static sticker view redraws it at once.
 */
package com.solralor.shivstatus;

import com.solralor.colchanger.ColorPickerDialog;

public class SetShiva_Status$10 implements ColorPickerDialog.OnColorSelectedListener {
    public final SetShiva_Status status;

    public SetShiva_Status$10(final SetShiva_Status status) {
        this.status = status;
    }

    @Override
    public void onColorSelected(int color) {
        this.status.textSticker.setTextColor(color);
        SetShiva_Status.mStickerView.invalidate();
    }
}
