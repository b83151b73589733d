package com.obmemex.sdklibrary.http.response;

import java.util.List;

/**
 * One page of the user's orders.
 */
public class RechargeListResponse extends BaseResponse {
    private DataBeanX data;

    public DataBeanX getData() { return data; }
    public void setData(DataBeanX data) { this.data = data; }

    public static class DataBeanX {
        private int total;
        private int page;
        private List<DataBean> data;

        public int getTotal() { return total; }
        public void setTotal(int total) { this.total = total; }
        public int getPage() { return page; }
        public void setPage(int page) { this.page = page; }
        public List<DataBean> getData() { return data; }
        public void setData(List<DataBean> data) { this.data = data; }
    }

    public static class DataBean {
        private String order_id;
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
