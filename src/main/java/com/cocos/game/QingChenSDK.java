/*
 * Adapts one channel SDK, reached through GameSdkFrameEntrance, to ISDKInterface. init registers a
 * listener whose login and logout results become JS events through AndroidBridge, while login,
 * logout, pay and report requests from JS are parsed and handed to the SDK. The activity passed to
 * init is kept in a static field that every method other than init that calls the SDK checks
 * first, so such calls made before init do nothing. Login, logout, payment and the back-key exit
 * are posted to that activity's UI thread.
 */
package com.cocos.game;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.torsatro.qcfx.common.model.PayOrderInfoBean;
import com.torsatro.qcfx.common.model.RoleInfoBean;
import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.common.result.PayResult;
import com.torsatro.qcfx.sdk.GameSdkFrameEntrance;
import com.torsatro.qcfx.sdk.callback.SdkCallbackListener;

import org.json.JSONException;
import org.json.JSONObject;

public class QingChenSDK implements ISDKInterface{
    private static final String TAG = "QingChenSDK";

    /**
     * Static, so shared by all instances and set only by init; null means init has not run.
     */
    public static Activity MainActivity;

    /**
     * token and uid are filled by the login callback on success.
     */
    private String token;
    private String uid;
    private static QingChenSDK instance;
    /**
     * channel_type and channel_hp are sent as type and channelHp in every successful login
     * payload.
     */
    private String channel_type = "qingcheng";
    private String channel_hp = "qc1";

    private String appId = "YOUR_APP_ID";

    public String getType() {
        return SDKInterfaceDefaults.getType(this);
    }

    public void init(Activity activity) {
        instance = this;
        // Stored before the SDK calls so the exit callback and every later method can reach the
        // activity.
        MainActivity = activity;
        GameSdkFrameEntrance.getInstance().initApplication(activity.getApplication());

        GameSdkFrameEntrance.getInstance().sdkInit(activity, new SdkCallbackListener() {
            @Override
            public void onExit() {
                // An exit request from the SDK shows its exit dialog on the stored activity.
                GameSdkFrameEntrance.getInstance().showExitDialog(MainActivity);
            }

            @Override
            public void onInitResult(boolean success, String msg) {
                // The incoming msg is overwritten, so on success the SDK's message is not logged;
                // on failure it is appended.
                if(success){
                    msg = "onInitResult初始化成功";
                } else {
                    msg = "onInitResult初始化失败" + msg;
                }
                Log.d(TAG, msg);
            }

            @Override
            public void onLoginResult(LoginResult loginResult) { // 登录结果回调
                String msg = "";
                // Only a successful login reaches JS, as an SDKLogin event with the JSON payload;
                // a failure is only logged.
                if (loginResult.getType() == LoginResult.Type.SUCCESS ) { // 登录成功
                    token = loginResult.getToken(); // 获取登录的token
                    uid = loginResult.getUid(); // 获取登录成功的uid
                    // setUid is SDKLoginData.Builder's name for the user id setter.
                    ISDKLoginData loginData = new SDKLoginData.Builder().setToken(loginResult.getToken()).setUid(loginResult.getUid()).setType(channel_type).setChannelHp(channel_hp).build();
                    AndroidBridge.callJsMethod(EEventType.SDKLogin, loginData.toJsonString());
                    msg = "登录成功";
                } else {
                    msg = "登录失败:" + loginResult.getErrMsg();
                }
                Log.d(TAG, msg);
            }

            @Override
            public void onLogout() { // 注销回调
                // A logout from the SDK side asks JS to start a re-login, with an empty parameter.
                AndroidBridge.callJsMethod(EEventType.SDKReLogin);
            }

            @Override
            public void onPayResult(PayResult payResult) { // 支付回调
                String msg = "";
                // Pay and role-report results are only logged; JS receives no event for either.
                if ( payResult.getType() == PayResult.Type.SUCCESS ){ // 订单支付成功
                    msg = "支付成功";
                } else {
                    msg = "支付失败" + payResult.getErrMsg();
                }
                Log.d(TAG, msg);
            }

            @Override
            public void onReportRoleInfoResult(boolean success, String errMsg) {// 上传角色数据回调
                String msg = "";
                if(success){
                    msg = "上报角色成功";
                } else {
                    msg = "上报角色失败：" + errMsg;
                }
                Log.d(TAG, msg);
            }
        });
    }

    /**
     * Does nothing before init; the login UI starts on the UI thread and its result arrives
     * through onLoginResult.
     */
    public void login() {
        if(MainActivity == null) return;
        MainActivity.runOnUiThread(() -> {
            GameSdkFrameEntrance.getInstance().sdkLogin(MainActivity);
        });
    }

    public void logout() {
        if(MainActivity == null) return;
        MainActivity.runOnUiThread(() -> {
            GameSdkFrameEntrance.getInstance().logout();
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(MainActivity == null) return;
        GameSdkFrameEntrance.getInstance().onActivityResult(MainActivity, requestCode, resultCode, data);
    }

    public void onBackPressed() {
        SDKInterfaceDefaults.onBackPressed(this);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        SDKInterfaceDefaults.onConfigurationChanged(this, newConfig);
    }

    public void onDestroy() {
        if (MainActivity == null) return;
        GameSdkFrameEntrance.getInstance().onDestroy(MainActivity);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(MainActivity == null) return false;
        // The back key posts the SDK's exit flow and returns true so the key counts as handled;
        // any other key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MainActivity.runOnUiThread(() -> {
                GameSdkFrameEntrance.getInstance().exit(MainActivity, keyCode, event);
            });
            return true;
        }
        return false;
    }

    public void onLowMemory() {
        SDKInterfaceDefaults.onLowMemory(this);
    }

    /**
     * This no-argument overload is not part of ISDKInterface and passes the activity's current
     * intent.
     */
    public void onNewIntent() {
        if(MainActivity == null) return;
        GameSdkFrameEntrance.getInstance().onNewIntent(MainActivity, MainActivity.getIntent());
    }

    public void onNewIntent(Intent intent) {
        // The interface method delegates to SDKInterfaceDefaults instead of the SDK entrance used
        // by the overload above.
        SDKInterfaceDefaults.onNewIntent(this, intent);
    }

    public void onPause() {
        if (MainActivity == null)  return;
        GameSdkFrameEntrance.getInstance().onPause(MainActivity);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (MainActivity == null)  return;
        GameSdkFrameEntrance.getInstance().onRequestPermissionsResult(MainActivity, requestCode, permissions, grantResults);
    }

    public void onRestart() {
        if(MainActivity == null) return;
        GameSdkFrameEntrance.getInstance().onRestart(MainActivity);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKInterfaceDefaults.onRestoreInstanceState(this, savedInstanceState);
    }

    public void onResume() {
        if(MainActivity == null) return;
        GameSdkFrameEntrance.getInstance().onResume(MainActivity);
    }

    public void onSaveInstanceState(Bundle outState) {
        SDKInterfaceDefaults.onSaveInstanceState(this, outState);
    }

    public void onStart() {
        if(MainActivity == null) return;
        GameSdkFrameEntrance.getInstance().onStart(MainActivity);
    }

    public void onStop() {
        if(MainActivity == null) return;
        GameSdkFrameEntrance.getInstance().onStop(MainActivity);
    }

    public void pay(String info) {
        if(MainActivity == null) return;
        // info must be a JSON object string with every key read below; getString throws
        // JSONException on a missing key, which is rethrown unchecked, so one absent field aborts
        // the payment before anything is posted.
        try {
            JSONObject jsonObject = new JSONObject(info);
            String request_time = jsonObject.getString("request_time"); // 请求时间
            String cp_server_id = jsonObject.getString("cp_server_id");// 区服ID
            String cp_server_name = jsonObject.getString("cp_server_name");// 所在游戏服名称
            String cp_role_id = jsonObject.getString("cp_role_id");// 当前角色ID
            String cp_role_name = jsonObject.getString("cp_role_name");// 当前角色名称
            String cp_goods_id = jsonObject.getString("cp_goods_id");// 商品ID
            String cp_goods_name = jsonObject.getString("cp_goods_name");// 商品名称
            String cp_order_number = jsonObject.getString("cp_order_number");// CP方订单号
            String cp_goods_desc = jsonObject.getString("cp_goods_desc");// 商品描述
            String order_money = jsonObject.getString("order_money");// 订单金额
            String cp_ext_info = jsonObject.getString("cp_ext_info");// 扩展信息
            String qcfx_sign = jsonObject.getString("qcfx_sign");// 签名
            // Arguments follow the PayOrderInfoBean constructor's order, not the read order above,
            // so goods name comes before goods id; appId comes from the field.
            PayOrderInfoBean payOrderInfoBean = new PayOrderInfoBean(appId, cp_server_id, cp_server_name, cp_role_id, cp_role_name, cp_goods_name, cp_goods_id, cp_goods_desc, cp_order_number, cp_ext_info, request_time, order_money, qcfx_sign);

            // payOrderInfoBean is effectively final, which lets the lambda capture it.
            MainActivity.runOnUiThread(() -> {
                GameSdkFrameEntrance.getInstance().payment(MainActivity, payOrderInfoBean);
            });
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public void report(String info) {
        if (MainActivity == null) return;
        // The same JSON rules as pay apply, so any missing key, including request_time read after
        // the switch, aborts the report.
        try {
            JSONObject jsonObject = new JSONObject(info);
            String cp_server_id = jsonObject.getString("cp_server_id");// 区服ID
            String cp_server_name = jsonObject.getString("cp_server_name");// 所在游戏服名称
            String cp_role_id = jsonObject.getString("cp_role_id");// 当前角色ID
            String cp_role_name = jsonObject.getString("cp_role_name");// 当前角色名称
            String cp_role_level = jsonObject.getString("cp_role_level");// 当前角色等级
            String cp_role_balance = jsonObject.getString("cp_role_balance");// 当前角色余额
            String cp_role_vip = jsonObject.getString("cp_role_vip");// 当前角色VIP等级
            String cp_role_party = jsonObject.getString("cp_role_party");// 当前角色的帮派数据
            String cp_reincarnation = jsonObject.getString("cp_reincarnation");// 转生
            String cp_fighting_capacity = jsonObject.getString("cp_fighting_capacity");// 战力值
            String cp_profession = jsonObject.getString("cp_profession");// CP方职业字段
            String upload_type = jsonObject.getString("upload_type");// 上报类型
            String qcfx_sign = jsonObject.getString("qcfx_sign");// 平台签名字段
            RoleInfoBean.UploadType uploadType;
            // Matches the exact, case-sensitive enum name; any other text, such as "LOGIN" or
            // "join_server", is reported as CREATE_ROLE.
            switch (upload_type) {
                case "UNDEFINED": // 未定义类型
                    uploadType = RoleInfoBean.UploadType.UNDEFINED;
                    break;
                case "JOIN_SERVER": // 进服
                    uploadType = RoleInfoBean.UploadType.JOIN_SERVER;
                    break;
                case "CREATE_ROLE": // 创建角色
                    uploadType = RoleInfoBean.UploadType.CREATE_ROLE;
                    break;
                case "UPGRADE": // 升级
                    uploadType = RoleInfoBean.UploadType.UPGRADE;
                    break;
                case "FACTION": // 帮派
                    uploadType = RoleInfoBean.UploadType.FACTION;
                    break;
                case "EXIT": // 退出游戏
                    uploadType = RoleInfoBean.UploadType.EXIT;
                    break;
                case "OTHER": // 其他类型
                    uploadType = RoleInfoBean.UploadType.OTHER;
                    break;
                default:
                    uploadType = RoleInfoBean.UploadType.CREATE_ROLE;
            }
            String request_time = jsonObject.getString("request_time");
            // Arguments follow RoleInfoBean's constructor order, and the literal "1" is passed for
            // every report.
            RoleInfoBean roleInfoBean = new RoleInfoBean(appId, cp_server_id, cp_server_name, cp_role_id, cp_role_name, cp_role_level, cp_role_balance, cp_role_vip,
                    cp_role_party, cp_reincarnation, cp_fighting_capacity, cp_profession, "1", request_time, uploadType, qcfx_sign);
            // Unlike pay, the report is sent on the calling thread rather than posted to the UI
            // thread.
            GameSdkFrameEntrance.getInstance().reportRoleInfo(roleInfoBean);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
