/*
 * Checks the script-side contract of AndroidBridge. That covers the event scripts for login,
 * logout and paste, how the paste text is escaped, the private SDK type, failure on missing JSON
 * keys, and how unusual upload types reach the server.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.quatetra.sdk.IIllll.SdkImpl;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONException;
import org.junit.Test;

import java.lang.reflect.Method;

import stub.server.SdkServerStandIn;

/**
 * The game script's calls through AndroidBridge, as AppActivity joins them.
 */
public class BridgeTest extends HostCase {

    @Test
    public void loginSendsTheUserToScriptAndLogoutAsksForReLogin() throws Exception {
        AndroidBridge.login("");
        String script = StartProgram.awaitScript("SDKLogin");
        // Takes the text from the first '{' to the last '}', which is the JSON argument inside the
        // emitted script call.
        String json = script.substring(script.indexOf('{'), script.lastIndexOf('}') + 1);
        JsonObject data = JsonParser.parseString(json).getAsJsonObject();
        // userId must be the logged-in user's mini id as text, and token must be the same user's
        // token.
        assertEquals(String.valueOf(SdkImpl.getInstance().getUser().getUserMiniId()), data.get("userId").getAsString());
        assertEquals(SdkImpl.getInstance().getUser().getToken(), data.get("token").getAsString());
        assertEquals("qingcheng", data.get("type").getAsString());
        assertEquals("qc1", data.get("channelHp").getAsString());

        AndroidBridge.logout("");
        assertEquals("arGame.eventCenter.emit(arGame.eventType.SDKReLogin, '')", StartProgram.awaitScript("SDKReLogin"));
    }

    @Test
    public void copiedTextComesBackEscapedForTheScriptString() throws Exception {
        // The text is: it's a, a newline, then line, a backslash, end. In the script the quote,
        // the newline and the backslash each come back escaped, so the text survives inside a
        // single-quoted script string.
        AndroidBridge.copyText("it's a\nline \\ end");
        AndroidBridge.getCopiedText("");
        assertEquals("arGame.eventCenter.emit(arGame.eventType.NativePaste, 'it\\'s a\\nline \\\\ end')",
                StartProgram.awaitScript("NativePaste"));
    }

    @Test
    public void sdkTypeIsTheSdkClassName() throws Exception {
        // getSDKType is private and static, so it is opened by reflection and invoked with a null
        // receiver.
        Method getSDKType = AndroidBridge.class.getDeclaredMethod("getSDKType");
        getSDKType.setAccessible(true);
        assertEquals("QingChenSDK", getSDKType.invoke(null));
    }

    @Test
    public void payOrReportWithoutAFieldThrows() {
        // Renaming a required key removes it. The bridge then throws a RuntimeException whose
        // cause is the JSONException.
        String order = StartProgram.ORDER.replace("\"cp_goods_id\"", "\"other\"");
        String role = StartProgram.ROLE.replace("\"request_time\"", "\"other\"");
        assertTrue(assertThrows(RuntimeException.class, () -> AndroidBridge.pay(order)).getCause() instanceof JSONException);
        assertTrue(assertThrows(RuntimeException.class, () -> AndroidBridge.report(role)).getCause() instanceof JSONException);
    }

    @Test
    public void unknownOrLowerCaseUploadTypeIsReportedAsCreateRole() throws Exception {
        for (String type : new String[]{"level_up", "exit"}) {
            // Takes the success-log count first and waits for it to grow, so each loop pass waits
            // for its own report and not an earlier one.
            long before = logCount("QingChenSDK", "上报角色成功");
            AndroidBridge.report(StartProgram.ROLE.replace("JOIN_SERVER", type));
            StartProgram.await(() -> logCount("QingChenSDK", "上报角色成功") > before);
            // Both a lowercase known name and an unknown name reach the server as CREATE_ROLE.
            assertEquals("CREATE_ROLE", SdkServerStandIn.lastForm("/qcfx/role/report").get("upload_type"));
        }
    }
}
