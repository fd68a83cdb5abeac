/*
 * Starts the SDK when the app process is created. It gives the application context to the shared
 * AppConfig, runs AppConfig's initialize, configure and start in that order, and then calls
 * SdkInitializer.init.
 */
package com.torsatro.qcfx.sdk.app;

import android.app.Application;
import android.util.Log;

import com.torsatro.qcfx.sdk.config.AppConfig;
import com.torsatro.qcfx.sdk.startup.SdkInitializer;

public class QCFXApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // The context is stored before any other AppConfig call because DeviceInfo.toJson reads it
        // back from AppConfig when building ext_info.
        AppConfig.getInstance().context = this;
        AppConfig.getInstance().initialize();
        Log.d("QCFX_LOG", "------------------------------------------------------------------------------");
        Log.d("QCFX_LOG", "当前SDK版本：1.0.7_20240523");
        Log.d("QCFX_LOG", "------------------------------------------------------------------------------");
        AppConfig.getInstance().configure(this);
        AppConfig.getInstance().start();
        // 初始化
        SdkInitializer.init(this);
    }
}
