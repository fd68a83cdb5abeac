/*
 * Callbacks through which a channel plug-in reports init, sign-in, payment, sign-out and exit to
 * the frame.
 */
package com.torsatro.qcfx.common.channel;

import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.common.result.PayResult;

/**
 * What a channel plug-in reports back to the frame.
 */
public interface ChannelCallBackListener {
    /**
     * The message comes along with the init flag in both the success and failure cases.
     */
    void onInitResult(boolean success, String msg);

    void onLoginResult(LoginResult loginResult);

    /**
     * This PayResult is com.torsatro.qcfx.common.result.PayResult, not the com.quatetra.sdk type
     * of the same name.
     */
    void onPayResult(PayResult payResult);

    void onLogout();

    void onExit();
}
