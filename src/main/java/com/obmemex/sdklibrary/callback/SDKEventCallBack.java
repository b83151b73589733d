/*
 * A single-method listener that SDKEventManager calls with each event it hands out.
 */
package com.obmemex.sdklibrary.callback;

import com.obmemex.sdklibrary.event.SDKEvent;

/**
 * A listener registered by name on SDKEventManager.
 */
public interface SDKEventCallBack {
    void distribute(SDKEvent event);
}
