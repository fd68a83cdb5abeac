/*
 * Abstract base of a channel plug-in. Subclasses implement account, payment, role-report, exit and
 * platform calls, each reporting through the ChannelCallBackListener passed with that call, while
 * the Activity hooks default to doing nothing. Each call also gets the current Activity, and the
 * Context given at construction stays for the plug-in's lifetime.
 */
package com.torsatro.qcfx.common.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import java.util.HashMap;

/**
 * One channel plug-in behind the frame. The account and payment calls are the plug-in's own; the
 * lifecycle hooks do nothing here, and a plug-in adds its SDK's calls after calling them.
 */
public abstract class Channel {
    /**
     * Fixed at construction, unlike the Activity that each call passes in.
     */
    protected final Context baseContext;

    public Channel(Context baseContext) {
        this.baseContext = baseContext;
    }

    /**
     * The config is an untyped map, so each plug-in reads and casts its own keys.
     */
    public abstract void init(Activity context, HashMap<String, Object> config, ChannelCallBackListener initCallBackListener);

    public abstract void login(Activity context, HashMap<String, Object> options, ChannelCallBackListener loginCallbackListener);

    public abstract void logout(Activity context, ChannelCallBackListener logoutCallBackListener);

    /**
     * The order arrives as JSON text rather than a bean, so each plug-in decodes it itself.
     */
    public abstract void pay(Activity context, String orderJson, ChannelCallBackListener payCallBackListener);

    /**
     * The role data also arrives as JSON text and has its own listener.
     */
    public abstract void reportRoleInfo(Activity context, String roleInfoJson, ChannelCallBackListener reportRoleInfoCallBackListener);

    public abstract boolean isNeedUploadRealNameInfo();

    /**
     * The key code and event are passed along, so a plug-in can tell which key led to the exit.
     */
    public abstract void exit(Activity activity, int keyCode, KeyEvent keyEvent, ChannelCallBackListener exitCallBackListener);

    public abstract String getSdkPlatform(Context context);

    public abstract void initChannel(String pluginName);

    /**
     * Unlike the other hooks, this one receives the saved-state Bundle.
     */
    public void onCreate(Activity context, Bundle savedInstanceState) {
    }

    public void onStart(Activity context) {
    }

    public void onResume(Activity context) {
    }

    public void onPause(Activity context) {
    }

    public void onStop(Activity context) {
    }

    public void onRestart(Activity context) {
    }

    public void onDestroy(Activity context) {
    }

    /**
     * These empty bodies let a plug-in override only the hooks its SDK uses.
     */
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Activity context, Intent intent) {
    }

    public void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
    }
}
