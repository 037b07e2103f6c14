// Stand-in for the channel SDK's (com.gzyouai) PoolRoleInfo: the role data the game submits; PoolSdkHelper.submitRoleData reads it.
package com.gzyouai.fengniao.sdk.framework;

public class PoolRoleInfo {
    String roleID;
    String roleLevel;
    String roleSex;
    String roleName;
    String serverID;
    String serverName;
    String custom;
    long roleCTime;
    String partyName;
    String roleType;
    long roleChangeTime;
    String vipLevel;
    String diamond;
    String moneyType;
    String callType;

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleSex(String roleSex) {
        this.roleSex = roleSex;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public void setRoleCTime(long roleCTime) {
        this.roleCTime = roleCTime;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public void setRoleChangeTime(long roleChangeTime) {
        this.roleChangeTime = roleChangeTime;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setDiamond(String diamond) {
        this.diamond = diamond;
    }

    public void setMoneyType(String moneyType) {
        this.moneyType = moneyType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }
}
