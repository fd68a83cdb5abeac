/*
 * Read-only Gson target for a role's JSON text; each field is filled from the key of the same
 * name, and absent keys stay null.
 */
package com.torsatro.gamesdk.channel;

/**
 * The role JSON that the frame hands to this channel's reportRoleInfo, read with Gson.
 */
public class RoleInfoJsonBean {
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    /**
     * A string here but an int in QiyuRole, so moving it there needs a parse, e.g. "2" becomes 2.
     */
    private String uploadType;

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

    public String getUploadType() {
        return uploadType;
    }
}
