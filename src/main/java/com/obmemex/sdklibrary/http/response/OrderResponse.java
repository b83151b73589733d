/*
 * The answer to the preorder call, wrapping the new order in data. Every field is a string kept
 * exactly as the server sent it.
 */
package com.obmemex.sdklibrary.http.response;

/**
 * The pay server's order: its id, amount, and the cashier page (pay_url) that takes the payment.
 */
public class OrderResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        private String order_id;
        /**
         * Text, so any arithmetic or comparison with PayInfo.total_fee needs a parse first.
         */
        private String money;
        private String ext;
        private String pay_url;
        private String notify_url;
        private String sign;
        /**
         * An opaque string passed through untouched here.
         */
        private String third_data;

        /**
         * The same field name as LocalOrderInfo.order_id, so the value can be copied across
         * unchanged.
         */
        public String getOrder_id() { return order_id; }
        public void setOrder_id(String order_id) { this.order_id = order_id; }
        public String getMoney() { return money; }
        public void setMoney(String money) { this.money = money; }
        public String getExt() { return ext; }
        public void setExt(String ext) { this.ext = ext; }
        public String getPay_url() { return pay_url; }
        public void setPay_url(String pay_url) { this.pay_url = pay_url; }
        public String getNotify_url() { return notify_url; }
        public void setNotify_url(String notify_url) { this.notify_url = notify_url; }
        public String getSign() { return sign; }
        public void setSign(String sign) { this.sign = sign; }
        public String getThird_data() { return third_data; }
        public void setThird_data(String third_data) { this.third_data = third_data; }
    }
}
