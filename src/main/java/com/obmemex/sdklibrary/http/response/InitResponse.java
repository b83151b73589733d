/*
 * Nested beans mirror the answer's data.update object: version, url, content and a force flag.
 */
package com.obmemex.sdklibrary.http.response;

/**
 * Answer of the upgrade check.
 */
public class InitResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        /**
         * Null when the answer has no update object, so reading the version or url needs a null
         * check first.
         */
        private UpdateBean update;

        public UpdateBean getUpdate() { return update; }
        public void setUpdate(UpdateBean update) { this.update = update; }

        public static class UpdateBean {
            private String version;
            private String url;
            private String content;
            /**
             * An int flag that reads 0 when the answer omits it.
             */
            private int force;

            public String getVersion() { return version; }
            public void setVersion(String version) { this.version = version; }
            public String getUrl() { return url; }
            public void setUrl(String url) { this.url = url; }
            public String getContent() { return content; }
            public void setContent(String content) { this.content = content; }
            public int getForce() { return force; }
            public void setForce(int force) { this.force = force; }
        }
    }
}
