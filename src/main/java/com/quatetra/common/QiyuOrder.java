/*
 * Mutable holder for one purchase order, with its server, role, product and money fields all kept
 * as strings. SdkImpl.pay copies each field into a form parameter of the same meaning.
 */
package com.quatetra.common;

/**
 * One order for the Qiyu billing server.
 */
public class QiyuOrder {
    /**
     * Sent as server_id; SdkImpl.post drops it from the request when it is null.
     */
    private String serverId;
    private String serverName;
    /**
     * Sent as role_id alongside the signed-in user id and token.
     */
    private String roleId;
    private String roleName;
    /**
     * Kept as text and sent unchanged as role_level.
     */
    private String roleLevel;
    /**
     * Sent as product_id; the product name and description go with it as product_name and
     * product_desc.
     */
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * Text, not a number: no parsing or rounding happens here or in SdkImpl.pay, so "6.00" is
     * posted as order_money exactly as given.
     */
    private String orderMoney;
    /**
     * Sent unchanged as order_time; nothing here checks its format.
     */
    private String orderTime;
    /**
     * Sent as ext_info; like every field, a null value means the key is left out of the request.
     */
    private String extInfo;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getOrderMoney() {
        return orderMoney;
    }

    public void setOrderMoney(String orderMoney) {
        this.orderMoney = orderMoney;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }
}
