/*
 * Builds the JSON text of a login data object from its four getters, using Gson's JsonObject.
 */
package com.cocos.game;

import com.google.gson.JsonObject;

/**
 * Default body of ISDKLoginData.toJsonString: the four fields as one JSON object.
 */
public class SDKLoginDataDefaults {
    public static String toJsonString(ISDKLoginData data) {
        JsonObject json = new JsonObject();
        // JsonObject keeps insertion order, so the keys come out as token, userId, type,
        // channelHp.
        json.addProperty("token", data.getToken());
        json.addProperty("userId", data.getUserId());
        json.addProperty("type", data.getType());
        json.addProperty("channelHp", data.getChannelHp());
        return json.toString();
    }
}
