/*
 * Implemented by the game and passed to NaNoPlatform.init. NaNoSDK keeps it and calls it with
 * init, login, pay and logout results.
 */
package com.lanrinex.nanobox.platform;

import com.lanrinex.nanobox.verify.LoginResult;

/**
 * The game's listener for NaNo results. Codes: 0 no network, 1 init ok, 2 init failed or not
 * inited, 4 login ok, 5 login failed, 10 pay ok, 11 pay failed.
 */
public interface NaNoInitListener {
    /**
     * message is the channel's text, passed through unchanged from NaNoSDK.onResult.
     */
    void onInitResult(int code, String message);

    /** loginResult is null unless code is 4. */
    void onLoginResult(int code, LoginResult loginResult);

    void onLogout();

    void onSwitchAccount(LoginResult loginResult);

    void onPayResult(int code, String message);

    void onRequestPermissionSuccess(int code, String message);
}
