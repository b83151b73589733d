/*
 * Mutable holder that the game fills through setters and passes to NaNoPlatform.pay. No field is
 * checked or given a default here, so unset strings stay null and unset numbers stay 0.
 */
package com.lanrinex.nanobox.param;

/**
 * One purchase as the game describes it. Price is in cents (fen). Getters exist for what the
 * channel reads.
 */
public class PayParams {
    private String extData;
    private int buyNum;
    private int coinNum;
    /**
     * Whole cents in an int, e.g. an item costing 6.00 is stored as 600; no fraction can be kept.
     */
    private int price;
    private String productId;
    private String productName;
    private String productDesc;
    private String roleId;
    private String roleName;
    /**
     * An int here, while UserExtraData keeps roleLevel as a String, so the same level goes in
     * through different types.
     */
    private int roleLevel;
    private int vip;
    private String serverId;
    private String serverName;
    /**
     * Set by the caller; nothing here generates or checks it, so a missing one reaches getOrderNo
     * as null.
     */
    private String orderNo;
    private String orderName;

    public void setExtData(String extData) { this.extData = extData; }
    public void setBuyNum(int buyNum) { this.buyNum = buyNum; }
    public void setCoinNum(int coinNum) { this.coinNum = coinNum; }
    public int getPrice() { return price; }
    public void setPrice(int price) { this.price = price; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public String getProductDesc() { return productDesc; }
    public void setProductDesc(String productDesc) { this.productDesc = productDesc; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public int getRoleLevel() { return roleLevel; }
    public void setRoleLevel(int roleLevel) { this.roleLevel = roleLevel; }
    public void setVip(int vip) { this.vip = vip; }
    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getOrderNo() { return orderNo; }
    public void setOrderNo(String orderNo) { this.orderNo = orderNo; }
    public void setOrderName(String orderName) { this.orderName = orderName; }
}
