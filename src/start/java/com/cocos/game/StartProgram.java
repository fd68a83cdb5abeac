/*
 * Drives the frame end to end inside one Robolectric test, and lends its helpers to other tests.
 * The helpers are fixed ROLE and ORDER JSON, a looper-pumping wait, and readers for what the
 * bridge and the game listener logged. Every wait pumps the main looper, because results posted to
 * the UI thread only run when the looper is idled.
 */
package com.cocos.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.cocos.lib.CocosJavascriptJavaBridge;
import com.torsatro.qcfx.sdk.api.RequestUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BooleanSupplier;

import stub.server.SdkServerStandIn;

/**
 * The program's start (README): Robolectric is the Android host. It launches the SDK server
 * stand-in on the port that the settings name, lets Robolectric create QCFXApplication and
 * AppActivity from the manifest as Android would, then plays the game script's part through
 * AndroidBridge and prints every script call that reaches the engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {
    /**
     * Role JSON with every cp_ key the bridge reads. BridgeTest swaps the upload_type value and
     * renames request_time to reach other cases.
     */
    public static final String ROLE = "{\"cp_server_id\":\"s1\",\"cp_server_name\":\"Server 1\",\"cp_role_id\":\"r1\","
            + "\"cp_role_name\":\"Hero\",\"cp_role_level\":\"10\",\"cp_role_balance\":\"100\",\"cp_role_vip\":\"1\","
            + "\"cp_role_party\":\"none\",\"cp_reincarnation\":\"0\",\"cp_fighting_capacity\":\"999\","
            + "\"cp_profession\":\"mage\",\"upload_type\":\"JOIN_SERVER\",\"qcfx_sign\":\"cp-sign\",\"request_time\":\"1700000000\"}";
    /**
     * Order JSON in the same style. BridgeTest renames cp_goods_id to check that a missing key
     * throws.
     */
    public static final String ORDER = "{\"request_time\":\"1700000000\",\"cp_server_id\":\"s1\",\"cp_server_name\":\"Server 1\","
            + "\"cp_role_id\":\"r1\",\"cp_role_name\":\"Hero\",\"cp_goods_id\":\"gem60\",\"cp_goods_name\":\"60 gems\","
            + "\"cp_order_number\":\"o-1\",\"cp_goods_desc\":\"a pack of gems\",\"order_money\":\"6.00\","
            + "\"cp_ext_info\":\"ext\",\"qcfx_sign\":\"cp-sign\"}";

    /**
     * Gives Robolectric's device the ANDROID_ID that a real one has, and starts the server
     * stand-in on the port of the settings' server URL.
     */
    public static void prepareHost() throws Exception {
        // Set before the activity is built, so anything that reads the device id during start-up
        // sees this fixed value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // RequestUrls is already filled at this point, because Robolectric creates the
        // Application, and with it the settings, before the test method runs.
        SdkServerStandIn.start(new URL(RequestUrls.getInstance().sdkGameUrl).getPort());
    }

    /**
     * Runs the main looper until the condition holds, for at most 10 s.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Each round idles the main looper to run posted callbacks, checks the condition, then
        // sleeps 10 ms so OkHttp's worker threads can progress.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        // Reaching the deadline fails the test instead of letting it hang.
        throw new AssertionError("timed out");
    }

    /**
     * The scripts that reached the engine stand-in so far.
     */
    public static List<String> scripts() {
        List<String> scripts = new ArrayList<>();
        // Rebuilt from the log on every call, so the list includes scripts logged since the
        // previous call.
        ShadowLog.getLogsForTag(CocosJavascriptJavaBridge.TAG).forEach(log -> scripts.add(log.msg));
        return scripts;
    }

    /**
     * Waits for the script event and gives its script call.
     */
    public static String awaitScript(String event) throws InterruptedException {
        await(() -> lastScript(event).isPresent());
        return lastScript(event).get();
    }

    private static Optional<String> lastScript(String event) {
        // The trailing comma ties the match to the whole event name: "SDKLogin" matches
        // "eventType.SDKLogin, ..." but not an event named SDKLoginFail. reduce keeps the last
        // match.
        return scripts().stream().filter(s -> s.contains("eventType." + event + ",")).reduce((first, second) -> second);
    }

    private static void awaitLog(String tag, String text) throws InterruptedException {
        // Any earlier log also counts, so text logged before this call satisfies the wait at once.
        await(() -> ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text)));
    }

    @Test
    public void run() throws Exception {
        prepareHost();
        // setup moves the activity through create, start and resume, as a launch would.
        Robolectric.buildActivity(AppActivity.class).setup();
        // Each step waits for its own result before the next begins, so the printed calls follow
        // the order of the steps.
        AndroidBridge.login("");
        awaitScript("SDKLogin");
        AndroidBridge.report(ROLE);
        awaitLog("QingChenSDK", "上报角色");
        AndroidBridge.pay(ORDER);
        awaitLog("QingChenSDK", "支付");
        // The copy is read back through the bridge, which answers with a NativePaste script.
        AndroidBridge.copyText("copied from the game");
        AndroidBridge.getCopiedText("");
        awaitScript("NativePaste");
        // Logout comes last, and the bridge answers it with SDKReLogin.
        AndroidBridge.logout("");
        awaitScript("SDKReLogin");
        System.out.println("== script calls that reached the engine stand-in ==");
        scripts().forEach(System.out::println);
        System.out.println("== what the game's SDK listener logged ==");
        ShadowLog.getLogsForTag("QingChenSDK").forEach(log -> System.out.println(log.msg));
    }
}
