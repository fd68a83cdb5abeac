/*
 * Drives a two-phase slide of the floating ball's mainView from an animator's float value, split
 * at 0.5. In the first half, mainView moves linearly from startX toward endX. In the second half,
 * if the SlideWindow is enabled, collapsedView is hidden, expandedView is shown, and mainView
 * slides back to 0 from -distance or +distance, depending on whether the window's x is left of
 * edgeX.
 */
package com.torsatro.qcfx.sdk.support;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * 滑动动画监听器
 */
public class SlideAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final SlideAnimationStep step;
    // 起始位置
    public final int startX;
    // 终点位置
    public final int endX;
    // 展开和收起悬浮球的横坐标差值
    public final float distance;

    public SlideAnimationListener(SlideAnimationStep step, int startX, int endX, float distance) {
        this.step = step;
        this.startX = startX;
        this.endX = endX;
        this.distance = distance;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float animatedValue = (Float) valueAnimator.getAnimatedValue();
        SlideWindow slideWindow = this.step.task.slideWindow;

        // With startX 0, endX 100 and value 0.25, mainView goes to 0 + 100 × 0.25 × 2 = 50; at 0.5
        // it reaches endX.
        if (animatedValue <= 0.5) {
            // 动画的前半段，使用线性插值计算 mainView 的 X 坐标
            slideWindow.mainView.setX(startX + (endX - startX) * animatedValue * 2.0F);
        } else {
            // 动画的后半段，显示 expandedView 并将 mainView 移回原位
            if (slideWindow.params.x < slideWindow.edgeX) {
                if (!slideWindow.enabled) {
                    return;
                }
                slideWindow.collapsedView.setVisibility(View.GONE);
                slideWindow.expandedView.setVisibility(View.VISIBLE);
                // Left side: x runs from -distance at 0.5 to 0 at 1.0; for example, distance 80 at
                // 0.75 gives -80 × (1 − 0.5) = -40.
                slideWindow.mainView.setX(-distance * (1.0F - (animatedValue - 0.5F) * 2.0F));
            } else {
                if (!slideWindow.enabled) {
                    return;
                }
                slideWindow.collapsedView.setVisibility(View.GONE);
                slideWindow.expandedView.setVisibility(View.VISIBLE);
                // Right side mirrors the left: distance 80 at 0.75 gives 80 − 0.25 × 80 × 2 = 40,
                // reaching 0 at 1.0.
                slideWindow.mainView.setX(distance - (animatedValue - 0.5F) * distance * 2.0F);
            }
        }
    }
}
