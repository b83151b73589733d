/*
 * Holds the Context, the same object cast to an Activity, and the result callback, all given at
 * construction.
 */
package com.obmemex.sdklibrary.service;

import android.app.Activity;
import android.content.Context;

import com.obmemex.sdklibrary.callback.SDKNormalCallback;

/**
 * @Functions: 数据回传业务类
 */
public class PostBackService {

    private Context mContext;

    private Activity mActivity;

    private SDKNormalCallback mCallback;

    public PostBackService(Context context, SDKNormalCallback callback) {
        this.mContext = context;
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException here.
        this.mActivity = (Activity) context;
        this.mCallback = callback;
    }

    public void init() {

    }
}
