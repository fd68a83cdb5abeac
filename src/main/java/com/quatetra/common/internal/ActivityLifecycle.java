/*
 * Contract for receiving the host activity's callbacks, where each call carries the activity it
 * came from.
 */
package com.quatetra.common.internal;

import android.app.Activity;
import android.content.Intent;

/**
 * The Activity callbacks that a channel is handed.
 */
public interface ActivityLifecycle {
    void onNewIntent(Activity activity, Intent intent);

    void onBackPressed(Activity activity);

    /**
     * The request and result codes are passed as the activity received them, so a channel matches
     * its own requestCode.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * Unlike Activity.onCreate, this receives no saved-state Bundle.
     */
    void onCreate(Activity activity);

    void onDestroy(Activity activity);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    /**
     * The arrays are parallel: grantResults[i] is the outcome for permissions[i].
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
