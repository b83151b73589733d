/*
 * A pairing of an event type string with a payload of any type. The fields are set once in the
 * constructor and are only read through the getters after that.
 */
package com.obmemex.sdklibrary.event;

/**
 * A named event with its data, handed to every listener of SDKEventManager.
 */
public class SDKEvent<T> {
    private String mEventType;
    private T mEventData;

    public SDKEvent(String eventType, T eventData) {
        this.mEventType = eventType;
        this.mEventData = eventData;
    }

    public String getmEventType() {
        return mEventType;
    }

    public T getmEventData() {
        return mEventData;
    }
}
