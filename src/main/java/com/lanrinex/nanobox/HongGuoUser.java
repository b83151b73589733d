/*
 * Adapts NaNoUserAdapter calls to the HongGuoSDK singleton, holding the activity given at
 * construction and starting SDK init as soon as the object is built.
 */
package com.lanrinex.nanobox;

import android.app.Activity;

import com.lanrinex.nanobox.param.UserExtraData;

public class HongGuoUser extends NaNoUserAdapter {
	private Activity mActivity;
	/**
	 * Names are matched exactly and case-sensitively; pay is not listed.
	 */
	private String[] supprotMethodStrings = {"login", "logout",
			"submitExtraData", "exit"};
	
	
	public HongGuoUser(Activity activity) {
		this.mActivity = activity;
		
		HongGuoSDK.getInstance().initSDK(NaNoSDK.getInstance().getSDKParams());
	}
	
	@Override
	public boolean isSupportMethod(String stringMethodName) {
		boolean isSupport = false;
		for (String string : supprotMethodStrings) {
			if (string.equals(stringMethodName)) {
				isSupport = true;
				break;
			}
		}

		return isSupport;
	}
	
	@Override
	public void login() {
		HongGuoSDK.getInstance().login(mActivity);
	}
	
	@Override
	public void logout() {
		HongGuoSDK.getInstance().logout(mActivity);
	}
	
	@Override
	public void submitExtraData(UserExtraData extraData) {
		HongGuoSDK.getInstance().submitExtraData(mActivity, extraData);
	}

	@Override
	public void exit() {
		HongGuoSDK.getInstance().exit(mActivity);
	}
	
}
