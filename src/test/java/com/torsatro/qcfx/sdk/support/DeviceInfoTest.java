/*
 * Reads DeviceInfo's ext_info JSON and checks device_id against AppConfig.useDeviceId. When it is
 * on, device_id is 40 uppercase hex characters and the same on every call. When it is off,
 * device_id is "_" and phone_model is "___".
 */
package com.torsatro.qcfx.sdk.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torsatro.qcfx.sdk.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    private static JsonObject extInfo() {
        return JsonParser.parseString(DeviceInfo.getInstance().toJson()).getAsJsonObject();
    }

    @Test
    public void deviceIdIsAStableSha1WhenUsedAndUnderscoresWhenNot() {
        String deviceId = extInfo().get("device_id").getAsString();
        // 40 hex characters are 160 bits, the length of a SHA-1 digest.
        assertTrue(deviceId.matches("[0-9A-F]{40}"));
        assertEquals(deviceId, extInfo().get("device_id").getAsString());

        // The next toJson changes after the flag is flipped on the shared AppConfig, which shows
        // the flag is read on each call and not cached.
        AppConfig.getInstance().useDeviceId = false;
        JsonObject off = extInfo();
        assertEquals("_", off.get("device_id").getAsString());
        assertEquals("___", off.get("phone_model").getAsString());
    }
}
