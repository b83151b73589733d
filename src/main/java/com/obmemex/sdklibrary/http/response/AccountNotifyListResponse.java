/*
 * The payload is a PageData, so each answer holds total, page and one page of DataBean items.
 */
package com.obmemex.sdklibrary.http.response;

/**
 * One page of articles (notices) of a type.
 */
public class AccountNotifyListResponse extends BaseResponse {
    private DataBeanX data;

    public DataBeanX getData() { return data; }
    public void setData(DataBeanX data) { this.data = data; }

    /**
     * An empty named subclass fixes the generic type to DataBean. fastjson then learns the list's
     * element type from the class alone instead of losing it to erasure.
     */
    public static class DataBeanX extends PageData<DataBean> {
    }

    public static class DataBean {
        private int id;
        private String title;
        private String content;
        /**
         * Kept as the server's text and not parsed into a date.
         */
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
