/*
 * Receives the frame's results. onReportRoleInfoResult reflects the frame server's answer and
 * arrives on the UI thread; every other callback is forwarded from the channel.
 */
package com.torsatro.qcfx.sdk.callback;

import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.common.result.PayResult;

/**
 * What the frame reports back to the game.
 */
public interface SdkCallbackListener {
    void onExit();

    void onInitResult(boolean success, String msg);

    void onLoginResult(LoginResult loginResult);

    void onLogout();

    void onPayResult(PayResult payResult);

    void onReportRoleInfoResult(boolean success, String errMsg);
}
