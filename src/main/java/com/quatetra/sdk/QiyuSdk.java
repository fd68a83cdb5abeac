/*
 * Public singleton entry point that checks arguments and SDK state, then forwards each call to
 * SdkImpl. init, login, uploadRole and pay throw on null required arguments. They then return
 * quietly, with only a log, when the SDK is not initialized or the login state does not fit. Login
 * state is read as getUserMiniId() != 0. Lifecycle forwarders skip null activities instead of
 * throwing. Calling off the main thread only logs a warning and does not block the call.
 * mListener, set by init, is used directly here only to replay a login that has already happened.
 */
package com.quatetra.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.quatetra.common.QiyuOrder;
import com.quatetra.common.QiyuRole;
import com.quatetra.common.util.ApplicationUtils;
import com.quatetra.sdk.IIllll.SdkImpl;
import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.self.data.QiyuPrefs;

public class QiyuSdk {
    public static final String TAG = "QiyuSdk";

    /**
     * The holder class defers creating the instance until instance() first touches it, and class
     * loading makes that creation thread-safe.
     */
    public static class Holder {
        public static final QiyuSdk INSTANCE = new QiyuSdk();
    }

    public static QiyuSdk instance() {
        return Holder.INSTANCE;
    }

    public final SdkImpl mImpl = SdkImpl.getInstance();

    public void init(Activity activity, SdkCallback listener) {
        Log.d(TAG, "init: version=20220607_0954");
        mListener = listener;
        if (activity == null) throw new IllegalArgumentException("Param 'activity' is null.");
        if (listener == null) throw new IllegalArgumentException("Param 'listener' is null.");
        // A second init does not reinitialize and reports success at once through the new
        // listener.
        if (mImpl.isInitialized()) {
            Log.w(TAG, "重复调用初始化，直接回调初始化成功。");
            listener.onInitResult(true);
            return;
        }
        // Only a warning: the call still proceeds on the current thread.
        if (!ApplicationUtils.isMainThread()) {
            Log.w(TAG, "在子线程中调用 init 方法", new IllegalStateException());
        }
        mImpl.init(activity, listener);
    }

    public void login(Activity activity) {
        Log.d(TAG, "login: ");
        if (activity == null) throw new IllegalArgumentException("Param 'activity' is null.");
        if (!mImpl.isInitialized()) {
            Log.e(TAG, "SDK 未初始化，无法登录", new IllegalStateException());
            return;
        }

        // 已登录时不再重新登录，直接回调当前用户
        if (mImpl.getUser().getUserMiniId() != 0) {
            Log.w(TAG, "重复调用登录，直接回调登录成功。");
            if (mListener != null) {
                final User user = mImpl.getUser();
                // Replays the current user's id and token, so callers get the same onLogin
                // callback as a fresh login.
                mListener.onLogin(user.getUserMiniId(), user.getToken());
            }
            return;
        }

        if (!ApplicationUtils.isMainThread()) {
            Log.w(TAG, "在子线程中调用 login 方法", new IllegalStateException());
        }
        mImpl.login(activity);
    }

    public void logout(Activity activity) {
        Log.d(TAG, "logout: ");
        if (activity == null) throw new IllegalArgumentException("Param 'activity' is null.");

        // Logout does not check initialization; a mini id of 0 alone means there is no session to
        // end.
        if (mImpl.getUser().getUserMiniId() == 0) {
            Log.w(TAG, "重复调用登出或用户未登录，已忽略");
            return;
        }

        if (!ApplicationUtils.isMainThread()) {
            Log.w(TAG, "在子线程中调用 logout 方法", new IllegalStateException());
        }
        // The flag is written to prefs before the implementation logs out.
        QiyuPrefs.setLoginEdit(activity, true);
        mImpl.logout();
    }

    /**
     * 更新角色
     */
    public void uploadRole(Activity activity, QiyuRole qiyuRole) {
        Log.d(TAG, "uploadRole: ");
        if (activity == null) throw new IllegalArgumentException("Param 'activity' is null.");
        if (qiyuRole == null) throw new IllegalArgumentException("Param 'qiyuRole' is null.");
        if (!mImpl.isInitialized()) {
            Log.e(TAG, "SDK 未初始化，无法上传角色信息", new IllegalStateException());
            return;
        }
        // Checked after initialization, so an uninitialized SDK reports that error first.
        if (mImpl.getUser().getUserMiniId() == 0) {
            Log.e(TAG, "用户未登录，无法上传角色信息", new IllegalStateException());
            return;
        }
        if (!ApplicationUtils.isMainThread()) {
            Log.w(TAG, "在子线程中调用 upload 方法", new IllegalStateException());
        }
        mImpl.uploadRole(activity, qiyuRole);
    }

    public void pay(Activity activity, QiyuOrder qiyuOrder) {
        Log.d(TAG, "pay: ");
        if (activity == null) throw new IllegalArgumentException("Param 'activity' is null.");
        if (qiyuOrder == null) throw new IllegalArgumentException("Param 'qiyuOrder' is null.");
        if (!mImpl.isInitialized()) {
            Log.e(TAG, "SDK 未初始化，无法支付", new IllegalStateException());
            return;
        }
        if (mImpl.getUser().getUserMiniId() == 0) { // 未登录
            Log.e(TAG, "用户未登录，无法支付", new IllegalStateException());
            return;
        }
        if (!ApplicationUtils.isMainThread()) {
            Log.w(TAG, "在子线程中调用 pay 方法", new IllegalStateException());
        }
        mImpl.pay(activity, qiyuOrder);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult: ");
        // Lifecycle forwarders ignore a null activity instead of throwing, unlike the account and
        // payment methods.
        if (activity == null) return;
        mImpl.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onBackPressed(Activity activity) {
        Log.d(TAG, "onBackPressed: ");
        if (activity == null) return;
        mImpl.onBackPressed(activity);
    }

    public void onCreate(Activity activity) {
        Log.d(TAG, "onCreate: ");
        if (activity == null) return;
        mImpl.onCreate(activity);
    }

    public void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy: ");
        if (activity == null) return;
        mImpl.onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        Log.d(TAG, "onNewIntent: ");
        if (activity == null) return;
        // A null intent is also dropped, so SdkImpl never receives one.
        if (intent == null) return;
        mImpl.onNewIntent(activity, intent);
    }

    public void onPause(Activity activity) {
        Log.d(TAG, "onPause: ");
        if (activity == null) return;
        mImpl.onPause(activity);
    }

    public void onRequestPermissionsResult(
            Activity activity,
            int requestCode,
            String[] permissions,
            int[] grantResults
    ) {
        Log.d(TAG, "onRequestPermissionsResult: ");
        if (activity == null) return;
        mImpl.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onRestart(Activity activity) {
        Log.d(TAG, "onRestart: ");
        if (activity == null) return;
        mImpl.onRestart(activity);
    }

    public void onResume(Activity activity) {
        Log.d(TAG, "onResume: ");
        if (activity == null) return;
        mImpl.onResume(activity);
    }

    public void onStart(Activity activity) {
        Log.d(TAG, "onStart: ");
        if (activity == null) return;
        mImpl.onStart(activity);
    }

    public void onStop(Activity activity) {
        Log.d(TAG, "onStop: ");
        if (activity == null) return;
        mImpl.onStop(activity);
    }

    /**
     * Holds the listener given to init. It stays null until init runs, and the login replay then
     * skips the callback.
     */
    public SdkCallback mListener;
}
