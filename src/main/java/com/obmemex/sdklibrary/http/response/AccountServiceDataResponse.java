/*
 * One answer type serves both kinds of contact. CacheManager keeps separate DataBean slots for the
 * plain and VIP contacts.
 */
package com.obmemex.sdklibrary.http.response;

/**
 * Customer service (or VIP service) contacts.
 */
public class AccountServiceDataResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    /**
     * Every contact field is an optional string, and one missing from the answer stays null.
     */
    public static class DataBean {
        private String qq;
        private String phone;
        private String wechat;
        private String url;

        public String getQq() { return qq; }
        public void setQq(String qq) { this.qq = qq; }
        public String getPhone() { return phone; }
        public void setPhone(String phone) { this.phone = phone; }
        public String getWechat() { return wechat; }
        public void setWechat(String wechat) { this.wechat = wechat; }
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
    }
}
