/*
 * Static bridge between the game's JavaScript and native code: it emits events into JS through
 * evalString on the game thread, serves clipboard copy and paste, and forwards login, logout, pay
 * and report to the SDK instance held by SDKWrapper.
 */
package com.cocos.game;

import android.content.Context;
import android.util.Log;

import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;

public class AndroidBridge {
    private static final String TAG = "AndroidBridge";
    private static ClipboardHelper mClipboardHelper;

    public static void callJsMethod(EEventType eventType) {
        callJsMethod(eventType, "");
    }

    public static void callJsMethod(EEventType eventType, String param) {
        // 转义参数，使其可安全放入单引号JS字符串中
        String escaped = param == null ? null : param.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        // The escaped text is placed inside single quotes, so backslashes are doubled first;
        // doubling them later would also double the ones just added before quotes and newlines.
        final String cmd = String.format("arGame.eventCenter.emit(arGame.eventType.%s, '%s')", eventType.toString(), escaped);
        Log.d(TAG, "callJsMethod: " + eventType);
        // The script is queued to the game thread rather than run on the caller's thread.
        CocosHelper.runOnGameThread(() -> {
            CocosJavascriptJavaBridge.evalString(cmd);
        });
    }

    public static void copyText(String content) {
        Log.d(TAG, "copyText: " + content);
        // init must run first, because mClipboardHelper stays null until then.
        mClipboardHelper.copyText(content);
    }

    public static void getCopiedText(String content) {
        Log.d(TAG, "getCopiedText: ");
        // The clipboard text goes back to JS as a NativePaste event; the content argument is not
        // used.
        AndroidBridge.callJsMethod(EEventType.NativePaste, mClipboardHelper.getCopiedText());
    }

    private static String getSDKType() {
        Log.d(TAG, "getSDKType: " + SDKWrapper.shared().getSDKType());
        return SDKWrapper.shared().getSDKType();
    }

    public static void init(Context context) {
        Log.d(TAG, "init: ");
        mClipboardHelper = new ClipboardHelper(context);
    }

    public static void login(String method) {
        SDKWrapper.shared().getSDKInstances().login();
    }

    public static void logout(String method) {
        SDKWrapper.shared().getSDKInstances().logout();
    }

    public static void pay(String info) {
        SDKWrapper.shared().getSDKInstances().pay(info);
    }

    public static void report(String info) {
        SDKWrapper.shared().getSDKInstances().report(info);
    }
}
