/*
 * A generic result callback: a typed value on success, an error message otherwise.
 */
package com.obmemex.sdklibrary.callback;

public interface SDKSimpleCallBack<T> {
    void onSuccess(T data);

    void onFailed(String errorMsg);
}
