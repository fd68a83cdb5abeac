/*
 * Login result a channel SDK hands to JS; QingChenSDK sends toJsonString's text with the SDKLogin
 * event.
 */
package com.cocos.game;

public interface ISDKLoginData {
    String getChannelHp();
    String getToken();
    String getType();
    String getUserId();
    void setChannelHp(String channelHp);
    void setToken(String token);
    void setType(String type);
    void setUserId(String uid);

    String toJsonString();

    /**
     * Chained builder contract; SDKLoginData.Builder has a similar shape but does not implement
     * it.
     */
    public static interface Builder {
        public ISDKLoginData build();
        public Builder setChannelHp(String channelHp);
        public Builder setToken(String token);
        public Builder setType(String type);
        public Builder setUserId(String uid);
    }
}
