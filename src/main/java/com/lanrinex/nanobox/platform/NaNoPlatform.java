/*
 * Forwards the game's calls to the channel. init goes to NaNoSDK, and user calls go through a
 * capability check against the plug-in that NaNoSDK built. A call that is unsupported, or made
 * before init, is logged and dropped rather than failing.
 */
package com.lanrinex.nanobox.platform;

import android.app.Activity;

import com.lanrinex.nanobox.HongGuoSDK;
import com.lanrinex.nanobox.NaNoSDK;
import com.lanrinex.nanobox.NaNoUserAdapter;
import com.lanrinex.nanobox.log.NaNoLog;
import com.lanrinex.nanobox.param.PayParams;
import com.lanrinex.nanobox.param.UserExtraData;

/**
 * The game's entry point. User calls go to the channel plug-in when it supports them; pay goes to
 * HongGuoSDK.
 */
public class NaNoPlatform {
    /**
     * Created eagerly when the class loads, so getInstance needs no null check.
     */
    private static final NaNoPlatform instance = new NaNoPlatform();

    private NaNoPlatform() {
    }

    public static NaNoPlatform getInstance() {
        return instance;
    }

    /**
     * Builds the channel plug-in, which starts the channel init; the result reaches
     * listener.onInitResult.
     */
    public void init(Activity activity, NaNoInitListener listener) {
        NaNoSDK.getInstance().init(activity, listener);
    }

    public void login(Activity activity) {
        NaNoUserAdapter user = plugin("login");
        if (user != null) user.login();
    }

    public void logout() {
        NaNoUserAdapter user = plugin("logout");
        if (user != null) user.logout();
    }

    public void pay(Activity activity, PayParams params) {
        // Unlike the user calls, pay skips the plug-in check and goes straight to HongGuoSDK,
        // whether or not init has run.
        HongGuoSDK.getInstance().pay(activity, params);
    }

    public void submitExtraData(UserExtraData extraData) {
        NaNoUserAdapter user = plugin("submitExtraData");
        if (user != null) user.submitExtraData(extraData);
    }

    /**
     * The plug-in's exit when it supports one, else the game's own exit through the listener.
     */
    public void exitSDK(NaNoExitListener listener) {
        NaNoUserAdapter user = plugin("exit");
        // The plug-in's exit is tried first. The listener runs only when there is no plug-in or it
        // does not support exit, e.g. before init onGameExit always runs.
        if (user != null) user.exit();
        else if (listener != null) listener.onGameExit();
    }

    /** The plug-in when it exists and supports the method, else null (logged). */
    private NaNoUserAdapter plugin(String method) {
        NaNoUserAdapter user = NaNoSDK.getInstance().getUserPlugin();
        if (user != null && user.isSupportMethod(method)) return user;
        // Example log: "exit not supported: not inited" when init has not run, or just "exit not
        // supported" when the plug-in declines.
        NaNoLog.d("NaNoPlatform", method + " not supported" + (user == null ? ": not inited" : ""));
        return null;
    }
}
