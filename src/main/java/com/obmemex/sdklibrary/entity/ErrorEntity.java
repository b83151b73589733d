/*
 * A failure record that adds to the common server answer the kind of operation that failed and its
 * own message, kept apart from the inherited msg.
 */
package com.obmemex.sdklibrary.entity;

import com.obmemex.sdklibrary.http.response.BaseResponse;

public class ErrorEntity extends BaseResponse {
    /**
     * The kind passed to SDKCallback.onFailed, which lets the game tell which operation failed.
     */
    public enum ERROR_TYPE {
        ERROR_INIT, ERROR_LOGIN, ERROR_PAY, ERROR_REGISTER, ERROR_LOGOUT, ERROR_CONTEXT
    }

    private ERROR_TYPE errorType;
    private String errorMsg;

    public ERROR_TYPE getErrorType() {
        return errorType;
    }

    public void setErrorType(ERROR_TYPE errorType) {
        this.errorType = errorType;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
