/*
 * Click handler for one background thumbnail. The thumbnail's tag, parsed as an integer, picks the
 * entry of the activity's backgroundIds, which is decoded and shown in topImageView, and the same
 * index is kept in selectedBgIndex. A tag of 3 shows backgroundIds[3]; a tag outside 0..32 throws.
 */
package com.solralor.shivstatus;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

public class SetShiva_Status$15 implements View.OnClickListener {
    public final SetShiva_Status status;
    public final ImageView view;

    public SetShiva_Status$15(final SetShiva_Status status, final ImageView imageView) {
        this.status = status;
        this.view = imageView;
    }

    @Override
    public void onClick(View view) {
        final Bitmap decodeResource = BitmapFactory.decodeResource(this.status.getResources(), this.status.backgroundIds[Integer.parseInt(this.view.getTag().toString())]);
        this.status.topImageView.setImageBitmap(decodeResource);
        this.status.selectedBgIndex = Integer.parseInt(this.view.getTag().toString());
        // The panel closes at once, without the hide animation.
        this.status.stickerPopup.setVisibility(View.GONE);
    }
}
