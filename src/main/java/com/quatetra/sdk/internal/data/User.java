/*
 * Gson-filled sign-in record with no setters, so a new User holds id 0 and a null token.
 */
package com.quatetra.sdk.internal.data;

/**
 * The signed-in user as the Qiyu server sends it. A userMiniId of 0 means nobody is logged in.
 */
public class User {
    private int userMiniId;
    private String token;

    public int getUserMiniId() {
        return userMiniId;
    }

    public String getToken() {
        return token;
    }
}
