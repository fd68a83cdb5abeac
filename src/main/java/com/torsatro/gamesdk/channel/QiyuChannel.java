/*
 * Adapts the generic Channel contract to QiyuSdk. Each game-facing call (init, login, logout, pay,
 * role report, exit) hops onto the activity's UI thread and drives the SDK singleton. Results come
 * back asynchronously through the single SdkCallback registered in init, which translates SDK
 * events into LoginResult and PayResult objects and forwards them to the listener saved by init,
 * so init must run before any call whose outcome is expected. Pay and role data arrive as JSON
 * strings, are parsed with Gson into bean objects and copied field by field into the SDK's order
 * and role types. Activity lifecycle events are forwarded to the SDK after the base class handles
 * them.
 */
package com.torsatro.gamesdk.channel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.quatetra.common.QiyuOrder;
import com.quatetra.common.QiyuRole;
import com.quatetra.sdk.QiyuSdk;
import com.quatetra.sdk.SdkCallback;
import com.torsatro.qcfx.common.channel.Channel;
import com.torsatro.qcfx.common.channel.ChannelCallBackListener;
import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.common.result.PayResult;
import com.torsatro.qcfx.common.utils.GsonUtils;

import java.util.HashMap;
import java.util.Map;

public class QiyuChannel extends Channel {

    private static final String TAG = "QiyuChannel";
    /**
     * 渠道回调监听
     */
    private ChannelCallBackListener mChannelCallBackListener;

    /**
     * Passes the base context straight to Channel; no SDK work happens until init is called.
     */
    public QiyuChannel(Context baseContext) {
        super(baseContext);
    }

    @Override
    public void init(final Activity context, HashMap<String, Object> config, final ChannelCallBackListener initCallBackListener) {
        // Both the listener assignment and the SDK init run on the UI thread, so
        // mChannelCallBackListener is only set once this runnable executes; every SDK callback
        // below reads that field rather than the initCallBackListener parameter.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mChannelCallBackListener = initCallBackListener;
                // Login, pay, logout and exit outcomes reach the game through this one callback
                // object, which always reports to the listener stored from init.
                QiyuSdk.instance().init(context, new SdkCallback() {
                    @Override
                    public void onInitResult(boolean result) {
                        Log.d(TAG, "onInitResult: " + result);
                        // The SDK supplies only a boolean, so the message string passed on is
                        // always empty.
                        mChannelCallBackListener.onInitResult(result, "");
                    }

                    @Override
                    public void onLogin(Integer userMiniId, String token) {
                        Map<String, Object> passportMap = new HashMap<>();
                        Map<String, String> sdkUserBeanMap = new HashMap<>();

                        // The token is wrapped in a one-entry map and serialized to JSON, so the
                        // passport field carries it as a JSON object with a single token key.
                        passportMap.put("token", token);
                        // These type and value entries are fixed constants, identical for every
                        // login whatever the user or token.
                        sdkUserBeanMap.put("type", "1");
                        sdkUserBeanMap.put("value", "18");

                        // A null userMiniId becomes the string "null" through String.valueOf.
                        // The same string fills both id fields.
                        mChannelCallBackListener.onLoginResult(
                                new LoginResult(
                                        LoginResult.Type.SUCCESS,
                                        String.valueOf(userMiniId),
                                        token, String.valueOf(userMiniId),
                                        GsonUtils.toJson(passportMap),
                                        sdkUserBeanMap,
                                        "")
                        );
                    }

                    @Override
                    public void onPayResult(com.quatetra.sdk.PayResult payResult) {
                        // Each SDK pay type is mapped to the same-named common PayResult type; a
                        // type outside these three cases produces no callback at all.
                        switch (payResult.getType()) {
                            case SUCCESS:
                                mChannelCallBackListener.onPayResult(new PayResult(PayResult.Type.SUCCESS));
                                break;
                            case FAILED:
                                mChannelCallBackListener.onPayResult(new PayResult(PayResult.Type.FAILED));
                                break;
                            case CANCEL:
                                mChannelCallBackListener.onPayResult(new PayResult(PayResult.Type.CANCEL));
                                break;
                        }
                    }

                    @Override
                    public void onLogout() {
                        // Logout and exit events from the SDK are passed through with no arguments
                        // and no translation.
                        mChannelCallBackListener.onLogout();
                    }

                    @Override
                    public void onExit() {
                        mChannelCallBackListener.onExit();
                    }
                });
            }
        });

    }

    @Override
    public void login(final Activity context, HashMap<String, Object> options, ChannelCallBackListener loginCallbackListener) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "login: ");
                // Posting to the decor view defers the SDK login to a later main-thread message,
                // so it runs after whatever the UI thread is currently doing rather than inside
                // it; the outcome arrives later through onLogin in the init callback.
                context.getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        QiyuSdk.instance().login(context);
                    }
                });
            }
        });
    }

    @Override
    public void logout(final Activity context, ChannelCallBackListener logoutCallBackListener) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Completion is reported through onLogout of the init callback, not directly here.
                QiyuSdk.instance().logout(context);
            }
        });
    }

    @Override
    public void pay(final Activity context, final String orderJson, ChannelCallBackListener payCallBackListener) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Parsing happens inside the UI-thread runnable, so malformed JSON throws there
                // instead of back to the caller of pay. Every field below is copied unchanged,
                // with no amount or time conversion applied.
                OrderJsonBean orderJsonBean = new Gson().fromJson(orderJson, OrderJsonBean.class);
                QiyuOrder order = new QiyuOrder();
                order.setServerId(orderJsonBean.getServerId());
                order.setServerName(orderJsonBean.getServerName());
                order.setRoleId(orderJsonBean.getRoleId());
                order.setRoleName(orderJsonBean.getRoleName());
                order.setRoleLevel(orderJsonBean.getRoleLevel());
                order.setProductId(orderJsonBean.getProductId());
                order.setProductName(orderJsonBean.getProductName());
                order.setProductDesc(orderJsonBean.getProductDesc());
                order.setOrderMoney(orderJsonBean.getOrderMoney());
                order.setOrderTime(orderJsonBean.getOrderTime());
                order.setExtInfo(orderJsonBean.getExtInfo());
                // The pay outcome comes back through onPayResult in the init callback.
                QiyuSdk.instance().pay(context, order);
            }
        });

    }

    @Override
    public void reportRoleInfo(final Activity context, final String roleInfoJson, ChannelCallBackListener reportRoleInfoCallBackListener) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Like pay, the JSON is parsed on the UI thread and only the server and role
                // fields are copied into the SDK role object.
                RoleInfoJsonBean roleInfoJsonBean = new Gson().fromJson(roleInfoJson, RoleInfoJsonBean.class);
                QiyuRole role = new QiyuRole();
                role.setServerId(roleInfoJsonBean.getServerId());
                role.setServerName(roleInfoJsonBean.getServerName());
                role.setRoleId(roleInfoJsonBean.getRoleId());
                role.setRoleName(roleInfoJsonBean.getRoleName());
                role.setRoleLevel(roleInfoJsonBean.getRoleLevel());
                // Maps the string upload type to the SDK's numeric code: "JOIN_SERVER" gives 2,
                // "EXIT" gives 4, and any other value falls through to 3.
                switch (roleInfoJsonBean.getUploadType()) {
                    case "JOIN_SERVER":
                        role.setUploadType(2);
                        break;
                    case "EXIT":
                        role.setUploadType(4);
                        break;
                    default:
                        role.setUploadType(3);
                        break;
                }
                QiyuSdk.instance().uploadRole(context, role);
            }
        });

    }

    @Override
    public boolean isNeedUploadRealNameInfo() {
        // Always false, so callers are told this channel needs no real-name information upload.
        return false;
    }

    @Override
    public void exit(final Activity activity, int keyCode, KeyEvent keyEvent, ChannelCallBackListener exitCallBackListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The confirmation dialog is built and shown on the UI thread because AlertDialog
                // must be created there.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("提示");
                builder.setMessage("您确定要退出游戏吗？");
                // Not cancelable, so the back key or a touch outside cannot dismiss it; the player
                // must choose one of the two buttons.
                builder.setCancelable(false);
                //点击是即退出游戏
                builder.setPositiveButton("是的", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.finish();
                        // Finishing the activity alone would leave the process alive;
                        // System.exit(0) terminates it right after.
                        System.exit(0);
                    }
                });
                //点击不是就取消弹出框
                builder.setNegativeButton("不是", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });

    }

    @Override
    public String getSdkPlatform(Context context) {
        // A fixed platform identifier, independent of the context passed in.
        return "Tap1default";
    }

    @Override
    public void initChannel(String pluginName) {

    }

    /**
     * Each lifecycle hook from here on calls the base class first and then the matching QiyuSdk
     * method with the same arguments, keeping the SDK in step with the host activity.
     */
    @Override
    public void onCreate(Activity context, Bundle savedInstanceState) {
        super.onCreate(context, savedInstanceState);
        QiyuSdk.instance().onCreate(context);
    }

    @Override
    public void onStart(Activity context) {
        super.onStart(context);
        QiyuSdk.instance().onStart(context);
    }

    @Override
    public void onResume(Activity context) {
        super.onResume(context);
        QiyuSdk.instance().onResume(context);
    }

    @Override
    public void onPause(Activity context) {
        super.onPause(context);
        QiyuSdk.instance().onPause(context);
    }

    @Override
    public void onStop(Activity context) {
        super.onStop(context);
        QiyuSdk.instance().onStop(context);
    }

    @Override
    public void onRestart(Activity context) {
        super.onRestart(context);
        QiyuSdk.instance().onRestart(context);
    }

    @Override
    public void onDestroy(Activity context) {
        // Unlike the other hooks, destroy is only passed to the base class and not forwarded to
        // the SDK.
        super.onDestroy(context);
    }

    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(context, requestCode, resultCode, data);
        // Activity results are forwarded so the SDK can receive the outcome of any screens it
        // starts itself.
        QiyuSdk.instance().onActivityResult(context, requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Activity context, Intent intent) {
        super.onNewIntent(context, intent);
        QiyuSdk.instance().onNewIntent(context, intent);
    }

    @Override
    public void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(context, requestCode, permissions, grantResults);
        // Permission results are forwarded unchanged so the SDK sees the grants for requests it
        // made.
        QiyuSdk.instance().onRequestPermissionsResult(context, requestCode, permissions, grantResults);
    }

}
