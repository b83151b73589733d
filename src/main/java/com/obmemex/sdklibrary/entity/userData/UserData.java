/*
 * The per-user record that UserDataManager stores as JSON under its uid and reads back with
 * fastjson. Fields go through the getters and setters, so each needs both to survive the round
 * trip.
 */
package com.obmemex.sdklibrary.entity.userData;

/**
 * A user as stored on the device; a null token means logged out.
 */
public class UserData {
    /**
     * The map key in UserDataManager, so two records with the same uid overwrite each other.
     */
    private String uid;
    private String userName;
    private String pwd;
    private String token;
    private String registerTime;
    /**
     * The three flags default to false, so a record saved without them reads back with auth, phone
     * and vip all false.
     */
    private boolean auth;
    private boolean phone;
    private boolean vip;

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getPwd() { return pwd; }
    public void setPwd(String pwd) { this.pwd = pwd; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getRegisterTime() { return registerTime; }
    public void setRegisterTime(String registerTime) { this.registerTime = registerTime; }
    public boolean isAuth() { return auth; }
    public void setAuth(boolean auth) { this.auth = auth; }
    public boolean isPhone() { return phone; }
    public void setPhone(boolean phone) { this.phone = phone; }
    public boolean isVip() { return vip; }
    public void setVip(boolean vip) { this.vip = vip; }
}
