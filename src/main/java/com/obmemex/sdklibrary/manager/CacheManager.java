/*
 * A lazily created, process-wide holder for the most recent gift list and the VIP and plain
 * service contacts, where each setter replaces the previous value. Nothing is written to storage,
 * so the cache is empty again after the process restarts.
 */
package com.obmemex.sdklibrary.manager;

import android.content.Context;

import com.obmemex.sdklibrary.http.response.AccountGiftListResponse;
import com.obmemex.sdklibrary.http.response.AccountServiceDataResponse;

/**
 * Keeps the last gift list and service contacts fetched, for the session.
 */
public class CacheManager {
    /**
     * volatile, so the double-checked creation in instance publishes a fully built object.
     */
    private static volatile CacheManager mManager;
    private AccountGiftListResponse mGiftCache;
    private AccountServiceDataResponse.DataBean mVipServiceCache;
    private AccountServiceDataResponse.DataBean mServiceCache;

    public static CacheManager instance(Context context) {
        if (mManager == null) {
            synchronized (CacheManager.class) {
                if (mManager == null) {
                    mManager = new CacheManager();
                }
            }
        }
        return mManager;
    }

    public void setGiftCache(AccountGiftListResponse giftCache) {
        mGiftCache = giftCache;
    }

    public void setVipServiceCache(AccountServiceDataResponse.DataBean vipServiceCache) {
        mVipServiceCache = vipServiceCache;
    }

    public void setServiceCache(AccountServiceDataResponse.DataBean serviceCache) {
        mServiceCache = serviceCache;
    }
}
