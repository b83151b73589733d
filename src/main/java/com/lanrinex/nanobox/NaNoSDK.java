/*
 * Holds the game's session with the channel as one shared object. init stores the activity and
 * game listener and builds the channel user plug-in, the app hooks store the application, and the
 * activity hooks forward lifecycle events to a registered ActivityCallbackAdapter. The channel
 * reports back through onResult, onLogout and onLoginResult. Login takes two steps: the channel's
 * token goes to NaNoProxy on a worker thread, and only a verified LoginResult is stored and
 * reported as code 4.
 */
package com.lanrinex.nanobox;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.lanrinex.nanobox.log.NaNoLog;
import com.lanrinex.nanobox.param.SDKParams;
import com.lanrinex.nanobox.platform.NaNoInitListener;
import com.lanrinex.nanobox.utils.me.ManifestUtil;
import com.lanrinex.nanobox.verify.LoginResult;
import com.lanrinex.nanobox.verify.NaNoProxy;
import com.lanrinex.nanobox.verify.VerifyToken;

/**
 * Game-facing NaNo singleton. It keeps the game activity, its listener, the channel user plug-in and
 * the channel's activity callback, turns channel result codes into NaNoInitListener calls and has
 * NaNo's server verify the login token.
 */
public class NaNoSDK {
	private static final String TAG = "NaNoSDK";
	/**
	 * Created on the first getInstance call and never replaced, so every caller sees the same
	 * activity, listener and plug-in.
	 */
	private static NaNoSDK instance;
	
	private Application application;
	private Activity activity;
	private NaNoInitListener listener;
	private NaNoUserAdapter userPlugin;
	private final SDKParams sdkParams = new SDKParams();
	/**
	 * Null until setActivityCallback runs. Every lifecycle forwarder below checks it, so events
	 * that come before registration are dropped, not queued.
	 */
	private ActivityCallbackAdapter activityCallback;
	/**
	 * Set by a successful token check. Kept after logout: the channel's logout role report still
	 * reads getUserId after onLogout.
	 */
	private volatile LoginResult loginResult;
	
	private NaNoSDK() {
		
	}
	
	public static NaNoSDK getInstance() {
		if ( instance == null ) instance = new NaNoSDK();
		return instance;
	}
	
	/**
	 * Keeps the activity and listener first: building the plug-in starts the channel init, which
	 * reads them back.
	 */
	public void init(Activity activity, NaNoInitListener listener) {
		this.activity = activity;
		this.listener = listener;
		this.userPlugin = new HongGuoUser(activity);
	}
	
	public Activity getActivity() {
		return activity;
	}
	
	public SDKParams getSDKParams() {
		return sdkParams;
	}
	
	public NaNoUserAdapter getUserPlugin() {
		return userPlugin;
	}
	
	public void setActivityCallback(ActivityCallbackAdapter callback) {
		this.activityCallback = callback;
	}
	
	/**
	 * The application kept at onAppCreate, else the activity; null before either.
	 */
	public Context getContext() {
		// Example: after init(activity, ...) and before either app hook, this returns the
		// activity. Once onAppCreate or onAppAttachBaseContext has run, it returns the application
		// from then on.
		return application != null ? application : activity;
	}
	
	public String getUserId() {
		LoginResult result = loginResult;
		return result == null ? "" : result.getUserId();
	}
	
	public String getAppId() {
		// These four meta-data reads give "" when the key is absent or no context is known yet;
		// NaNoProxy.checkToken uses them as they are for its request and signature.
		return ManifestUtil.getString(getContext(), "nano_app_id");
	}
	
	public String getAppClientSecret() {
		return ManifestUtil.getString(getContext(), "nano_client_secret");
	}
	
	public String getPlatformMark() {
		return ManifestUtil.getString(getContext(), "nano_platform_mark");
	}
	
	public String getPkgMark() {
		return ManifestUtil.getString(getContext(), "nano_pkg_mark");
	}
	
	/**
	 * Codes: 0 no network, 1 init ok, 2 init failed or not inited, 4 login ok (only logged: the
	 * LoginResult comes from the token check), 5 login failed, 10/11 pay ok/failed.
	 */
	public void onResult(int code, String msg) {
		NaNoLog.d(TAG, "onResult code:" + code + " msg:" + msg);
		if (listener == null) return;
		// Code 4 falls to default: onResult(4, "ok") only logs. The game's code-4 call comes from
		// onLoginResult(VerifyToken) once the server accepts the token.
		switch (code) {
			case 0:
			case 1:
			case 2:
				listener.onInitResult(code, msg);
				break;
			case 5:
				// A channel login failure carries no user, so the listener gets null with code 5,
				// and msg is not passed on.
				listener.onLoginResult(code, null);
				break;
			case 10:
			case 11:
				listener.onPayResult(code, msg);
				break;
			default:
				break;
		}
	}
	
	public void onLogout() {
		if (listener != null) listener.onLogout();
	}
	
	/**
	 * Verifies the channel's access token with NaNo's server on a background thread, then reports
	 * code 4 with the LoginResult, or 5, on the UI thread.
	 */
	public void onLoginResult(final VerifyToken token) {
		// Each call starts its own thread, so two overlapping logins both run their checks and
		// both report. Whichever success finishes last is what loginResult keeps.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final LoginResult result = NaNoProxy.checkToken(token);
				// A failed check leaves any earlier LoginResult in place, so getUserId still
				// returns the previous user.
				if (result != null) loginResult = result;
				Runnable report = new Runnable() {
					@Override
					public void run() {
						// result is this run's final local, so the code and the object always
						// agree: non-null gives 4 with it, null gives 5 with null.
						if (listener != null) listener.onLoginResult(result != null ? 4 : 5, result);
					}
				};
				// Without an activity, the report runs on this worker thread, so the listener may
				// be called off the UI thread.
				if (activity != null) activity.runOnUiThread(report);
				else report.run();
			}
		}).start();
	}
	
	public void onAppCreate(Application application) {
		// Storing the application makes getContext prefer it over the activity.
		// onAppAttachBaseContext likewise keeps only the application, not base.
		this.application = application;
	}
	
	public void onAppAttachBaseContext(Application application, Context base) {
		this.application = application;
	}
	
	public void onAppConfigurationChanged(Application application, Configuration newConfig) {
		NaNoLog.d(TAG, "onAppConfigurationChanged:" + newConfig);
	}
	
	public void onAppTerminate() {
		NaNoLog.d(TAG, "onAppTerminate");
	}
	
	public void onCreate(Bundle savedInstanceState) {
		if (activityCallback != null) activityCallback.onCreate(savedInstanceState);
	}
	
	public void onStart() {
		if (activityCallback != null) activityCallback.onStart();
	}
	
	public void onResume() {
		if (activityCallback != null) activityCallback.onResume();
	}
	
	public void onPause() {
		if (activityCallback != null) activityCallback.onPause();
	}
	
	public void onRestart() {
		if (activityCallback != null) activityCallback.onRestart();
	}
	
	public void onStop() {
		if (activityCallback != null) activityCallback.onStop();
	}
	
	public void onSaveInstanceState(Bundle outState) {
		if (activityCallback != null) activityCallback.onSaveInstanceState(outState);
	}
	
	public void onDestroy() {
		if (activityCallback != null) activityCallback.onDestroy();
	}
	
	public void onConfigurationChanged(Configuration newConfig) {
		if (activityCallback != null) activityCallback.onConfigurationChanged(newConfig);
	}
	
	public void onNewIntent(Intent intent) {
		if (activityCallback != null) activityCallback.onNewIntent(intent);
	}
	
	/**
	 * The channel callback has no back-key hook (exit goes through NaNoPlatform.exitSDK), so this
	 * only logs.
	 */
	public void onBackPressed() {
		NaNoLog.d(TAG, "onBackPressed");
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (activityCallback != null) activityCallback.onActivityResult(requestCode, resultCode, data);
	}
	
	public void onWindowFocusChanged(boolean hasFocus) {
		if (activityCallback != null) activityCallback.onWindowFocusChanged(hasFocus);
	}
	
	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
		if (activityCallback != null) activityCallback.onRequestPermissionResult(requestCode, permissions, grantResults);
	}
}
