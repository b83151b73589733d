/*
 * Base for channel user plug-ins. NaNoPlatform checks isSupportMethod with the exact method name
 * before each call, so with this default of false NaNoPlatform calls none of these methods.
 */
package com.lanrinex.nanobox;

import com.lanrinex.nanobox.param.UserExtraData;

/**
 * Base of a channel user plug-in. A plug-in overrides what it supports and names it in
 * isSupportMethod; the defaults do nothing.
 */
public abstract class NaNoUserAdapter {
	
	public boolean isSupportMethod(String methodName) {
		return false;
	}
	
	public void login() {
	}
	
	public void logout() {
	}
	
	public void submitExtraData(UserExtraData extraData) {
	}
	
	public void exit() {
	}
}
