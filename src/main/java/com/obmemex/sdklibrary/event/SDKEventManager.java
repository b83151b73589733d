/*
 * A process-wide registry of named listeners, created lazily by double-checked locking. The
 * instance field is volatile so other threads never see it half-built. Adding and removing lock
 * the manager, and distribute copies the listeners under that lock, then calls them outside it.
 */
package com.obmemex.sdklibrary.event;

import com.obmemex.sdklibrary.callback.SDKEventCallBack;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Listeners kept by name: adding under a name already used replaces that listener. Events are
 * handed out on the calling thread, in the order the names were first added.
 */
public class SDKEventManager {
    private static volatile SDKEventManager mManager;
    private final Map<String, SDKEventCallBack> mListeners = new LinkedHashMap<>();

    public static SDKEventManager instance() {
        if (mManager == null) {
            synchronized (SDKEventManager.class) {
                if (mManager == null) {
                    mManager = new SDKEventManager();
                }
            }
        }
        return mManager;
    }

    public synchronized void addEventListener(String name, SDKEventCallBack callBack) {
        mListeners.put(name, callBack);
    }

    public synchronized void removeEventListener(String name) {
        mListeners.remove(name);
    }

    public void distribute(SDKEvent event) {
        List<SDKEventCallBack> listeners;
        synchronized (this) {
            // Copying first lets a listener add or remove listeners during its own call without a
            // ConcurrentModificationException. It also keeps the lock free while listener code
            // runs. Such changes apply from the next distribute.
            listeners = new ArrayList<>(mListeners.values());
        }
        for (SDKEventCallBack listener : listeners) {
            listener.distribute(event);
        }
    }
}
