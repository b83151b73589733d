/*
 * The common base every answer type extends, so each one parses state and msg alongside its own
 * data field.
 */
package com.obmemex.sdklibrary.http.response;

/**
 * Every server answer: state "1" is success, anything else a failure told by msg.
 */
public class BaseResponse {
    private String state;
    private String msg;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
