/*
 * Read-only Gson target for an order's JSON text. Each field is filled from the key of the same
 * name, and keys that are absent leave their field null.
 */
package com.torsatro.gamesdk.channel;

/**
 * The order JSON that the frame hands to this channel's pay, read with Gson.
 */
public class OrderJsonBean {
    /**
     * It has the same eleven fields as QiyuOrder, under the same names.
     */
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * Gson's string reading also takes a JSON number, so {"orderMoney":6} gives "6".
     */
    private String orderMoney;
    private String orderTime;
    /**
     * A null here leads to the matching request key being left out if the order reaches
     * SdkImpl.post.
     */
    private String extInfo;

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getOrderMoney() {
        return orderMoney;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getExtInfo() {
        return extInfo;
    }
}
