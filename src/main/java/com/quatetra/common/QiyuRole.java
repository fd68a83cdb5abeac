/*
 * Mutable holder for one role report. SdkImpl.uploadRole sends the string fields together with
 * uploadType to the server.
 */
package com.quatetra.common;

/**
 * One role for the Qiyu server. uploadType: 2 join server, 3 create or update, 4 exit.
 */
public class QiyuRole {
    /**
     * The five string fields go out as server_id, server_name, role_id, role_name and role_level,
     * and any that are null are left out of the request.
     */
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    /**
     * Sent as its decimal text, e.g. 3 becomes "3". An unset value stays 0, which matches none of
     * the documented codes, and is still sent.
     */
    private int uploadType;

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

    public int getUploadType() {
        return uploadType;
    }

    public void setUploadType(int uploadType) {
        this.uploadType = uploadType;
    }
}
