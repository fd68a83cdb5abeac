/*
 * Starts one 400 ms expand animation for the ball of the given ExpandTask. Any pending tuck is
 * cancelled first, so it cannot shift the ball mid-animation.
 */
package com.torsatro.qcfx.sdk.support;

import android.animation.ValueAnimator;

/**
 * The expand animation: a 0 to 1 ValueAnimator that SlideAnimationListener turns into the ball
 * coming out from behind the edge, then the panel sliding in.
 */
public class SlideAnimationStep {
    public final SlideWindow.ExpandTask task;

    public SlideAnimationStep(SlideWindow.ExpandTask task) {
        this.task = task;
    }

    public void start() {
        SlideWindow slideWindow = task.slideWindow;
        slideWindow.cancelHide();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        // The listener receives the view's current x offset cast to int, then 0, then the ball
        // size.
        animator.addUpdateListener(new SlideAnimationListener(this, (int) slideWindow.mainView.getX(), 0, slideWindow.ballSize));
        animator.setDuration(400);
        animator.start();
    }
}
