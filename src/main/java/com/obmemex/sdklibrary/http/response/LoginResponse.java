/*
 * One answer type for every login path. data carries the account, session tokens, a signature and
 * socket settings. Most fields are strings parsed as sent; is_socket is an int and vip a boolean,
 * which read 0 and false when the answer omits them.
 */
package com.obmemex.sdklibrary.http.response;

/**
 * Answer of login, auto login, register, phone login and combine login.
 */
public class LoginResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        private String uid;
        private String username;
        private String password;
        private String openid;
        private String token;
        /**
         * Has the same name as the verify_token that SDKCallback.onLogin passes to the game.
         */
        private String verify_token;
        private String verify_url;
        private String sign;
        private String code;
        private String socket_ip;
        /**
         * An int that reads 0 when absent, unlike socket_ip, which stays null.
         */
        private int is_socket;
        private String phone_hint;
        /**
         * auth_close and auth are strings while vip is a boolean, so checks on the first two
         * compare text.
         */
        private String auth_close;
        private String auth;
        private String phone;
        /**
         * A boolean here, while SubmitRoleInfoResponse carries is_vip as an int, so the two do not
         * copy across directly.
         */
        private boolean vip;

        public String getUid() { return uid; }
        public void setUid(String uid) { this.uid = uid; }
        public String getUsername() { return username; }
        public void setUsername(String username) { this.username = username; }
        public String getPassword() { return password; }
        public void setPassword(String password) { this.password = password; }
        public String getOpenid() { return openid; }
        public void setOpenid(String openid) { this.openid = openid; }
        public String getToken() { return token; }
        public void setToken(String token) { this.token = token; }
        public String getVerify_token() { return verify_token; }
        public void setVerify_token(String verify_token) { this.verify_token = verify_token; }
        public String getVerify_url() { return verify_url; }
        public void setVerify_url(String verify_url) { this.verify_url = verify_url; }
        public String getSign() { return sign; }
        public void setSign(String sign) { this.sign = sign; }
        public String getCode() { return code; }
        public void setCode(String code) { this.code = code; }
        public String getSocket_ip() { return socket_ip; }
        public void setSocket_ip(String socket_ip) { this.socket_ip = socket_ip; }
        public int getIs_socket() { return is_socket; }
        public void setIs_socket(int is_socket) { this.is_socket = is_socket; }
        public String getPhone_hint() { return phone_hint; }
        public void setPhone_hint(String phone_hint) { this.phone_hint = phone_hint; }
        public String getAuth_close() { return auth_close; }
        public void setAuth_close(String auth_close) { this.auth_close = auth_close; }
        public String getAuth() { return auth; }
        public void setAuth(String auth) { this.auth = auth; }
        public String getPhone() { return phone; }
        public void setPhone(String phone) { this.phone = phone; }
        public boolean isVip() { return vip; }
        public void setVip(boolean vip) { this.vip = vip; }

        @Override
        public String toString() {
            // Prints only uid, username, socket_ip and is_socket. Logging the bean therefore never
            // writes password, token, verify_token or sign.
            return "uid=" + uid + ", username=" + username + ", socket_ip=" + socket_ip + ", is_socket=" + is_socket;
        }
    }
}
