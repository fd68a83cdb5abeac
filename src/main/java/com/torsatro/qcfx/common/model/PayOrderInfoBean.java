/*
 * Immutable order record: all thirteen values are set once by the constructor and read through
 * public final fields.
 */
package com.torsatro.qcfx.common.model;

/**
 * One payment order as the game hands it over.
 */
public class PayOrderInfoBean {
    public final String appId;
    public final String serverId;
    public final String serverName;
    public final String roleId;
    public final String roleName;
    public final String goodsName;
    public final String goodsId;
    public final String goodsDesc;
    public final String orderNumber;
    public final String extInfo;
    public final String requestTime;
    public final String orderMoney;
    /**
     * Stored as given; nothing here computes or checks it.
     */
    public final String sign;

    /**
     * All thirteen parameters are positional Strings, so swapping, say, goodsName and goodsId
     * still compiles; the argument order must match this list.
     */
    public PayOrderInfoBean(String appId, String serverId, String serverName, String roleId, String roleName,
                            String goodsName, String goodsId, String goodsDesc, String orderNumber, String extInfo,
                            String requestTime, String orderMoney, String sign) {
        this.appId = appId;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.goodsName = goodsName;
        this.goodsId = goodsId;
        this.goodsDesc = goodsDesc;
        this.orderNumber = orderNumber;
        this.extInfo = extInfo;
        this.requestTime = requestTime;
        this.orderMoney = orderMoney;
        this.sign = sign;
    }
}
