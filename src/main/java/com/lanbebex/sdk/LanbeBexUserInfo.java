/*
 * Describes a role, filled in through the nested Builder. Every field is a string, including
 * level, balance and times, so numbers arrive as text and are passed on as given. Fields left
 * unset stay as empty strings.
 */
package com.lanbebex.sdk;

/**
 * 游戏角色信息，由 Builder 创建
 */
public class LanbeBexUserInfo
{
    private String roleId = "";
    private String roleName = "";
    private String roleLevel = "";
    private String serverId = "";
    private String serverName = "";
    /**
     * balance is kept as text here, whereas SDKRole.getBalance returns an int.
     */
    private String balance = "";
    private String vipLevel = "";
    private String roleCreateTime = "";
    private String roleLevelUpdateTime = "";
    private String partyName = "";

    public String getRoleId() { return roleId; }
    public String getRoleName() { return roleName; }
    public String getRoleLevel() { return roleLevel; }
    public String getServerId() { return serverId; }
    public String getServerName() { return serverName; }
    public String getBalance() { return balance; }
    public String getVipLevel() { return vipLevel; }
    public String getRoleCreateTime() { return roleCreateTime; }
    public String getRoleLevelUpdateTime() { return roleLevelUpdateTime; }
    public String getPartyName() { return partyName; }

    public static class Builder
    {
        /**
         * Each builder owns one instance, and build hands out that same object, so later setter
         * calls keep modifying it. Use a new Builder for each role.
         */
        private final LanbeBexUserInfo info = new LanbeBexUserInfo();

        public Builder setRoleId(String roleId) { info.roleId = roleId; return this; }
        public Builder setRoleName(String roleName) { info.roleName = roleName; return this; }
        public Builder setRoleLevel(String roleLevel) { info.roleLevel = roleLevel; return this; }
        public Builder setServerId(String serverId) { info.serverId = serverId; return this; }
        public Builder setServerName(String serverName) { info.serverName = serverName; return this; }
        public Builder setBalance(String balance) { info.balance = balance; return this; }
        public Builder setVipLevel(String vipLevel) { info.vipLevel = vipLevel; return this; }
        public Builder setRoleCreateTime(String roleCreateTime) { info.roleCreateTime = roleCreateTime; return this; }
        /**
         * The parameter name differs from the field, but this sets roleLevelUpdateTime.
         */
        public Builder setRoleLevelUpdateTime(String time) { info.roleLevelUpdateTime = time; return this; }
        public Builder setPartyName(String partyName) { info.partyName = partyName; return this; }

        public LanbeBexUserInfo build() { return info; }
    }
}
