/*
 * Base Application that records the running instance in a static field and optionally installs a
 * crash handler. It loads SDK parameters and starts the ad helper once they arrive, and it logs
 * each activity lifecycle event under one tag. It also asks the combine platform whether it is
 * active and, if so, forwards application init and terminate to it. The flag read in onCreate is
 * what onTerminate checks later.
 */
package com.obmemex.sdklibrary;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.obmemex.sdklibrary.callback.SDKNormalCallback;
import com.obmemex.sdklibrary.param.SDKParams;
import com.obmemex.sdklibrary.platform.ADHelper;
import com.obmemex.sdklibrary.platform.CombinePlatform;
import com.obmemex.sdklibrary.platform.ICombine;
import com.obmemex.sdklibrary.service.ParamService;

public class QLApplicationManager extends Application {
    private String APP_TAG = "HONG GAME SDK Lifecycle";
    /**
     * Obtained in onCreate; it stays null if onCreate never ran, a case the null check in
     * onTerminate covers.
     */
    ICombine mCombine;
    private boolean isCombine = false;

    private static volatile QLApplicationManager mAManager;
    /**
     * Set in onCreate, so getApplication returns null until the application's onCreate has run.
     */
    private static Application mApplication;

    public static Application getApplication() {
        return mApplication;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        // The crash handler is installed only when the static SDK flag is set.
        if (SDKParams.IS_CRASH) {
            CrashHandler.getInstance().init(getApplicationContext());
        }
        // The ad helper is created only after parameter loading reports success; a failure does
        // nothing, so the ad helper's onCreate is not called.
        ParamService paramService = new ParamService(getApplicationContext(), new SDKNormalCallback() {

            @Override
            public void onSuccess(JSONObject data) {
                ADHelper.instance().onCreate(getApplicationContext(), mApplication);
            }

            @Override
            public void onFailed(String message) {

            }
        });
        paramService.init();
        // The callback is a field initialised during construction, so it is already non-null when
        // registered here.
        registerActivityLifecycleCallbacks(mCallBack);
        mCombine = CombinePlatform.getInstance(getApplicationContext());
        // Cached so that onTerminate forwards only when the init call was forwarded too.
        isCombine = mCombine.is_combine();
        if (isCombine) {
            mCombine.initApplication(this, getApplicationContext());
        }
        setCustom();
    }

    private void setCustom() {
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (isCombine && mCombine != null)
            mCombine.applicationOnTerminate(this);

    }

    // Activity生命周期日志回调
    private ActivityLifecycleCallbacks mCallBack = new ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            Log.i(APP_TAG, "<<<<<onActivityCreated>>>>>:" + activity.getClass().getSimpleName());
        }

        @Override
        public void onActivityStarted(Activity activity) {
            Log.i(APP_TAG, "<<<<<onActivityStarted>>>>>:" + activity.getClass().getSimpleName());
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Log.i(APP_TAG, "<<<<<onActivityResumed>>>>>:" + activity.getClass().getSimpleName());
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Log.i(APP_TAG, "<<<<<onActivityPaused>>>>>:" + activity.getClass().getSimpleName());
        }

        @Override
        public void onActivityStopped(Activity activity) {
            Log.i(APP_TAG, "<<<<<onActivityStopped>>>>>:" + activity.getClass().getSimpleName());
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            Log.i(APP_TAG, "<<<<<onActivitySaveInstanceState>>>>>:" + activity.getClass().getSimpleName());
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Log.i(APP_TAG, "<<<<<onActivityDestroyed>>>>>:" + activity.getClass().getSimpleName());
        }
    };
}
