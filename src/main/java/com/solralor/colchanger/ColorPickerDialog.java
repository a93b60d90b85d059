/*
 * Builds a dialog holding a four-column grid with one square swatch per entry of COLORS, twelve in
 * all and so three rows. Every swatch equal to the initial colour gets a dark grey frame. Tapping
 * a swatch passes its colour to the listener and then dismisses the dialog.
 */
package com.solralor.colchanger;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridLayout;

/**
 * Dialog of colour swatches, the initial colour framed. Tapping a swatch hands its colour to the
 * listener and closes the dialog.
 */
public class ColorPickerDialog extends Dialog {

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    public static final int[] COLORS = {
            Color.BLACK, Color.WHITE, Color.GRAY, Color.RED, 0xFFFF9800, Color.YELLOW,
            Color.GREEN, Color.CYAN, Color.BLUE, 0xFF9C27B0, Color.MAGENTA, 0xFF795548
    };

    /**
     * Public so callers can reach the swatches by index; child i shows COLORS[i] because the
     * swatches are added in array order.
     */
    public GridLayout swatchGrid;

    public ColorPickerDialog(Context context, int initialColor, final OnColorSelectedListener listener) {
        super(context);
        setTitle("Text colour");
        // Swatch side of 48 dp converted to pixels; at density 2.0 it is 96 px, which gives a 12
        // px frame and 12 px margins from size / 8.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        swatchGrid = new GridLayout(context);
        swatchGrid.setColumnCount(4);
        // Grey between the swatches keeps the white one in sight.
        swatchGrid.setBackgroundColor(Color.LTGRAY);
        for (final int color : COLORS) {
            View swatch = new View(context);
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(color);
            if (color == initialColor) {
                shape.setStroke(size / 8, Color.DKGRAY);
            }
            swatch.setBackground(shape);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(size / 8, size / 8, size / 8, size / 8);
            swatch.setLayoutParams(params);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the colour before dismissing, so the listener runs while the dialog
                    // is still showing.
                    listener.onColorSelected(color);
                    dismiss();
                }
            });
            swatchGrid.addView(swatch);
        }
        setContentView(swatchGrid);
    }
}
