/*
 * Mutable holder for one role report, filled by the game and passed through
 * NaNoPlatform.submitExtraData to the channel plug-in when it supports that method.
 */
package com.lanrinex.nanobox.param;

/**
 * A role report. Data type: 2 create role, 3 enter game, 4 level up, 5 logout. Times are Unix
 * seconds.
 */
public class UserExtraData {
    /**
     * Stored as given: setDataType accepts any int, not only the listed report types.
     */
    private int dataType;
    private int moneyNum;
    private String roleID;
    private String roleLevel;
    private String roleName;
    /**
     * An int here, while PayParams.serverId is a String, so the same server id needs converting
     * between the two.
     */
    private int serverID;
    private String serverName;
    private int vip;
    /**
     * Divide System.currentTimeMillis() by 1000 before storing, e.g. 5000 ms becomes 5. A
     * millisecond value here would read as a time far in the future.
     */
    private long roleCreateTime;
    private long roleLevelUpTime;

    public int getDataType() { return dataType; }
    public void setDataType(int dataType) { this.dataType = dataType; }
    public void setMoneyNum(int moneyNum) { this.moneyNum = moneyNum; }
    public String getRoleID() { return roleID; }
    public void setRoleID(String roleID) { this.roleID = roleID; }
    public String getRoleLevel() { return roleLevel; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public int getServerID() { return serverID; }
    public void setServerID(int serverID) { this.serverID = serverID; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public void setVip(int vip) { this.vip = vip; }
    public long getRoleCreateTime() { return roleCreateTime; }
    public void setRoleCreateTime(long roleCreateTime) { this.roleCreateTime = roleCreateTime; }
    public long getRoleLevelUpTime() { return roleLevelUpTime; }
    public void setRoleLevelUpTime(long roleLevelUpTime) { this.roleLevelUpTime = roleLevelUpTime; }
}
