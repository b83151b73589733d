/*
 * A server answer holding a list of gifts. data stays null when the answer has no data key, so
 * check it before iterating.
 */
package com.obmemex.sdklibrary.http.response;

import java.util.List;

public class AccountGiftListResponse extends BaseResponse {
    private List<GiftData> data;

    public List<GiftData> getData() { return data; }
    public void setData(List<GiftData> data) { this.data = data; }

    /**
     * Static so fastjson can build it without an outer instance. AccountReceivedGiftListResponse
     * extends it for its own items.
     */
    public static class GiftData {
        private int id;
        private String name;
        private String content;
        private String code;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getContent() { return content; }
        public void setContent(String content) { this.content = content; }
        public String getCode() { return code; }
        public void setCode(String code) { this.code = code; }
    }
}
