/*
 * Account and payment operations of a channel; init comes first because it supplies the callback
 * the other calls report through.
 */
package com.quatetra.common.internal;

import android.app.Activity;

import com.quatetra.common.QiyuOrder;
import com.quatetra.common.QiyuRole;

/**
 * The account and payment calls of a channel.
 */
public interface ChannelLifecycle {
    void init(Activity activity, ChannelCallback callback);

    void login(Activity activity);

    void logout();

    /**
     * SdkImpl only logs the upload's answer and reports nothing back through the callback.
     */
    void uploadRole(Activity activity, QiyuRole qiyuRole);

    void pay(Activity activity, QiyuOrder qiyuOrder);
}
