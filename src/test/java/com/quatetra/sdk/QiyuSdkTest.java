/*
 * Drives the Qiyu SDK through GameSdkFrameEntrance and AndroidBridge against the SdkServerStandIn
 * server. A fresh Recorder is registered with sdkInit before each test. login() starts a login and
 * waits for the LoginResult that this call produces. The tests cover user identity per device, the
 * logout effects, pay refusal without a user, billing results toggled with setPaid, login refused
 * before init, and back press.
 */
package com.quatetra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.cocos.game.AndroidBridge;
import com.cocos.game.HostCase;
import com.cocos.game.StartProgram;
import com.quatetra.sdk.IIllll.SdkImpl;
import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.common.result.PayResult;
import com.torsatro.qcfx.sdk.GameSdkFrameEntrance;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;

import stub.server.SdkServerStandIn;

/**
 * The Qiyu SDK behind QiyuChannel, as the frame calls it.
 */
public class QiyuSdkTest extends HostCase {
    private final Recorder recorder = new Recorder();

    @Before
    public void listen() {
        GameSdkFrameEntrance.getInstance().sdkInit(activity, recorder);
    }

    /**
     * The count is taken before the call, so the wait ends on this call's result and the method
     * returns the entry at that index.
     */
    private LoginResult login() throws InterruptedException {
        int before = recorder.logins.size();
        GameSdkFrameEntrance.getInstance().sdkLogin(activity);
        StartProgram.await(() -> recorder.logins.size() > before);
        return recorder.logins.get(before);
    }

    private void setDevice(String androidId) {
        // The SdkServerStandIn server keys user ids on app_id and device_id, so writing a new
        // ANDROID_ID makes the next login a different user.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
    }

    @Test
    public void guestLoginGivesOneUserPerDeviceAndARepeatedLoginTheSameUser() throws Exception {
        LoginResult first = login();
        assertEquals(LoginResult.Type.SUCCESS, first.getType());
        assertEquals(String.valueOf(SdkImpl.getInstance().getUser().getUserMiniId()), first.getUid());
        assertEquals(SdkImpl.getInstance().getUser().getToken(), first.getToken());
        // Matches the SdkServerStandIn server's token, a UUID with its dashes removed, which is 32
        // hex characters.
        assertEquals(32, first.getToken().length());

        GameSdkFrameEntrance.getInstance().sdkLogin(activity);
        // Idling the main looper is enough here, with no await: a login while already logged in is
        // answered from posted main-thread work, not from a server round trip.
        shadowOf(Looper.getMainLooper()).idle();
        LoginResult repeated = recorder.logins.get(1);
        assertEquals(first.getUid(), repeated.getUid());
        assertEquals(first.getToken(), repeated.getToken());

        GameSdkFrameEntrance.getInstance().logout();
        LoginResult again = login();
        assertEquals(first.getUid(), again.getUid());
        // Logging in again on the same device keeps the uid, but every sign-in issues a new token.
        assertNotEquals(first.getToken(), again.getToken());

        GameSdkFrameEntrance.getInstance().logout();
        setDevice("another-device");
        assertNotEquals(first.getUid(), login().getUid());
    }

    @Test
    public void logoutIsReportedAndALaterPayIsRefused() throws Exception {
        login();
        GameSdkFrameEntrance.getInstance().logout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, recorder.logouts);
        assertEquals(0, SdkImpl.getInstance().getUser().getUserMiniId());
        // Logout also leaves the login_edit flag set to true in the qiyu_prefs preferences.
        assertTrue(activity.getSharedPreferences("qiyu_prefs", 0).getBoolean("login_edit", false));

        AndroidBridge.pay(StartProgram.ORDER);
        shadowOf(Looper.getMainLooper()).idle();
        // The refusal is visible only as exactly one log line, and no PayResult reaches the
        // listener.
        assertEquals(1, logCount(QiyuSdk.TAG, "用户未登录，无法支付"));
        assertTrue(recorder.payments.isEmpty());
    }

    @Test
    public void billingAnswersUnpaidUnlessSetPaid() throws Exception {
        login();
        AndroidBridge.pay(StartProgram.ORDER);
        StartProgram.await(() -> recorder.payments.size() == 1);
        assertEquals(PayResult.Type.FAILED, recorder.payments.get(0).getType());
        // paid is static on the server, so it is reset in finally to keep later tests on the
        // unpaid answer.
        SdkServerStandIn.setPaid(true);
        try {
            AndroidBridge.pay(StartProgram.ORDER);
            StartProgram.await(() -> recorder.payments.size() == 2);
            assertEquals(PayResult.Type.SUCCESS, recorder.payments.get(1).getType());
        } finally {
            SdkServerStandIn.setPaid(false);
        }
    }

    @Test
    public void loginBeforeInitDoesNothing() throws Exception {
        // Flips SdkImpl's private mInitialized by reflection. It is restored in finally, before
        // the asserts, so a failing assert cannot leave the shared SDK uninitialized for later
        // tests.
        Field initialized = SdkImpl.class.getDeclaredField("mInitialized");
        initialized.setAccessible(true);
        initialized.set(SdkImpl.getInstance(), false);
        try {
            GameSdkFrameEntrance.getInstance().sdkLogin(activity);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            initialized.set(SdkImpl.getInstance(), true);
        }
        assertEquals(1, logCount(QiyuSdk.TAG, "SDK 未初始化，无法登录"));
        // No "/login" line under the request tag means no network call was made.
        assertEquals(0, logCount("qyhj-request:", "/login"));
        assertTrue(recorder.logins.isEmpty());
    }

    @Test
    public void backPressedAsksTheGameForItsExitDialog() {
        // Back press goes to the game listener's onExit and does not close anything itself.
        QiyuSdk.instance().onBackPressed(activity);
        assertEquals(1, recorder.exits);
    }
}
