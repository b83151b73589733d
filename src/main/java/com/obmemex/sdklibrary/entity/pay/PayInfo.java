/*
 * The purchase request that the game fills in and fastjson serializes for the preorder call. Every
 * field, the amount included, is a string, so values go out exactly as they were set. Most
 * properties keep their snake_case names through their getters, but the two product getters carry
 * JSONField names.
 */
package com.obmemex.sdklibrary.entity.pay;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One purchase as the pay server's preorder takes it; total_fee is in fen.
 */
public class PayInfo {
    private String uid;
    private String server_id;
    private String role_id;
    private String role_name;
    private String role_level;
    /**
     * A string, not a number: one yuan is set as "100", and nothing here parses or checks it.
     */
    private String total_fee;
    private String ext;
    private String cp_order_num;
    private String productName;
    private String productDesc;
    private String appstore_id;

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getServer_id() { return server_id; }
    public void setServer_id(String server_id) { this.server_id = server_id; }
    public String getRole_id() { return role_id; }
    public void setRole_id(String role_id) { this.role_id = role_id; }
    public String getRole_name() { return role_name; }
    public void setRole_name(String role_name) { this.role_name = role_name; }
    public String getRole_level() { return role_level; }
    public void setRole_level(String role_level) { this.role_level = role_level; }
    public String getTotal_fee() { return total_fee; }
    public void setTotal_fee(String total_fee) { this.total_fee = total_fee; }
    public String getExt() { return ext; }
    public void setExt(String ext) { this.ext = ext; }
    public String getCp_order_num() { return cp_order_num; }
    public void setCp_order_num(String cp_order_num) { this.cp_order_num = cp_order_num; }
    /**
     * Without this annotation fastjson would take the key productName from the getter. The
     * annotation makes the serialized key product_name instead.
     */
    @JSONField(name = "product_name")
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    /**
     * Serializes as product_desc rather than productDesc, for the same reason as the product name.
     */
    @JSONField(name = "product_desc")
    public String getProductDesc() { return productDesc; }
    public void setProductDesc(String productDesc) { this.productDesc = productDesc; }
    public String getAppstore_id() { return appstore_id; }
    public void setAppstore_id(String appstore_id) { this.appstore_id = appstore_id; }
}
