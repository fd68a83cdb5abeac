/*
 * Singleton channel that reads app credentials and the server address from the manifest meta-data
 * at init, signs players in by device ID, and posts role uploads and orders to that server as form
 * requests. A successful sign-in is stored in mUser and passed to the base Channel through
 * setQy2UserInfo, while roleParams reads the user back through getQy2UserId and getQy2UserToken.
 * Every result reaches the game through the SdkCallback given to init, so init must run before the
 * other calls. All requests go through post, which expects a BaseResult envelope.
 */
package com.quatetra.sdk.IIllll;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.android.volley.VolleyError;
import com.quatetra.common.QiyuOrder;
import com.quatetra.common.QiyuRole;
import com.quatetra.common.internal.Channel;
import com.quatetra.common.internal.ChannelCallback;
import com.quatetra.common.network.BaseResult;
import com.quatetra.common.network.MyVolley;
import com.quatetra.common.network.RequestListener;
import com.quatetra.sdk.CrashHandler;
import com.quatetra.sdk.PayResult;
import com.quatetra.sdk.SdkCallback;
import com.quatetra.sdk.internal.data.User;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * The Qiyu SDK's work behind QiyuSdk: guest sign-in, role upload and billing against the Qiyu
 * server named by the qy2_server_url setting.
 */
public class SdkImpl extends Channel {
    private static final String TAG = "SdkImpl";
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final SdkImpl INSTANCE = new SdkImpl();

    /**
     * Set by init; login, logout, pay and onBackPressed all report through it.
     */
    private SdkCallback mCallback;
    /**
     * Becomes true only after the settings have been read, and stays false when the package lookup
     * fails.
     */
    private boolean mInitialized;
    /**
     * The base address that post appends paths such as "/login" to; it is null until init
     * succeeds.
     */
    private String mServerUrl;
    /**
     * Starts as an empty User, and logout resets it to a new one.
     */
    private User mUser = new User();

    public static SdkImpl getInstance() {
        return INSTANCE;
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    public User getUser() {
        return mUser;
    }

    @Override
    public String getSymbol() {
        return "qiyu";
    }

    @Override
    public void init(Activity activity, ChannelCallback callback) {
        super.init(activity, callback);
        // The callback passed to init must be an SdkCallback, or this cast throws.
        mCallback = (SdkCallback) callback;
        // Runs before any request, because post sends everything through MyVolley.
        MyVolley.init(activity.getApplicationContext());
        new CrashHandler(activity.getApplicationContext());
        Bundle settings;
        try {
            // Without GET_META_DATA, the metaData bundle would not be filled in.
            settings = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "init: no settings", e);
            // On failure the game hears false and init stops here, leaving mServerUrl null and
            // mInitialized false.
            mCallback.onInitResult(false);
            return;
        }
        // Bundle.getString gives null for a missing key, and that null is passed on as it is.
        setQy2Params(settings.getString("qy2_app_id"), settings.getString("qy2_app_key"), settings.getString("qy2_server_key"));
        mServerUrl = settings.getString("qy2_server_url");
        mInitialized = true;
        // Reported last, after mServerUrl is set, so a login started from onInitResult already has
        // the address.
        mCallback.onInitResult(true);
    }

    @Override
    public void login(Activity activity) {
        super.login(activity);
        Map<String, String> params = new HashMap<>();
        params.put("app_id", getQy2AppId());
        // The device ID and app_id are the only identity this request sends.
        params.put("device_id", Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
        // User.class makes the reply's data decode into a User; the listener receives it as Object
        // and casts it.
        post("/login", params, User.class, new RequestListener<Object>() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Object response) {
                BaseResult<User> result = (BaseResult<User>) response;
                // A refused sign-in is only logged: the game's callback hears nothing, and mUser
                // stays as it was.
                if (!result.isSuccess()) {
                    Log.e(TAG, "login failed: " + result.getMsg());
                    return;
                }
                mUser = result.getData();
                // Stored before onLogin is called, so an upload or order the game sends from
                // onLogin already carries the new id and token.
                setQy2UserInfo(mUser.getUserMiniId(), mUser.getToken());
                mCallback.onLogin(mUser.getUserMiniId(), mUser.getToken());
            }

            @Override
            public void onError(VolleyError error) {
                // A network failure is also only logged, with no callback.
                Log.e(TAG, "login failed", error);
            }
        });
    }

    @Override
    public void logout() {
        super.logout();
        // Clearing state before onLogout means the game's handler sees a signed-out SDK.
        mUser = new User();
        // These are the same values as a fresh User: id 0 and a null token.
        setQy2UserInfo(0, null);
        mCallback.onLogout();
    }

    @Override
    public void uploadRole(Activity activity, QiyuRole qiyuRole) {
        super.uploadRole(activity, qiyuRole);
        Map<String, String> params = roleParams(qiyuRole.getServerId(), qiyuRole.getServerName(),
                qiyuRole.getRoleId(), qiyuRole.getRoleName(), qiyuRole.getRoleLevel());
        // The int becomes decimal text, e.g. 2 becomes "2".
        params.put("upload_type", String.valueOf(qiyuRole.getUploadType()));
        // Object.class means the reply's data is not used; only its msg is logged.
        post("/role/upload", params, Object.class, new RequestListener<Object>() {
            @Override
            public void onSuccess(Object response) {
                // The message is logged whether the server accepted the upload or not.
                Log.d(TAG, "uploadRole: " + ((BaseResult<?>) response).getMsg());
            }

            @Override
            public void onError(VolleyError error) {
                Log.e(TAG, "uploadRole failed", error);
            }
        });
    }

    @Override
    public void pay(Activity activity, QiyuOrder qiyuOrder) {
        super.pay(activity, qiyuOrder);
        // The order goes out with the same user and role fields as a role upload.
        Map<String, String> params = roleParams(qiyuOrder.getServerId(), qiyuOrder.getServerName(),
                qiyuOrder.getRoleId(), qiyuOrder.getRoleName(), qiyuOrder.getRoleLevel());
        params.put("product_id", qiyuOrder.getProductId());
        params.put("product_name", qiyuOrder.getProductName());
        params.put("product_desc", qiyuOrder.getProductDesc());
        // The amount is posted exactly as the order holds it.
        params.put("order_money", qiyuOrder.getOrderMoney());
        params.put("order_time", qiyuOrder.getOrderTime());
        params.put("ext_info", qiyuOrder.getExtInfo());
        // Code 0 gives SUCCESS, any other code or a transport error gives FAILED, and CANCEL is
        // never produced here.
        post("/pay", params, Object.class, new RequestListener<Object>() {
            @Override
            public void onSuccess(Object response) {
                BaseResult<?> result = (BaseResult<?>) response;
                Log.d(TAG, "pay: " + result.getMsg());
                mCallback.onPayResult(new PayResult(result.isSuccess() ? PayResult.Type.SUCCESS : PayResult.Type.FAILED));
            }

            @Override
            public void onError(VolleyError error) {
                Log.e(TAG, "pay failed", error);
                mCallback.onPayResult(new PayResult(PayResult.Type.FAILED));
            }
        });
    }

    @Override
    public void onBackPressed(Activity activity) {
        super.onBackPressed(activity);
        // A back press asks the game to show its exit dialog, after the base handling has run.
        mCallback.onExit();
    }

    /**
     * The signed-in user and the role that a role upload or an order is for.
     */
    private Map<String, String> roleParams(String serverId, String serverName, String roleId, String roleName, String roleLevel) {
        // A new map is built on every call, so the in-place filtering in post touches only this
        // request.
        Map<String, String> params = new HashMap<>();
        params.put("app_id", getQy2AppId());
        params.put("user_id", getQy2UserId());
        // After logout the token is null, so post leaves it out of the request.
        params.put("token", getQy2UserToken());
        params.put("server_id", serverId);
        params.put("server_name", serverName);
        params.put("role_id", roleId);
        params.put("role_name", roleName);
        params.put("role_level", roleLevel);
        return params;
    }

    /**
     * This mutates params in place before sending, so callers must pass a map they own.
     */
    private void post(String path, Map<String, String> params, Class<?> dataType, RequestListener<Object> listener) {
        // Volley cannot form-encode a null value, so fields the caller left empty are not sent.
        params.values().removeIf(Objects::isNull);
        // BaseResult.class is given with dataType, so the reply is expected as an envelope around
        // dataType and the listener receives that envelope.
        MyVolley.newGsonRequest(BaseResult.class, dataType)
                .method(MyVolley.POST)
                .url(mServerUrl + path)
                .params(params)
                .setListener(listener)
                .request();
    }
}
