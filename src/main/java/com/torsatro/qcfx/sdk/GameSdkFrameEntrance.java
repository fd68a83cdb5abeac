/*
 * Routes every game call to the channel plug-in that AppConfig built, and sends the channel's
 * results through one listener to the game's SdkCallbackListener. sdkInit must come first, because
 * it stores the activity and the game listener that later calls and results use. A successful
 * login creates the floating ball, logout removes it, and the activity's resume and pause show and
 * hide it. A role report takes two paths at once: a signed POST to the frame's server, whose
 * answer alone drives onReportRoleInfoResult, and a JSON copy handed to the channel.
 */
package com.torsatro.qcfx.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torsatro.qcfx.common.channel.Channel;
import com.torsatro.qcfx.common.channel.ChannelCallBackListener;
import com.torsatro.qcfx.common.model.PayOrderInfoBean;
import com.torsatro.qcfx.common.model.RoleInfoBean;
import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.common.result.PayResult;
import com.torsatro.qcfx.sdk.api.RequestUrls;
import com.torsatro.qcfx.sdk.callback.SdkCallbackListener;
import com.torsatro.qcfx.sdk.config.AppConfig;
import com.torsatro.qcfx.sdk.startup.SdkInitializer;
import com.torsatro.qcfx.sdk.support.LoadingController;
import com.torsatro.qcfx.sdk.support.SlideWindow;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The frame's entry point: it runs the channel plug-in that the settings name and hands each of
 * its results on to the game's SdkCallbackListener.
 */
public class GameSdkFrameEntrance {
    private static final String TAG = "GameSdkFrameEntrance";
    /**
     * Created eagerly with the class, so getInstance never returns null and every caller shares
     * the same activity, listener and ball.
     */
    private static final GameSdkFrameEntrance INSTANCE = new GameSdkFrameEntrance();

    /**
     * Set by sdkInit and sdkLogin; logout and the ball built on login use whichever activity the
     * latest of those calls stored.
     */
    private Activity mActivity;
    private SdkCallbackListener mListener;
    /**
     * Null until a successful login, and null again after logout or a new sdkInit; onResume and
     * onPause act on it only when it is non-null.
     */
    private SlideWindow mSlideWindow;

    /**
     * The one listener every channel call gets. It reads the current game listener when a result
     * comes, so a result always reaches the listener of the latest sdkInit.
     */
    private final ChannelCallBackListener channelListener = new ChannelCallBackListener() {
        @Override
        public void onInitResult(boolean success, String msg) {
            mListener.onInitResult(success, msg);
        }

        @Override
        public void onLoginResult(LoginResult loginResult) {
            // Only a successful login shows the ball. It is built once per activity, so a second
            // successful login re-shows the same overlay instead of adding another window.
            if (loginResult.getType() == LoginResult.Type.SUCCESS) {
                if (mSlideWindow == null) {
                    mSlideWindow = new SlideWindow(mActivity);
                }
                mSlideWindow.show();
            }
            // The ball is already on screen when the game hears of the login.
            mListener.onLoginResult(loginResult);
        }

        @Override
        public void onPayResult(PayResult payResult) {
            mListener.onPayResult(payResult);
        }

        @Override
        public void onLogout() {
            // Removing the view and dropping the reference make the next successful login build a
            // fresh ball, and stop onResume from re-showing one after logout.
            if (mSlideWindow != null) {
                mSlideWindow.remove();
                mSlideWindow = null;
            }
            mListener.onLogout();
        }

        @Override
        public void onExit() {
            mListener.onExit();
        }
    };

    public static GameSdkFrameEntrance getInstance() {
        return INSTANCE;
    }

    /**
     * Looked up on every call instead of cached. Before AppConfig.configure has created the
     * channel, this returns null.
     */
    private Channel channel() {
        return AppConfig.getInstance().channel;
    }

    /**
     * The same start-up as QCFXApplication, for an app whose Application is another class.
     */
    public void initApplication(Application application) {
        AppConfig config = AppConfig.getInstance();
        // A non-null context marks start-up as done, so a second call returns here without
        // re-reading settings or creating a second channel.
        if (config.context != null) {
            return;
        }
        // The order matters. The context must be set before initialize reads the meta-data through
        // it. configure needs those settings to fill the URLs and create the channel, and start
        // needs the channel. The HTTP client is built last.
        config.context = application;
        config.initialize();
        config.configure(application);
        config.start();
        SdkInitializer.init(application);
    }

    public void sdkInit(Activity activity, SdkCallbackListener listener) {
        mActivity = activity;
        mListener = listener;
        // A new activity starts without the floating ball of the one before; login shows it.
        mSlideWindow = null;
        // The channel's onCreate runs before its init, with a null Bundle.
        channel().onCreate(activity, null);
        // Each call gets its own empty map. Results come back through channelListener, which
        // forwards them to the listener stored above.
        channel().init(activity, new HashMap<>(), channelListener);
    }

    public void sdkLogin(Activity activity) {
        // Stores this activity so that the ball created on this login, and later logouts, use the
        // activity that logged in.
        mActivity = activity;
        channel().login(activity, new HashMap<>(), channelListener);
    }

    public void logout() {
        // The caller passes no activity, so this uses the one from the latest sdkInit or sdkLogin.
        channel().logout(mActivity, channelListener);
    }

    /**
     * Hands the order to the channel as the JSON that its OrderJsonBean reads.
     */
    public void payment(Activity activity, PayOrderInfoBean order) {
        JsonObject json = new JsonObject();
        // The frame's field names are mapped to the channel's keys: goodsId, goodsName and
        // goodsDesc become productId, productName and productDesc, and requestTime becomes
        // orderTime.
        json.addProperty("serverId", order.serverId);
        json.addProperty("serverName", order.serverName);
        json.addProperty("roleId", order.roleId);
        json.addProperty("roleName", order.roleName);
        json.addProperty("productId", order.goodsId);
        json.addProperty("productName", order.goodsName);
        json.addProperty("productDesc", order.goodsDesc);
        json.addProperty("orderMoney", order.orderMoney);
        json.addProperty("orderTime", order.requestTime);
        json.addProperty("extInfo", order.extInfo);
        channel().pay(activity, json.toString(), channelListener);
    }

    /**
     * Posts the role to the frame's server, with the spinner shown until it answers, and hands it
     * to the channel as the JSON that its RoleInfoJsonBean reads.
     */
    public void reportRoleInfo(RoleInfoBean role) {
        // Captured once, so the answer is posted to this activity's UI thread even if a later
        // sdkInit or sdkLogin changes mActivity while the request is in flight.
        final Activity activity = mActivity;
        // Every role field is sent under its cp_ name. upload_type is the enum constant's name,
        // and qcfx_sign is the game's own signature passed through unchanged.
        FormBody form = new FormBody.Builder()
                .add("app_id", role.appId)
                .add("cp_server_id", role.serverId)
                .add("cp_server_name", role.serverName)
                .add("cp_role_id", role.roleId)
                .add("cp_role_name", role.roleName)
                .add("cp_role_level", role.roleLevel)
                .add("cp_role_balance", role.roleBalance)
                .add("cp_role_vip", role.roleVip)
                .add("cp_role_party", role.roleParty)
                .add("cp_reincarnation", role.reincarnation)
                .add("cp_fighting_capacity", role.fightingCapacity)
                .add("cp_profession", role.profession)
                .add("role_type", role.roleType)
                .add("request_time", role.requestTime)
                .add("upload_type", role.uploadType.name())
                .add("qcfx_sign", role.sign)
                .build();
        // The url_name header names sdk_game_url, the same base that this URL is built from.
        Request request = new Request.Builder()
                .url(RequestUrls.getInstance().sdkGameUrl + "/qcfx/role/report")
                .header("url_name", "sdk_game_url")
                .post(form)
                .build();
        // The spinner appears before the request is queued. onReportAnswer dismisses it on both
        // the failure path and the response path.
        LoadingController.SingletonHolder.INSTANCE.show(activity.getFragmentManager());
        // enqueue returns at once and runs the callbacks on an OkHttp worker thread. Each callback
        // therefore hops back to the UI thread before it touches the dialog or the game listener.
        SdkInitializer.httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // String.valueOf turns a null exception message into the text "null", so the
                // listener never receives a null msg.
                activity.runOnUiThread(() -> onReportAnswer(false, String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                boolean success = false;
                String msg;
                // try-with-resources closes the response whatever happens, including when parsing
                // throws.
                try (Response answer = response) {
                    String body = answer.body().string();
                    // A non-2xx answer keeps the raw body as the message, with success false. For
                    // example, a 500 with body "busy" is reported as (false, "busy").
                    msg = body;
                    if (answer.isSuccessful()) {
                        JsonObject json = JsonParser.parseString(body).getAsJsonObject();
                        // Only code 0 counts as success. {"code":0,"msg":"ok"} gives (true, "ok"),
                        // and {"code":3,"msg":"bad sign"} gives (false, "bad sign").
                        success = json.get("code").getAsInt() == 0;
                        msg = json.get("msg").getAsString();
                    }
                } catch (RuntimeException e) {
                    msg = String.valueOf(e.getMessage());
                }
                // Copied into finals because the lambda can only capture effectively final locals,
                // and success and msg are reassigned above.
                final boolean result = success;
                final String message = msg;
                activity.runOnUiThread(() -> onReportAnswer(result, message));
            }
        });

        // The channel gets only six role fields under camelCase keys. It is called right after
        // enqueue, without waiting for the server. Its result goes through channelListener, not
        // through onReportRoleInfoResult.
        JsonObject roleJson = new JsonObject();
        roleJson.addProperty("serverId", role.serverId);
        roleJson.addProperty("serverName", role.serverName);
        roleJson.addProperty("roleId", role.roleId);
        roleJson.addProperty("roleName", role.roleName);
        roleJson.addProperty("roleLevel", role.roleLevel);
        roleJson.addProperty("uploadType", role.uploadType.name());
        channel().reportRoleInfo(activity, roleJson.toString(), channelListener);
    }

    /**
     * Runs on the UI thread. This is the only place where the spinner is dismissed and the game
     * hears the report outcome.
     */
    private void onReportAnswer(boolean success, String msg) {
        Log.d(TAG, "reportRoleInfo: " + success + " " + msg);
        LoadingController.SingletonHolder.INSTANCE.dismiss();
        mListener.onReportRoleInfoResult(success, msg);
    }

    public void exit(Activity activity, int keyCode, KeyEvent event) {
        channel().exit(activity, keyCode, event, channelListener);
    }

    public void showExitDialog(Activity activity) {
        // Takes the same channel exit path as a key press, with KEYCODE_BACK and a null KeyEvent,
        // so the channel's exit must accept a null event.
        channel().exit(activity, KeyEvent.KEYCODE_BACK, null, channelListener);
    }

    public void onStart(Activity activity) {
        channel().onStart(activity);
    }

    public void onResume(Activity activity) {
        // The ball follows the activity's lifecycle: it is shown on resume and hidden on pause,
        // but only once a login has created it.
        channel().onResume(activity);
        if (mSlideWindow != null) {
            mSlideWindow.show();
        }
    }

    public void onPause(Activity activity) {
        channel().onPause(activity);
        if (mSlideWindow != null) {
            // hide also cancels a pending tuck, so the tuck cannot shift the ball while the
            // activity is paused.
            mSlideWindow.hide();
        }
    }

    public void onStop(Activity activity) {
        channel().onStop(activity);
    }

    public void onRestart(Activity activity) {
        channel().onRestart(activity);
    }

    public void onDestroy(Activity activity) {
        channel().onDestroy(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        channel().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        channel().onNewIntent(activity, intent);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        channel().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
