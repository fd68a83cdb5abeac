/*
 * Keeps one overlay view in the activity's window. show adds it once and makes it visible, hide
 * only sets it to GONE, and remove takes it out of the window manager. onTouch tells a drag from a
 * tap by the system touch slop: a drag moves the window params, and a tap posts an ExpandTask. The
 * animations and the tuck task share the params, the enabled flag and the hideTask exposed here.
 */
package com.torsatro.qcfx.sdk.support;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.cocos.game.R;

import java.util.TimerTask;

/**
 * The frame's floating ball, an overlay on the activity's window. Dragging moves it; on release it
 * slides to the nearer screen edge and is tucked half behind it 3 s later. A tap on the ball
 * expands it into the panel, and a tap on the panel collapses it.
 */
public class SlideWindow {
    public final WindowManager windowManager;
    public final WindowManager.LayoutParams params;
    public final View mainView;
    public final View collapsedView;
    public final View expandedView;
    /**
     * Half the screen width: a ball released left of it slides to the left edge.
     */
    public final int edgeX;
    public final int screenWidth;
    public final int ballSize;
    /**
     * False while the ball is hidden; the slide and expand animations stop then.
     */
    public boolean enabled;
    public HideTask hideTask;

    private final int touchSlop;
    private boolean added;
    private boolean dragged;
    private float downRawX;
    private float downRawY;
    private int downX;
    private int downY;

    public SlideWindow(Activity activity) {
        windowManager = activity.getWindowManager();
        mainView = LayoutInflater.from(activity).inflate(R.layout.qcfx_slide_window, null);
        collapsedView = mainView.findViewById(R.id.qcfx_collapsed);
        expandedView = mainView.findViewById(R.id.qcfx_expanded);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        edgeX = screenWidth / 2;
        // 48 dp converted to pixels. At density 2.0 the ball is 96 px wide, and slideToEdge and
        // HideTask both use this width.
        ballSize = (int) (48 * metrics.density);
        // A movement up to this many pixels from the down point still counts as a tap.
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        // A panel window that never takes focus, so key events keep going to the game's window. It
        // is translucent, so the ball's transparent parts show the game beneath.
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // With top-left gravity, params.x and params.y are plain offsets from the screen's
        // top-left corner. The ball starts at x 0, a third of the way down the screen.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.y = metrics.heightPixels / 3;
        // Only the collapsed ball handles drags and taps. The expanded panel reacts to clicks
        // alone, by collapsing.
        collapsedView.setOnTouchListener((v, event) -> onTouch(event));
        expandedView.setOnClickListener(v -> collapse());
    }

    public void show() {
        enabled = true;
        // addView happens once per SlideWindow, because WindowManager throws when the same view is
        // added twice.
        if (!added) {
            windowManager.addView(mainView, params);
            added = true;
        }
        mainView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        enabled = false;
        cancelHide();
        // GONE keeps the view attached to the window, so show only has to make it visible again.
        mainView.setVisibility(View.GONE);
    }

    /**
     * Drops a pending tuck, for a ball that is hidden, dragged or expanded before it runs.
     */
    public void cancelHide() {
        if (hideTask != null) {
            hideTask.cancel();
        }
    }

    public void remove() {
        hide();
        // Resetting added lets a later show add the view back.
        if (added) {
            windowManager.removeViewImmediate(mainView);
            added = false;
        }
    }

    private boolean onTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stores the raw finger position and the window position at the down event, so
                // every move sets the window from these origins instead of summing small deltas.
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = params.x;
                downY = params.y;
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - downRawX);
                int dy = (int) (event.getRawY() - downRawY);
                // Until the finger leaves the slop square the gesture may still be a tap, so
                // nothing moves. With a 16 px slop, for example, a 10 px wobble is still a tap.
                if (!dragged && Math.abs(dx) <= touchSlop && Math.abs(dy) <= touchSlop) {
                    return true;
                }
                // On the first real move, the pending tuck is dropped and the view's x offset is
                // reset to 0, so a ball tucked half behind the edge is dragged fully visible.
                if (!dragged) {
                    dragged = true;
                    cancelHide();
                    mainView.setX(0);
                }
                // For example, a window at x 0 whose finger then moves 120 px right ends up at x
                // 120.
                params.x = downX + dx;
                params.y = downY + dy;
                windowManager.updateViewLayout(mainView, params);
                return true;
            case MotionEvent.ACTION_UP:
                // A released drag slides to an edge. A tap posts the expand to the view's queue,
                // so it runs after this touch event has been handled.
                if (dragged) {
                    slideToEdge();
                } else {
                    mainView.post(new ExpandTask(this));
                }
                return true;
            default:
                return false;
        }
    }

    private void slideToEdge() {
        // A release left of half the width goes to x 0, otherwise to the screen width minus the
        // ball's width. On a 1080 px screen with a 96 px ball, a release at 700 slides to 984 and
        // a release at 300 slides to 0.
        int targetX = params.x < edgeX ? 0 : screenWidth - ballSize;
        ValueAnimator animator = ValueAnimator.ofInt(params.x, targetX);
        animator.addUpdateListener(new WindowSlideListener(this, targetX));
        animator.setDuration(300);
        animator.start();
    }

    private void collapse() {
        expandedView.setVisibility(View.GONE);
        collapsedView.setVisibility(View.VISIBLE);
        // Clears any tuck offset, so the collapsed ball is shown whole.
        mainView.setX(0);
    }

    /**
     * Tucks the ball half behind the edge it rests on, unless it is hidden or expanded by then.
     */
    public class HideTask extends TimerTask {
        @Override
        public void run() {
            // A TimerTask runs on the timer's thread, so the view change is posted to the UI
            // thread. The state is checked there, at the moment the change actually runs.
            mainView.post(() -> {
                if (enabled && expandedView.getVisibility() != View.VISIBLE) {
                    // Shifts the view, not the window, by half the ball. With a 96 px ball, the
                    // view sits at -48 on the left edge, or +48 past the window's right-edge
                    // position.
                    mainView.setX(params.x < edgeX ? -ballSize / 2f : ballSize / 2f);
                }
            });
        }
    }

    /**
     * Expands the ball into the panel.
     */
    public static class ExpandTask implements Runnable {
        public final SlideWindow slideWindow;

        public ExpandTask(SlideWindow slideWindow) {
            this.slideWindow = slideWindow;
        }

        @Override
        public void run() {
            // Each tap creates a new animation step.
            new SlideAnimationStep(this).start();
        }
    }
}
