/*
 * Immutable sign-in outcome for the frame: the type, user ids, token, passport, a map of extra
 * user values and an error text, all set once by the constructor.
 */
package com.torsatro.qcfx.common.result;

import java.util.Map;

public class LoginResult {
    /**
     * Only SUCCESS exists, so the type cannot mark a failure; errMsg is a separate field.
     */
    public enum Type {
        SUCCESS
    }

    private final Type type;
    private final String uid;
    private final String token;
    /**
     * channelUid, passport and sdkUserBean are stored but have no getter here.
     */
    private final String channelUid;
    private final String passport;
    /**
     * The map is kept by reference as passed, so later changes by the caller show through.
     */
    private final Map<String, String> sdkUserBean;
    private final String errMsg;

    public LoginResult(Type type, String uid, String token, String channelUid, String passport,
                       Map<String, String> sdkUserBean, String errMsg) {
        this.type = type;
        this.uid = uid;
        this.token = token;
        this.channelUid = channelUid;
        this.passport = passport;
        this.sdkUserBean = sdkUserBean;
        this.errMsg = errMsg;
    }

    public Type getType() {
        return type;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
