/*
 * A two-way result callback: a fastjson JSONObject on success, a message on failure.
 */
package com.obmemex.sdklibrary.callback;

import com.alibaba.fastjson.JSONObject;

public interface SDKNormalCallback {
    void onSuccess(JSONObject data);

    void onFailed(String message);
}
