/*
 * Contract for a channel SDK adapter: account operations that the JS bridge calls, plus the
 * Activity lifecycle callbacks the host forwards so the SDK can follow them.
 */
package com.cocos.game;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

public interface ISDKInterface {
    String getType();
    void init(Activity activity);
    void login();
    void logout();
    /**
     * In QingChenSDK, info for pay and report is a JSON object string.
     */
    void pay(String info);
    void report(String info);
    
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onBackPressed();
    void onConfigurationChanged(Configuration newConfig);
    void onDestroy();
    boolean onKeyDown(int keyCode, KeyEvent event);
    void onLowMemory();
    void onNewIntent(Intent intent);
    void onPause();
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    void onRestart();
    void onRestoreInstanceState(Bundle savedInstanceState);
    void onResume();
    void onSaveInstanceState(Bundle outState);
    void onStart();
    void onStop();

}
