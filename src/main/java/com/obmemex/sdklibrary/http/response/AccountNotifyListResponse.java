package com.obmemex.sdklibrary.http.response;

import java.util.List;

/**
 * One page of articles (notices) of a type.
 */
public class AccountNotifyListResponse extends BaseResponse {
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
        private int id;
        private String title;
        private String content;
        private String time;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getContent() { return content; }
        public void setContent(String content) { this.content = content; }
        public String getTime() { return time; }
        public void setTime(String time) { this.time = time; }
    }
}
