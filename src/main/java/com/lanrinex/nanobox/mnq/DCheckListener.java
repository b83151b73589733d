/*
 * Single callback through which the emulator check hands back its CheckResult.
 */
package com.lanrinex.nanobox.mnq;

/**
 * Receives CheckMnqTask's result on the UI thread.
 */
public interface DCheckListener {
    void onCheckFinish(CheckResult result);
}
