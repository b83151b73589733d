/*
 * Tracks the host's activities and the current one, holds the map of showing SDK dialogs, and owns
 * the single floating button. At creation the singleton registers one event listener that calls
 * showFloat. showFloat picks an activity, then builds and shows the FloatView on that activity's
 * UI thread. Lifecycle callers must pair addActivity with removeActivity and keep
 * setCurrentActivity up to date, so the float is hidden along with its activity and startActivity
 * has a host to start from.
 */
package com.obmemex.sdklibrary.view;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.obmemex.sdklibrary.callback.SDKEventCallBack;
import com.obmemex.sdklibrary.event.SDKEvent;
import com.obmemex.sdklibrary.event.SDKEventManager;
import com.obmemex.sdklibrary.util.HTLog;
import com.obmemex.sdklibrary.view.base.BaseDialog;
import com.obmemex.sdklibrary.view.floatMenu.FloatView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the game's activities, the current one, the SDK dialogs that are showing and the float
 * view. Listens as "SDKViewManager" for "show float".
 */
public class SDKViewManager {
    /**
     * Built once with double-checked locking; volatile so other threads see the instance fully
     * constructed.
     */
    private static volatile SDKViewManager mManager;
    private Application mApplication;
    /**
     * Copy-on-write lets showFloat walk the list while other code adds or removes activities.
     */
    private final List<Activity> mActivities = new CopyOnWriteArrayList<>();
    private final Map<String, BaseDialog> mDialogMap = new ConcurrentHashMap<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile Activity mCurrentActivity;
    private FloatView mFloatView;

    public static SDKViewManager instance(Application application) {
        if (mManager == null) {
            synchronized (SDKViewManager.class) {
                if (mManager == null) {
                    mManager = new SDKViewManager(application);
                }
            }
        }
        // A later call fills in the application only if it is still null; it never replaces one
        // already set.
        if (mManager.mApplication == null) {
            mManager.mApplication = application;
        }
        return mManager;
    }

    private SDKViewManager(Application application) {
        mApplication = application;
        // Registered once for the singleton's whole life, so the float listener is never added
        // twice.
        SDKEventManager.instance().addEventListener("SDKViewManager", new SDKEventCallBack() {
            @Override
            public void distribute(SDKEvent event) {
                if ("show float".equals(event.getmEventType())) {
                    showFloat();
                }
            }
        });
    }

    public void addActivity(Activity activity) {
        // Null and duplicates are skipped, so each activity appears at most once.
        if (activity != null && !mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
        // Clears the current activity, and detaches the float if it sits on the activity going
        // away, so neither keeps using a destroyed activity.
        if (mCurrentActivity == activity) {
            mCurrentActivity = null;
        }
        if (mFloatView != null && mFloatView.getActivity() == activity) {
            mFloatView.hide();
        }
    }

    public void setCurrentActivity(Activity activity) {
        mCurrentActivity = activity;
    }

    /** Starts the activity from the current one, or from the application in a new task. */
    public void startActivity(Class<?> cls) {
        Activity activity = mCurrentActivity;
        if (activity != null) {
            activity.startActivity(new Intent(activity, cls));
        } else {
            // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK, or
            // Android refuses the start.
            Intent intent = new Intent(mApplication, cls);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mApplication.startActivity(intent);
        }
    }

    /** The SDK dialogs that are showing, by class name. */
    public Map<String, BaseDialog> getDialogMap() {
        return mDialogMap;
    }

    /** The float view's hint mark, or a toast when no float view is showing. */
    public void showPhoneHint() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mFloatView != null && mFloatView.isShowing()) {
                    mFloatView.refreshHint();
                } else {
                    // The application is preferred for the toast because the current activity may
                    // be gone; with neither available, nothing is shown.
                    Context context = mApplication != null ? mApplication : mCurrentActivity;
                    if (context != null) {
                        Toast.makeText(context, "请绑定手机", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /** Shows the float view on the current activity, or the last one kept while none is current. */
    private void showFloat() {
        Activity activity = mCurrentActivity;
        // Walks from newest to oldest and stops at the first activity that is not finishing.
        // Example: no current activity and kept [A, B] with B finishing gives A.
        for (int i = mActivities.size() - 1; activity == null && i >= 0; i--) {
            Activity a = mActivities.get(i);
            if (!a.isFinishing()) activity = a;
        }
        if (activity == null) {
            HTLog.e("没有可显示悬浮窗的Activity");
            return;
        }
        final Activity target = activity;
        target.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The FloatView is only created and used on the main thread. It is made lazily on
                // the first show and reused afterwards.
                if (mFloatView == null) {
                    mFloatView = new FloatView();
                }
                mFloatView.show(target);
            }
        });
    }

    private void runOnUi(Runnable runnable) {
        // On the main thread the change runs inline and takes effect at once; from any other
        // thread it is posted to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }
}
