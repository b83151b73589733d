/*
 * Gives a channel a do-nothing base for the host activity's lifecycle and result callbacks. Once a
 * subclass is passed to NaNoSDK.setActivityCallback, each of NaNoSDK's same-named methods forwards
 * its arguments here unchanged, so a subclass overrides only the events it handles.
 */
package com.lanrinex.nanobox;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Activity lifecycle events NaNoSDK hands on to the channel. Every method is empty; override the
 * ones needed.
 */
public class ActivityCallbackAdapter {
	
	public void onCreate(Bundle savedInstanceState) {
	}
	
	public void onStart() {
	}
	
	public void onResume() {
	}
	
	public void onPause() {
	}
	
	public void onStop() {
	}
	
	public void onRestart() {
	}
	
	public void onDestroy() {
	}
	
	public void onNewIntent(Intent intent) {
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	/**
	 * The name differs from Activity's onRequestPermissionsResult; NaNoSDK's method of the same
	 * name is the one that calls it.
	 */
	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
	}
	
	public void onConfigurationChanged(Configuration newConfig) {
	}
	
	public void onWindowFocusChanged(boolean hasFocus) {
	}
	
	public void onSaveInstanceState(Bundle outState) {
	}
}
