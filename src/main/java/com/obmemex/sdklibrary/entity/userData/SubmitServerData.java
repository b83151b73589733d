/*
 * A server-entry report carrying the user, the server's id and name, and a timestamp, all as
 * strings so they are sent exactly as set.
 */
package com.obmemex.sdklibrary.entity.userData;

/**
 * The server a role entered, reported before its enterGame role report.
 */
public class SubmitServerData {
    private String uid;
    private String server_id;
    private String server_name;
    /**
     * Text, not a number; nothing here fixes its unit or format.
     */
    private String timestamp;

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getServer_id() { return server_id; }
    public void setServer_id(String server_id) { this.server_id = server_id; }
    public String getServer_name() { return server_name; }
    public void setServer_name(String server_name) { this.server_name = server_name; }
    public String getTimestamp() { return timestamp; }
    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
}
