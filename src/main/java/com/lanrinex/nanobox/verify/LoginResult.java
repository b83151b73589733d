/*
 * Immutable result of a successful token check, built by NaNoProxy.checkToken from the server's
 * data fields and kept by NaNoSDK.
 */
package com.lanrinex.nanobox.verify;

/**
 * The user NaNo's token check answers with; loginSign is the signature the game page verifies.
 */
public class LoginResult {
    /**
     * Any of these may be "", since checkToken reads them with optString.
     */
    private final String userId;
    private final String username;
    private final String loginSign;

    public LoginResult(String userId, String username, String loginSign) {
        this.userId = userId;
        this.username = username;
        this.loginSign = loginSign;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getLoginSign() {
        return loginSign;
    }
}
