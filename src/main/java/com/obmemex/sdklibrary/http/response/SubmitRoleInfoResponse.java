/*
 * The answer to a role report. Its data carries is_vip as an int, which reads 0 when absent.
 */
package com.obmemex.sdklibrary.http.response;

public class SubmitRoleInfoResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        private int is_vip;

        public int getIs_vip() { return is_vip; }
        public void setIs_vip(int is_vip) { this.is_vip = is_vip; }
    }
}
