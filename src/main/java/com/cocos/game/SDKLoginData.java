/*
 * Login record built only through its nested Builder: the private constructor copies the builder's
 * four fields, and any field never set stays null. toJsonString delegates serialization to
 * SDKLoginDataDefaults.
 */
package com.cocos.game;

public class SDKLoginData implements ISDKLoginData {
    private String channelHp; // 渠道HP码
    private String token; // 登录token
    private String type; // 渠道类型
    private String userId; // 渠道用户ID

    private SDKLoginData(Builder b) {
        this.token = b.token;
        this.userId = b.userId;
        this.type = b.type;
        this.channelHp = b.channelHp;
    }

    public String getChannelHp() {
        return this.channelHp;
    }

    public String getToken() {
        return this.token;
    }

    public String getType() {
        return this.type;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setChannelHp(String value) {
    }

    public void setToken(String value) {
    }

    public void setType(String value) {
    }

    public void setUserId(String value) {
    }

    public String toJsonString() {
        return SDKLoginDataDefaults.toJsonString(this);
    }

    /**
     * Each setter returns this so calls chain, as in QingChenSDK's login callback; the user id
     * setter is named setUid, and build may be called repeatedly to make separate objects from the
     * same values.
     */
    public static class Builder {
        private String token;
        public String userId;
        private String type;
        private String channelHp;

        public SDKLoginData build() {
            return new SDKLoginData(this);
        }


        public Builder setChannelHp(String channelHp) {
            this.channelHp = channelHp;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder setUid(String uid) {
            this.userId = uid;
            return this;
        }
    }
}
