/*
 * Immutable role record: sixteen values are set once by the constructor and read through public
 * final fields.
 */
package com.torsatro.qcfx.common.model;

/**
 * One role report as the game hands it over.
 */
public class RoleInfoBean {
    /**
     * The ordinals start at 0, so JOIN_SERVER is 1 and EXIT is 5. They do not line up with
     * QiyuRole's codes, where 2 means join and 4 means exit, so mapping by ordinal would give
     * wrong values.
     */
    public enum UploadType {
        UNDEFINED,
        JOIN_SERVER,
        CREATE_ROLE,
        UPGRADE,
        FACTION,
        EXIT,
        OTHER
    }

    public final String appId;
    public final String serverId;
    public final String serverName;
    public final String roleId;
    public final String roleName;
    public final String roleLevel;
    public final String roleBalance;
    public final String roleVip;
    public final String roleParty;
    public final String reincarnation;
    public final String fightingCapacity;
    public final String profession;
    public final String roleType;
    public final String requestTime;
    /**
     * The only field that is not a String.
     */
    public final UploadType uploadType;
    /**
     * Stored as given; it is not computed here.
     */
    public final String sign;

    /**
     * Fifteen positional String parameters plus the enum, so the order of the arguments must match
     * this list exactly.
     */
    public RoleInfoBean(String appId, String serverId, String serverName, String roleId, String roleName,
                        String roleLevel, String roleBalance, String roleVip, String roleParty, String reincarnation,
                        String fightingCapacity, String profession, String roleType, String requestTime,
                        UploadType uploadType, String sign) {
        this.appId = appId;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.roleBalance = roleBalance;
        this.roleVip = roleVip;
        this.roleParty = roleParty;
        this.reincarnation = reincarnation;
        this.fightingCapacity = fightingCapacity;
        this.profession = profession;
        this.roleType = roleType;
        this.requestTime = requestTime;
        this.uploadType = uploadType;
        this.sign = sign;
    }
}
