/*
 * Base class for app-level tests run under Robolectric. Before each test, StartProgram.prepareHost
 * runs, then AppActivity is built through Robolectric's full setup, and the controller and
 * activity are handed to subclasses. After each test, a still-logged-in user is logged out and the
 * main looper drained. logCount and Recorder let subclasses check results through log lines and
 * listener callbacks, not internal state.
 */
package com.cocos.game;

import android.os.Looper;

import com.quatetra.sdk.IIllll.SdkImpl;
import com.quatetra.sdk.QiyuSdk;
import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.common.result.PayResult;
import com.torsatro.qcfx.sdk.callback.SdkCallbackListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as Android starts it: QCFXApplication, then AppActivity, with the server stand-in up.
 * The SDK singletons outlive a test, so a user still logged in is logged out after it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostCase {
    /**
     * Kept so subclasses can drive later lifecycle steps themselves, as SlideWindowTest does with
     * pause and resume.
     */
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @Before
    public void startApp() throws Exception {
        StartProgram.prepareHost();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void logOutLeftUser() {
        // A user mini id of 0 is what this check treats as nobody logged in; QiyuSdkTest expects
        // the same 0 after logout.
        if (SdkImpl.getInstance().getUser().getUserMiniId() != 0) {
            QiyuSdk.instance().logout(activity);
            // Runs every task already posted to the main looper, so the logout's queued work and
            // callbacks finish inside this test and not in the next one.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Counts every message under the tag that contains text as a substring, so one message
     * containing text twice still counts once.
     */
    protected static long logCount(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.contains(text)).count();
    }

    /**
     * What the frame hands to the game's listener.
     */
    public static class Recorder implements SdkCallbackListener {
        /**
         * Each callback is appended in arrival order, so tests can pick the nth result by index,
         * such as logins.get(1) for the second login.
         */
        public final List<LoginResult> logins = new ArrayList<>();
        public final List<PayResult> payments = new ArrayList<>();
        public final List<String> reports = new ArrayList<>();
        public int logouts;
        public int exits;

        @Override
        public void onExit() {
            exits++;
        }

        /**
         * Init results are not recorded, so no test can assert on them through this recorder.
         */
        @Override
        public void onInitResult(boolean success, String msg) {
        }

        @Override
        public void onLoginResult(LoginResult loginResult) {
            logins.add(loginResult);
        }

        @Override
        public void onLogout() {
            logouts++;
        }

        @Override
        public void onPayResult(PayResult payResult) {
            payments.add(payResult);
        }

        @Override
        public void onReportRoleInfoResult(boolean success, String errMsg) {
            // Stored as "success msg", for example "true ok", which is the string FrameTest
            // compares against.
            reports.add(success + " " + errMsg);
        }
    }
}
