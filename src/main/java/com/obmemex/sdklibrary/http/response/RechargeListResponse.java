/*
 * A paged list of orders built on PageData, in the same way as the notice list.
 */
package com.obmemex.sdklibrary.http.response;

/**
 * One page of the user's orders.
 */
public class RechargeListResponse extends BaseResponse {
    private DataBeanX data;

    public DataBeanX getData() { return data; }
    public void setData(DataBeanX data) { this.data = data; }

    /**
     * An empty subclass that fixes PageData's item type, so the list parses as DataBean items
     * rather than untyped maps.
     */
    public static class DataBeanX extends PageData<DataBean> {
    }

    public static class DataBean {
        private String order_id;
        /**
         * money and status are strings kept as sent; nothing here converts money to a number or
         * decodes status.
         */
        private String money;
        private String product_name;
        private String time;
        private String status;

        public String getOrder_id() { return order_id; }
        public void setOrder_id(String order_id) { this.order_id = order_id; }
        public String getMoney() { return money; }
        public void setMoney(String money) { this.money = money; }
        public String getProduct_name() { return product_name; }
        public void setProduct_name(String product_name) { this.product_name = product_name; }
        public String getTime() { return time; }
        public void setTime(String time) { this.time = time; }
        public String getStatus() { return status; }
        public void setStatus(String status) { this.status = status; }
    }
}
