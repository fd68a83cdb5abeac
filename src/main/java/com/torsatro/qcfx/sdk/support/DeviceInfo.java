/*
 * Builds the device JSON that SignInterceptor sends as ext_info. When AppConfig.useDeviceId is
 * set, it fills in vendor, model and a device_id made by SHA-1 hashing the Android ID, the serial
 * and a UUID derived from Build fields; otherwise those three stay as "_". sdk_version and game_id
 * come from AppConfig.gameInfo when it is present, and sdk_platform comes from AppConfig. The
 * lazily created singleton holds no state, so each toJson call computes everything again.
 */
package com.torsatro.qcfx.sdk.support;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.google.gson.JsonObject;

import com.torsatro.qcfx.sdk.config.AppConfig;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;

public class DeviceInfo {

    public static volatile DeviceInfo INSTANCE = null;

    /**
     * 单例模式,获取设备信息
     *
     * @return 设备信息
     */
    public static DeviceInfo getInstance() {
        // Double-checked locking: the volatile field makes the new instance visible to other
        // threads, and the second null check inside the lock stops two threads from each creating
        // one.
        if (INSTANCE == null) {
            synchronized (DeviceInfo.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DeviceInfo();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 获取设备信息
     *
     * @return 设备信息JSON字符串
     */
    public String toJson() {
        String phone_vendor = "_";
        String phone_type = "_";
        String device_id = "_";
        if (AppConfig.getInstance().useDeviceId) {
            phone_vendor = Build.MANUFACTURER;
            phone_type = Build.MODEL;
            if (phone_type != null) {
                // Removes all whitespace from the model, so "Pixel 7 Pro" becomes "Pixel7Pro".
                phone_type = phone_type.trim().replaceAll("\\s*", "");
            } else {
                phone_type = "";
            }
            // Uses the context stored in AppConfig; any exception while reading the Android ID is
            // caught and leaves it as an empty string.
            Context context = AppConfig.getInstance().context;
            StringBuilder stringBuilder = new StringBuilder();
            String androidID = "";
            try {
                androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String serial = "";
            try {
                serial = Build.SERIAL;
            } catch (Exception e) {
                e.printStackTrace();
            }
            String buildUUID = "";
            try {
                // Each Build string adds its length mod 10 as one digit after a fixed prefix; for
                // example, a BOARD of length 12 adds 2. The hashCode of this string becomes the
                // UUID's high half, and SERIAL's hashCode becomes the low half.
                String myUUID = "3883756" +
                        (Build.BOARD.length() % 10) +
                        (Build.BRAND.length() % 10) +
                        (Build.DEVICE.length() % 10) +
                        (Build.HARDWARE.length() % 10) +
                        (Build.ID.length() % 10) +
                        (Build.MODEL.length() % 10) +
                        (Build.PRODUCT.length() % 10) +
                        (Build.SERIAL.length() % 10);
                UUID deviceUuid = new UUID(myUUID.hashCode(), Build.SERIAL.hashCode());
                buildUUID = deviceUuid.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String devId = buildUUID.replace("-", "");
            // The non-empty parts are joined with |, as in androidId|serial|uuidHex; empty parts
            // are skipped without adding a separator.
            if (androidID != null && androidID.length() > 0) {
                stringBuilder.append(androidID).append("|");
            }
            if (serial != null && serial.length() > 0) {
                stringBuilder.append(serial).append("|");
            }

            if (devId != null && devId.length() > 0) {
                stringBuilder.append(devId);
            }
            // SHA1摘要转大写十六进制，失败或为空时使用随机UUID
            String hashedId = null;
            if (stringBuilder.length() > 0) {
                try {
                    devId = stringBuilder.toString();
                    byte[] digest;
                    try {
                        MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
                        messageDigest.reset();
                        messageDigest.update(devId.getBytes("UTF-8"));
                        digest = messageDigest.digest();
                    } catch (Exception e) {
                        // If SHA1 is unavailable, the digest is empty, so the hex string is empty
                        // and the random UUID fallback below is used.
                        digest = "".getBytes();
                    }
                    StringBuilder hexBuilder = new StringBuilder();
                    for (int i = 0; i < digest.length; i++) {
                        // Masking with 0xff turns the signed byte into 0–255, and a lone digit
                        // gets a leading 0, so each byte gives two characters, 40 in all for
                        // SHA-1.
                        String hex = Integer.toHexString(digest[i] & 0xff);
                        if (hex.length() == 1) {
                            hexBuilder.append("0");
                        }
                        hexBuilder.append(hex);
                    }
                    hashedId = hexBuilder.toString().toUpperCase(Locale.CHINA);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (hashedId != null && hashedId.length() > 0) {
                device_id = hashedId;
            } else {
                // Without a usable hash, device_id becomes a new random UUID without dashes, which
                // differs on every call.
                device_id = UUID.randomUUID().toString().replace("-", "");
            }
        }
        JsonObject devInfoJson = new JsonObject();
        String sdk_version = "";
        String game_id = "";
        // sdk_version and game_id stay empty strings until AppConfig.gameInfo is set.
        if (AppConfig.getInstance().gameInfo != null) {
            sdk_version = AppConfig.getInstance().gameInfo.sdkVersion;
            game_id = AppConfig.getInstance().gameInfo.gameId;
        }
        devInfoJson.addProperty("sdk_version", sdk_version);
        devInfoJson.addProperty("rom_platform", "android");
        devInfoJson.addProperty("sdk_platform", AppConfig.getInstance().sdkPlatform);
        devInfoJson.addProperty("device_id", device_id);
        devInfoJson.addProperty("game_id", game_id);
        // With useDeviceId off, both parts are "_", so phone_model is "___".
        devInfoJson.addProperty("phone_model", phone_vendor + "_" + phone_type);
        return devInfoJson.toString();
    }
}
