/*
 * A four-step callback contract. headers are Apache HttpClient Header objects, and a failure
 * carries the raw response text and the exception.
 */
package com.obmemex.sdklibrary.http.work;

import org.apache.http.Header;

/**
 * One HTTP call's outcome, always on the UI thread: onStart, then onSuccess with the parsed
 * answer or onFailure, then onFinish.
 */
public interface DataCallback<T> {
    void onStart();

    void onSuccess(int statusCode, Header[] headers, T data);

    void onFailure(int statusCode, Header[] headers, String responseString, Exception e);

    void onFinish();
}
