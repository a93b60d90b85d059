package com.solralor.shivstatus;

import android.animation.Animator;
import android.view.View;

public class SetShiva_Status$14 implements Animator.AnimatorListener {
    public final SetShiva_Status status;

    public SetShiva_Status$14(final SetShiva_Status status) {
        this.status = status;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // GONE is set only after the hide animation ends, so the panel stays visible while
        // shrinking.
        this.status.alphaPopup.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
