/*
 * Adds only the phone string to the common answer; it is null when the answer omits it.
 */
package com.obmemex.sdklibrary.http.response;

/**
 * Answer of the code, bind, unbind, password and ID card calls.
 */
public class BindPhoneNumberResponse extends BaseResponse {
    private String phone;

    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
}
