/*
 * A string-keyed map of untyped values, written with put and read back typed through get.
 */
package com.obmemex.sdklibrary.param;

import java.util.HashMap;
import java.util.Map;

/**
 * The argument of one platform operation, kept under the operation's name.
 */
public class SdkOperateParams {
    private final Map<String, Object> mParams = new HashMap<>();

    public void put(String key, Object value) {
        mParams.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defaultValue) {
        Object value = mParams.get(key);
        // Unchecked cast: a stored value of another type fails only where the caller uses the
        // result, and a stored null reads as the default.
        return value == null ? defaultValue : (T) value;
    }
}
