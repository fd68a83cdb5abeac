/*
 * Base class for a login and payment channel, which receives the app's lifecycle and SDK calls
 * through default implementations that subclasses override. Most of these calls only refresh a
 * weak reference to the passed activity. getActivity() hands that activity back to subclasses as
 * long as it is still alive and not finishing. The class also holds the app credentials and the
 * logged-in user's id and token, set through setQy2Params and setQy2UserInfo. Splash and report
 * hooks return null or do nothing unless a subclass overrides them.
 */
package com.quatetra.common.internal;

import android.app.Activity;
import android.content.Intent;

import com.quatetra.common.QiyuOrder;
import com.quatetra.common.QiyuRole;

import java.lang.ref.WeakReference;

/*
应用生命周期与SDK生命周期
*/
public abstract class Channel implements ChannelLifecycle, ActivityLifecycle {
    private String mQy2AppId;
    private String mQy2AppKey;
    private String mQy2ServerKey;
    private String mQy2UserToken;
    private String mQy2UserId;
    /**
     * Weak so that holding the last activity never keeps it from being collected. It is refreshed
     * by init, login, uploadRole, pay and most lifecycle callbacks, but not by logout, onDestroy,
     * onStop, onRestart or onPause.
     */
    private WeakReference<Activity> mActivity;

    public abstract String getSymbol();

    @Override
    public void init(Activity activity, ChannelCallback callback) {
        // Subclasses that override these methods should call super, or getActivity() will not see
        // the newer activity.
        mActivity = new WeakReference<>(activity);
    }
    @Override
    public void login(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }
    @Override
    public void logout() {
    }
    @Override
    public void uploadRole(Activity activity, QiyuRole qiyuRole) {
        mActivity = new WeakReference<>(activity);
    }
    @Override
    public void pay(Activity activity, QiyuOrder qiyuOrder) {
        mActivity = new WeakReference<>(activity);
    }
    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        mActivity = new WeakReference<>(activity);
    }
    @Override
    public void onBackPressed(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mActivity = new WeakReference<>(activity);
    }
    @Override
    public void onCreate(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }
    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }
    @Override
    public void onStop(Activity activity) {
    }
    @Override
    public void onRestart(Activity activity) {
    }
    @Override
    public void onResume(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }
    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onRequestPermissionsResult(
            Activity activity,
            int requestCode,
            String[] permissions,
            int[] grantResults
    ) {
        mActivity = new WeakReference<>(activity);
    }


    /*
    Returns the last seen activity, or null if it is gone or finishing.
     */
    protected Activity getActivity() {
        // Null until the first call that stores an activity.
        if (mActivity == null) {
            return null;
        }

        Activity activity = mActivity.get();
        if (activity != null) {
            // A finishing activity is treated as gone, so callers get null rather than an activity
            // about to be destroyed.
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    public String getQy2AppId() {
        return mQy2AppId;
    }

    public String getQy2AppKey() {
        return mQy2AppKey;
    }

    public String getQy2ServerKey() {
        return mQy2ServerKey;
    }

    public void setQy2Params(String qy2AppId, String qy2AppKey, String qy2ServerKey) {
        mQy2AppId = qy2AppId;
        mQy2AppKey = qy2AppKey;
        mQy2ServerKey = qy2ServerKey;
    }

    public String getQy2UserId() {
        return mQy2UserId;
    }

    public String getQy2UserToken() {
        return mQy2UserToken;
    }

    public void setQy2UserInfo(Integer userMiniId, String token) {
        // String.valueOf on the boxed id gives, for example, 123 -> "123"; a null id becomes the
        // string "null".
        mQy2UserId = String.valueOf(userMiniId);
        mQy2UserToken = token;
    }

    public static interface OnSplashFinishListener {
        public void onFinish();
    }
    /**
     * Defaults report no splash screen; a channel that has one overrides these.
     */
    public Class<? extends Activity> getSplashActivity(OnSplashFinishListener listener) {
        return null;
    }
    public String getSplashLayout() {
        return null;
    }
    public String getSplashDrawable() {
        return null;
    }

    public void initSDKReport(Activity activity) {
    }
}
