/*
 * Declares what a channel SDK implementation must provide: account actions (init, login, role
 * submission, pay, exit, logOut), one method per Activity lifecycle event, and Application-level
 * setup and teardown.
 */
package com.obmemex.sdklibrary.platform;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obmemex.sdklibrary.entity.pay.PayInfo;
import com.obmemex.sdklibrary.entity.role.SubmitRoleData;

/**
 * A channel's own SDK that takes over login, pay, exit and the lifecycle when is_combine() is true.
 */
public interface ICombine {
    boolean is_combine();

    void init(Context context);

    void login(Context context);

    void submitUserInfo(Context context, SubmitRoleData roleData);

    void pay(Context context, PayInfo payInfo);

    void exit(Context context);

    void logOut(Context context);

    void onCreate(Context context, Bundle savedInstanceState);

    void onStart(Context context);

    void onRestart(Context context);

    void onResume(Context context);

    void onPause(Context context);

    void onStop(Context context);

    void onDestory(Context context);

    void onNewIntent(Context context, Intent intent);

    void onWindowFocusChanged(Context context, boolean hasFocus);

    /**
     * permissions and grantResults are parallel arrays, as in Activity.onRequestPermissionsResult:
     * grantResults[i] answers permissions[i].
     */
    void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults);

    void onActivityResult(Context context, int requestCode, int resultCode, Intent data);

    void onSaveInstanceState(Context context, Bundle outState);

    void onConfigurationChanged(Context context, Configuration newConfig);

    /**
     * Only initApplication receives both the Application and a Context; applicationOnCreate and
     * applicationOnTerminate get the Application alone.
     */
    void initApplication(Application application, Context context);

    /**
     * The orientation arrives as text, so implementations and callers must agree on its values.
     */
    void setScreen(Context context, String orientation);

    void applicationOnCreate(Application application);

    void applicationOnTerminate(Application application);
}
