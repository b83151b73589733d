/*
 * Wraps the offered username and password in data; both are null if the answer has no data object.
 */
package com.obmemex.sdklibrary.http.response;

/**
 * A free account name and password that the server offers for registering.
 */
public class RandomAccountResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    /**
     * Static nested, so fastjson can build it without an enclosing instance.
     */
    public static class DataBean {
        private String username;
        private String password;

        public String getUsername() { return username; }
        public void setUsername(String username) { this.username = username; }
        public String getPassword() { return password; }
        public void setPassword(String password) { this.password = password; }
    }
}
