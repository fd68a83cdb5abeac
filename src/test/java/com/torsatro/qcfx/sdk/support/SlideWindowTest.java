/*
 * Tests the floating ball that the frame shows after login. Before each test, login goes through
 * AndroidBridge, the test waits for the SDKLogin script, and the ball is read from
 * GameSdkFrameEntrance's private mSlideWindow. touch feeds MotionEvents to the collapsed view.
 * advance moves the paused main looper's clock, so animations and delayed posts run. The tests
 * cover drag-and-release snapping, tap expand and collapse, and pause, resume and logout.
 */
package com.torsatro.qcfx.sdk.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cocos.game.AndroidBridge;
import com.cocos.game.HostCase;
import com.cocos.game.StartProgram;
import com.torsatro.qcfx.sdk.GameSdkFrameEntrance;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The floating ball as the frame shows it after login.
 */
public class SlideWindowTest extends HostCase {
    private SlideWindow ball;

    private static SlideWindow shownBall() throws Exception {
        // Read by reflection, because the entrance exposes no getter. The field becomes null once
        // logout removes the ball.
        Field field = GameSdkFrameEntrance.class.getDeclaredField("mSlideWindow");
        field.setAccessible(true);
        return (SlideWindow) field.get(GameSdkFrameEntrance.getInstance());
    }

    @Before
    public void logIn() throws Exception {
        AndroidBridge.login("");
        StartProgram.awaitScript("SDKLogin");
        ball = shownBall();
        assertTrue(ball.mainView.isAttachedToWindow());
        assertTrue(ball.enabled);
    }

    private void touch(int action, float x, float y) {
        // Down time and event time are the same moment, with meta state 0.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        ball.collapsedView.dispatchTouchEvent(event);
        // Returns the event to the pool, as the platform asks of events made with obtain.
        event.recycle();
    }

    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void dragReleasedLeftOfTheMiddleSlidesToTheLeftEdgeThenHidesHalf() throws Exception {
        touch(MotionEvent.ACTION_DOWN, 10, 100);
        // Going from a down at x 10 to a move at edgeX − 40 is an offset of edgeX − 50, which is
        // the x the window takes next.
        touch(MotionEvent.ACTION_MOVE, ball.edgeX - 40, 140);
        assertEquals(ball.edgeX - 50, ball.params.x);
        touch(MotionEvent.ACTION_UP, ball.edgeX - 40, 140);
        advance(400);
        // Released left of the middle, the ball slides to x 0 within 400 ms of looper time.
        assertEquals(0, ball.params.x);
        assertEquals(0f, ball.mainView.getX(), 0f);
        // HideTask runs on WindowSlideListener's java.util.Timer, which keeps real time.
        StartProgram.await(() -> ball.mainView.getX() == -ball.ballSize / 2f);
    }

    @Test
    public void tapExpandsTheBallAndATapOnThePanelCollapsesIt() {
        touch(MotionEvent.ACTION_DOWN, 10, 100);
        touch(MotionEvent.ACTION_UP, 10, 100);
        // 500 ms of looper time lets the expand run, after which only the panel shows.
        advance(500);
        assertEquals(View.GONE, ball.collapsedView.getVisibility());
        assertEquals(View.VISIBLE, ball.expandedView.getVisibility());
        assertEquals(0f, ball.mainView.getX(), 0f);

        // A click on the panel collapses it at once, with no looper time needed.
        ball.expandedView.performClick();
        assertEquals(View.VISIBLE, ball.collapsedView.getVisibility());
        assertEquals(View.GONE, ball.expandedView.getVisibility());
    }

    @Test
    public void pauseStopsTheBallResumeBringsItBackAndLogoutRemovesIt() throws Exception {
        // Pausing the activity disables the ball and hides it, and resume reverses both.
        controller.pause();
        assertFalse(ball.enabled);
        assertEquals(View.GONE, ball.mainView.getVisibility());
        controller.resume();
        assertTrue(ball.enabled);
        assertEquals(View.VISIBLE, ball.mainView.getVisibility());

        AndroidBridge.logout("");
        StartProgram.awaitScript("SDKReLogin");
        // After logout the ball's view is detached from the window and the entrance's field is
        // cleared.
        assertFalse(ball.mainView.isAttachedToWindow());
        assertNull(shownBall());
    }
}
