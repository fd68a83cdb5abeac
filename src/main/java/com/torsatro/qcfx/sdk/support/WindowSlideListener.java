/*
 * Moves the SlideWindow's whole window to each animated integer x through
 * WindowManager.updateViewLayout while the owner is enabled. On the frame where x equals targetX,
 * it cancels any pending HideTask and schedules a new one on a fresh Timer to run 3 seconds later.
 */
package com.torsatro.qcfx.sdk.support;

import android.animation.ValueAnimator;

import java.util.Timer;

/**
 * WindowSlideListener
 * 悬浮球窗口滑动监听器
 */
public class WindowSlideListener implements ValueAnimator.AnimatorUpdateListener {
    public final int targetX;
    public final SlideWindow owner;

    public WindowSlideListener(SlideWindow owner, int targetX) {
        this.owner = owner;
        this.targetX = targetX;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        if (!owner.enabled) {
            return;
        }
        int x = (Integer) valueAnimator.getAnimatedValue();
        owner.params.x = x;
        owner.windowManager.updateViewLayout(owner.mainView, owner.params);

        // The hide task is scheduled only on a frame whose value equals targetX exactly, and any
        // earlier task is cancelled first so only one stays pending.
        if (x == targetX) {
            if (owner.hideTask != null) {
                owner.hideTask.cancel();
            }
            owner.hideTask = owner.new HideTask();
            new Timer().schedule(owner.hideTask, 3000L); // 3秒后执行隐藏任务
        }
    }
}
