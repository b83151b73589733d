/*
 * Callback that exitSDK falls back to when no plug-in handles exit.
 */
package com.lanrinex.nanobox.platform;

/**
 * Called when the channel has no exit of its own and the game shows its exit confirm.
 */
public interface NaNoExitListener {
    void onGameExit();
}
