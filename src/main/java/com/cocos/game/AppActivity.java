/*
 * Launcher activity that starts the script bridge and the channel SDK in onCreate, then relays
 * lifecycle, result, key and permission callbacks to the SDK held by SDKWrapper. Most relays run
 * the framework's own handling first and the SDK's second; onBackPressed and onKeyDown give the
 * SDK the first turn. The SDK is fetched from SDKWrapper on every callback, so each relay depends
 * on onCreate having run SDKWrapper.init.
 */
package com.cocos.game;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * The launcher activity. It joins the script bridge and the channel SDK, then forwards every
 * Activity callback that ISDKInterface names to the SDK.
 */
public class AppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bridge is set up before the SDK, so it is ready by the time SDK init runs.
        AndroidBridge.init(this);
        // This creates the SDK that every later sdk() call returns; before this line
        // getSDKInstances would give null.
        SDKWrapper.shared().init(this);
    }

    /**
     * Looked up on each call rather than cached, so a new instance from a later SDKWrapper.init is
     * picked up at once.
     */
    private ISDKInterface sdk() {
        return SDKWrapper.shared().getSDKInstances();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdk().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The SDK sees the back press before super, which may finish the activity.
        sdk().onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        sdk().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdk().onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Short-circuit: if the SDK returns true for a key, e.g. the back key, super.onKeyDown is
        // skipped and the default handling never runs.
        return sdk().onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        sdk().onLowMemory();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk().onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk().onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdk().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk().onRestart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        sdk().onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk().onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        sdk().onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdk().onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdk().onStop();
    }
}
