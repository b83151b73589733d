/*
 * Reuses the gift item fields of AccountGiftListResponse by subclassing, so both lists parse the
 * same way.
 */
package com.obmemex.sdklibrary.http.response;

import java.util.List;

/**
 * The gifts this user has received, each with its code.
 */
public class AccountReceivedGiftListResponse extends BaseResponse {
    private List<GiftData> data;

    public List<GiftData> getData() { return data; }
    public void setData(List<GiftData> data) { this.data = data; }

    /**
     * Adds no fields; it only gives this answer its own item type.
     */
    public static class GiftData extends AccountGiftListResponse.GiftData {
    }
}
