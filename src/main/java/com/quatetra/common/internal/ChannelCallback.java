/*
 * Callbacks through which a channel reports init, sign-in, sign-out and exit back to the game.
 */
package com.quatetra.common.internal;

/**
 * What a channel reports back to the game.
 */
public interface ChannelCallback {
    void onInitResult(boolean result);

    /**
     * SdkImpl calls this only after a successful server answer.
     */
    void onLogin(Integer userMiniId, String token);

    void onLogout();

    /**
     * The game shows its exit dialog.
     */
    void onExit();
}
