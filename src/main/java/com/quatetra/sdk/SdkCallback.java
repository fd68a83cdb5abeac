/*
 * Game-side callback that adds the payment outcome to the channel callbacks; SdkImpl.init requires
 * its callback to be of this type.
 */
package com.quatetra.sdk;

import com.quatetra.common.internal.ChannelCallback;

/**
 * What the Qiyu SDK reports back to the game.
 */
public interface SdkCallback extends ChannelCallback {
    void onPayResult(PayResult payResult);
}
