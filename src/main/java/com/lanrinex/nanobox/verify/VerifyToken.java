/*
 * Mutable carrier for the channel's access token on its way into NaNoSDK.onLoginResult and the
 * server check.
 */
package com.lanrinex.nanobox.verify;

/**
 * The channel's access token that NaNo's server checks after a login.
 */
public class VerifyToken {
    /**
     * Null until set; signParams and httpPost then send it as an empty value.
     */
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
