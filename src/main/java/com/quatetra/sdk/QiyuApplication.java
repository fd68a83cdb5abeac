/*
 * Application subclass that only calls through to the framework's onCreate.
 */
package com.quatetra.sdk;

import android.app.Application;

public class QiyuApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
