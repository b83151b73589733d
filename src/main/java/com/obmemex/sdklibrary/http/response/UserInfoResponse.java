/*
 * The account details answer: uid, username, bound phone, the phone reminder flag and auth, all
 * strings kept as sent.
 */
package com.obmemex.sdklibrary.http.response;

public class UserInfoResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        private String uid;
        private String username;
        private String phone;
        private String phone_hint;
        /**
         * A string here, while UserData.auth is a boolean, so copying it across needs a
         * conversion.
         */
        private String auth;

        public String getUid() { return uid; }
        public void setUid(String uid) { this.uid = uid; }
        public String getUsername() { return username; }
        public void setUsername(String username) { this.username = username; }
        public String getPhone() { return phone; }
        public void setPhone(String phone) { this.phone = phone; }
        /** "1" when the user has no phone bound and should be reminded. */
        public String getPhone_hint() { return phone_hint; }
        public void setPhone_hint(String phone_hint) { this.phone_hint = phone_hint; }
        public String getAuth() { return auth; }
        public void setAuth(String auth) { this.auth = auth; }
    }
}
