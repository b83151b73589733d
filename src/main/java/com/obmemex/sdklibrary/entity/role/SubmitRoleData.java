/*
 * The role report the game fills in for each lifecycle step, sent as one object. Identity and name
 * fields are strings, and unset ones stay null. exp and ce are ints, so they read 0 when never
 * set.
 */
package com.obmemex.sdklibrary.entity.role;

/**
 * One role report (dataType createRole, enterGame, levelUp or logout); times are Unix seconds.
 */
public class SubmitRoleData {
    private String uid;
    private String server_id;
    private String server_name;
    private String role_id;
    private String role_name;
    private String role_level;
    /**
     * Held as a string of Unix seconds, so a millisecond value would be a thousand times too
     * large.
     */
    private String create_time;
    private String update_time;
    private String profession;
    /**
     * A plain int, so values above 2147483647 cannot be stored.
     */
    private int exp;
    private int ce;
    /**
     * Free text: nothing here limits it to the four report kinds, so a misspelled value goes out
     * unchanged.
     */
    private String dataType;

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getServer_id() { return server_id; }
    public void setServer_id(String server_id) { this.server_id = server_id; }
    public String getServer_name() { return server_name; }
    public void setServer_name(String server_name) { this.server_name = server_name; }
    public String getRole_id() { return role_id; }
    public void setRole_id(String role_id) { this.role_id = role_id; }
    public String getRole_name() { return role_name; }
    public void setRole_name(String role_name) { this.role_name = role_name; }
    public String getRole_level() { return role_level; }
    public void setRole_level(String role_level) { this.role_level = role_level; }
    public String getCreate_time() { return create_time; }
    public void setCreate_time(String create_time) { this.create_time = create_time; }
    public String getUpdate_time() { return update_time; }
    public void setUpdate_time(String update_time) { this.update_time = update_time; }
    public String getProfession() { return profession; }
    public void setProfession(String profession) { this.profession = profession; }
    public int getExp() { return exp; }
    public void setExp(int exp) { this.exp = exp; }
    public int getCe() { return ce; }
    public void setCe(int ce) { this.ce = ce; }
    public String getDataType() { return dataType; }
    public void setDataType(String dataType) { this.dataType = dataType; }
}
