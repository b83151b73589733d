/*
 * Application entry point that lets the base manager do its lifecycle work first. It then forwards
 * each of four events (create, base-context attach, configuration change and terminate) to the
 * NaNoSDK singleton.
 */
package com.lanrinex.nanobox.hongguo;

import android.content.Context;
import android.content.res.Configuration;

import com.lanrinex.nanobox.NaNoSDK;
import com.obmemex.sdklibrary.QLApplicationManager;

public class NaNoApplication extends QLApplicationManager {
    @Override
    public void onCreate() {
        super.onCreate();
        // Calling super first means the base class has already stored the application and set up
        // its platform objects when this SDK hook runs.
        NaNoSDK.getInstance().onAppCreate(this);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        NaNoSDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        NaNoSDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        NaNoSDK.getInstance().onAppTerminate();
    }
}
