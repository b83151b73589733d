// Stand-in for ByteDance AppLog (not the real SDK): holds the init settings so AppLog can log them.
package com.bytedance.applog;

public class InitConfig {
    private final String appId;
    private final String channel;
    private int uriConfig;
    private boolean imeiEnable = true;
    private boolean autoTrack;
    private boolean logEnable;
    private boolean enablePlay;
    private boolean macEnable = true;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public String getAppId() { return appId; }
    /**
     * Setters only store values, which only toString reads here; in the real SDK they configure
     * how AppLog runs.
     */
    public void setUriConfig(int uriConfig) { this.uriConfig = uriConfig; }
    public void setImeiEnable(boolean enable) { this.imeiEnable = enable; }
    public void setAutoTrackEnabled(boolean enable) { this.autoTrack = enable; }
    public void setLogEnable(boolean enable) { this.logEnable = enable; }
    public void setEnablePlay(boolean enable) { this.enablePlay = enable; }
    public void setMacEnable(boolean enable) { this.macEnable = enable; }

    @Override
    public String toString() {
        return "appId=" + appId + " channel=" + channel + " uri=" + uriConfig + " imei=" + imeiEnable
                + " autoTrack=" + autoTrack + " log=" + logEnable + " play=" + enablePlay + " mac=" + macEnable;
    }
}
