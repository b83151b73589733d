package com.lanrinex.nanobox.param;

/**
 * NaNo's params for the channel. The HongGuo channel takes its settings from its own assets, so
 * this holder carries nothing; HongGuoSDK only passes it through.
 */
public class SDKParams {
}
