/*
 * The answer to an order status check, echoing the order id with its status.
 */
package com.obmemex.sdklibrary.http.response;

public class OrderStateCheckResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        private String order_id;
        /**
         * A string, so compare it with "1".equals(status); comparing with the number 1 never
         * matches.
         */
        private String status;

        public String getOrder_id() { return order_id; }
        public void setOrder_id(String order_id) { this.order_id = order_id; }
        /** "1" paid, "0" not yet. */
        public String getStatus() { return status; }
        public void setStatus(String status) { this.status = status; }
    }
}
