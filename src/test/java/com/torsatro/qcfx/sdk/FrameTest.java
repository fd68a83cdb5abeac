/*
 * Covers the frame SDK as the app starts it. Tests check the AppConfig and RequestUrls settings,
 * DeviceInfo's ext_info JSON, the role report and pay form as the SdkServerStandIn server receives
 * them, a report to an unreachable host, and the back-key exit dialog. SignInterceptor is also run
 * alone in an OkHttp chain through intercepted(), to check how it rewrites requests and how long a
 * signature is.
 */
package com.torsatro.qcfx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Base64;
import android.view.KeyEvent;

import com.cocos.game.AndroidBridge;
import com.cocos.game.HostCase;
import com.cocos.game.StartProgram;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torsatro.gamesdk.channel.QiyuChannel;
import com.torsatro.qcfx.sdk.api.RequestUrls;
import com.torsatro.qcfx.sdk.config.AppConfig;
import com.torsatro.qcfx.sdk.interceptor.SignInterceptor;
import com.torsatro.qcfx.sdk.support.DeviceInfo;
import com.torsatro.qcfx.sdk.support.LoadingController;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import stub.server.SdkServerStandIn;

/**
 * The frame SDK: app start settings, the signed role report, payment and exit.
 */
public class FrameTest extends HostCase {

    @Test
    public void appStartReadsTheSettingsAndNamesThePlatformInExtInfo() {
        AppConfig config = AppConfig.getInstance();
        assertEquals("g10001", config.gameInfo.gameId);
        assertEquals("1.0.7_20240523", config.gameInfo.sdkVersion);
        assertTrue(config.useDeviceId);
        assertTrue(config.channel instanceof QiyuChannel);
        // Both base URLs point at the local server on port 18090, which is where signed requests
        // in these tests land.
        assertEquals("http://127.0.0.1:18090", RequestUrls.getInstance().sdkGameUrl);
        assertEquals("http://127.0.0.1:18090", RequestUrls.getInstance().sdkUserUrl);
        JsonObject extInfo = JsonParser.parseString(DeviceInfo.getInstance().toJson()).getAsJsonObject();
        assertEquals("Tap1default", extInfo.get("sdk_platform").getAsString());
        assertEquals("g10001", extInfo.get("game_id").getAsString());
    }

    @Test
    public void reportReachesTheServerSignedWhileTheSpinnerShows() throws Exception {
        Recorder recorder = new Recorder();
        GameSdkFrameEntrance.getInstance().sdkInit(activity, recorder);
        AndroidBridge.report(StartProgram.ROLE);
        // The spinner is already showing when report returns, before any answer. It is hidden by
        // the time the listener gets its result.
        assertTrue(LoadingController.SingletonHolder.INSTANCE.showing);
        StartProgram.await(() -> !recorder.reports.isEmpty());
        assertEquals("true ok", recorder.reports.get(0));
        assertFalse(LoadingController.SingletonHolder.INSTANCE.showing);
        Map<String, String> form = SdkServerStandIn.lastForm("/qcfx/role/report");
        // The caller's request_time survives signing, because SignInterceptor adds one only when
        // the form has none, as the interceptor test below shows.
        assertEquals("1700000000", form.get("request_time"));
        assertEquals(DeviceInfo.getInstance().toJson(), form.get("ext_info"));
        // The server only checks that sign is present and non-empty, so this test proves the field
        // is sent, not that the signature is valid.
        assertNotNull(form.get("sign"));
    }

    @Test
    public void unreachableServerGivesAFailedReport() throws Exception {
        Recorder recorder = new Recorder();
        GameSdkFrameEntrance.getInstance().sdkInit(activity, recorder);
        // Nothing in the test listens on loopback port 9, so the connection fails and the report
        // callback starts with false.
        RequestUrls.getInstance().sdkGameUrl = "http://127.0.0.1:9";
        AndroidBridge.report(StartProgram.ROLE);
        StartProgram.await(() -> !recorder.reports.isEmpty());
        assertTrue(recorder.reports.get(0).startsWith("false"));
    }

    @Test
    public void payOrderReachesTheChannelWithItsFields() throws Exception {
        AndroidBridge.login("");
        // Logs in first, since a pay request with no user is refused before it is sent.
        StartProgram.awaitScript("SDKLogin");
        AndroidBridge.pay(StartProgram.ORDER);
        // Waits for the "QingChenSDK" pay log line before reading the form, so the post has
        // reached the server.
        StartProgram.await(() -> logCount("QingChenSDK", "支付") > 0);
        Map<String, String> form = SdkServerStandIn.lastForm("/qiyu/pay");
        assertEquals("s1", form.get("server_id"));
        assertEquals("Server 1", form.get("server_name"));
        assertEquals("r1", form.get("role_id"));
        assertEquals("Hero", form.get("role_name"));
        assertEquals("gem60", form.get("product_id"));
        assertEquals("60 gems", form.get("product_name"));
        assertEquals("a pack of gems", form.get("product_desc"));
        // The money goes as a string with two decimals.
        assertEquals("6.00", form.get("order_money"));
        assertEquals("1700000000", form.get("order_time"));
        assertEquals("ext", form.get("ext_info"));
    }

    @Test
    public void backKeyOpensTheExitDialogAndNoDismissesIt() throws Exception {
        // true means the activity consumed the back key and did not pass it on.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        StartProgram.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The negative button carries the text 不是, and clicking it must only dismiss the dialog.
        assertEquals("不是", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StartProgram.await(() -> !dialog.isShowing());
        // After the dialog is dismissed the activity is not finishing, so No cancels the exit.
        assertFalse(activity.isFinishing());
    }

    /**
     * Runs SignInterceptor in an OkHttp chain whose last link records the request it gets.
     */
    private static Request intercepted(Request request) throws Exception {
        List<Request> seen = new ArrayList<>();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new SignInterceptor())
                .addInterceptor(chain -> {
                    // The last link records the already-rewritten request and returns a fixed 200,
                    // so no server is needed.
                    seen.add(chain.request());
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                            .code(200).message("OK").body(ResponseBody.create("", null)).build();
                })
                .build();
        // The response is closed, which releases its body; only the recorded request matters.
        client.newCall(request).execute().close();
        return seen.get(0);
    }

    @Test
    public void signInterceptorRewritesOnlyTheHostOfAPostAndKeepsTheCallersTime() throws Exception {
        Request withTime = intercepted(new Request.Builder().url("https://old.example:8443/a/b?q=1")
                .header("url_name", "sdk_game_url")
                .post(new FormBody.Builder().add("x", "1").add("request_time", "42").build()).build());
        assertEquals("http://127.0.0.1:18090/a/b?q=1", withTime.url().toString());
        FormBody body = (FormBody) withTime.body();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < body.size(); i++) {
            // Every value except request_time is blanked, because ext_info and sign change from
            // run to run.
            names.add(body.name(i) + "=" + (body.name(i).equals("request_time") ? body.value(i) : ""));
        }
        // The caller's fields keep their order, with request_time still 42, and ext_info and sign
        // are appended after them.
        assertEquals(List.of("x=", "request_time=42", "ext_info=", "sign="), names);

        Request withoutTime = intercepted(new Request.Builder().url("https://old.example/c")
                .header("url_name", "sdk_game_url").post(new FormBody.Builder().add("x", "1").build()).build());
        FormBody added = (FormBody) withoutTime.body();
        // With no request_time given, one is added right after x, holding the current time in
        // milliseconds, within a minute of now.
        assertEquals("request_time", added.name(1));
        assertTrue(Math.abs(Long.parseLong(added.value(1)) - System.currentTimeMillis()) < 60_000);

        // A plain RequestBody "a=1&b=" is read as a form: b keeps its empty value and request_time
        // is appended third.
        FormBody plain = (FormBody) intercepted(new Request.Builder().url("https://old.example/e")
                .header("url_name", "sdk_game_url").post(RequestBody.create("a=1&b=", null)).build()).body();
        assertEquals(List.of("a", "b", "request_time"), List.of(plain.name(0), plain.name(1), plain.name(2)));
        assertEquals("", plain.value(1));

        Request get = new Request.Builder().url("https://old.example/d").header("url_name", "sdk_game_url").build();
        // A GET keeps its URL and its url_name header, so only POST bodies and hosts are
        // rewritten.
        assertEquals(get.url(), intercepted(get).url());
        assertEquals("sdk_game_url", intercepted(get).header("url_name"));
    }

    @Test
    public void signIsOneRsaBlockPer53BytesOfEncodedParameters() throws Exception {
        // TreeMap sorts the keys, so the joined string lists a before b.
        Map<String, String> params = new TreeMap<>();
        params.put("b", "2");
        params.put("a", "x".repeat(100));
        // Once encoded, = and & become three characters each, so the length is 1+3+100+3+1+3+1 =
        // 112.
        String joined = URLEncoder.encode("a=" + "x".repeat(100) + "&b=2", "UTF-8");
        byte[] sign = Base64.decode(new SignInterceptor().signParams(params), Base64.DEFAULT);
        // (n + 52) / 53 rounds up, so 112 bytes need 3 blocks and the signature decodes to 3 × 64
        // = 192 bytes.
        assertEquals(64 * ((joined.length() + 52) / 53), sign.length);
    }
}
