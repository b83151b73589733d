/*
 * Bridges the NaNoSDK layer to QLGameSDK: a lazily created singleton starts the external SDK,
 * turns its callbacks into NaNoSDK result codes and login results, and forwards the activity
 * lifecycle events it receives. A state machine gates calls, so login before init only starts init
 * and pay before init reports code 2. Role reports map a numeric data type to QLGameSDK type
 * strings, and the role that entered the game is kept so the logout callback can report it.
 */
package com.lanrinex.nanobox;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.lanrinex.nanobox.log.NaNoLog;
import com.lanrinex.nanobox.param.PayParams;
import com.lanrinex.nanobox.param.SDKParams;
import com.lanrinex.nanobox.param.UserExtraData;
import com.lanrinex.nanobox.verify.VerifyToken;
import com.obmemex.sdklibrary.QLGameSDK;
import com.obmemex.sdklibrary.callback.SDKCallback;
import com.obmemex.sdklibrary.entity.ErrorEntity;
import com.obmemex.sdklibrary.entity.InitInfo;
import com.obmemex.sdklibrary.entity.pay.PayInfo;
import com.obmemex.sdklibrary.entity.role.SubmitRoleData;
import com.obmemex.sdklibrary.entity.userData.SubmitServerData;

public class HongGuoSDK {
	private static HongGuoSDK instance = null;
	
	/**
	 * Constant order matters, because isInited compares ordinals, so StateInited, StateLogin and
	 * StateLogined all count as initialized.
	 */
	private SDKState state = SDKState.StateDefault;
	
	/**
	 * Last role reported with data type 3 (enterGame). The logout callback reuses it once, to send
	 * a logout role report.
	 */
	UserExtraData mUserExtraData;
	
	/**
	 * Declaration order is part of the logic: moving a constant before or after StateInited
	 * changes what isInited accepts.
	 */
	enum SDKState {
		StateDefault,
		StateIniting,
		StateInited,
		StateLogin,
		StateLogined
	}
	
	private HongGuoSDK(){
		
	}
	
	public static HongGuoSDK getInstance(){
		if ( instance == null ) instance = new HongGuoSDK();
		return instance;
	}
	
	/**
	 * Init runs on NaNoSDK's current activity, not on one the caller passes in.
	 */
	public void initSDK(SDKParams params) {
		parseSDKParams(params);
		initSDK(NaNoSDK.getInstance().getActivity());
	}
	
	private void parseSDKParams(SDKParams params) {
		
	}
		
	/**
	 * Only StateIniting blocks a second call, so a repeated login during init registers no second
	 * callback; any other state, including StateInited or StateLogined, starts init again and
	 * replaces the activity callback.
	 */
	private void initSDK(Activity activity) {
		if (state == SDKState.StateIniting) {
			return;
		}
		state = SDKState.StateIniting;
		
		QLGameSDK.defaultSDK().init(activity, new SDKCallback() {
			
			@Override
			public void onSubmitRoleData(boolean isSuccess, int code) {
				
			}
			
			@Override
			public void onPay(boolean isSuccess) {
				
			}
			
			@Override
			public void onLogout(boolean isSuccess) {
				// A failed logout changes nothing, so the saved role stays for a later successful
				// logout.
				if ( isSuccess ) {
					NaNoSDK.getInstance().onLogout();
					// report the last entered role as logged out
					if ( mUserExtraData != null ) {
						SubmitRoleData mData = new SubmitRoleData();
						mData.setUid(NaNoSDK.getInstance().getUserId());
						mData.setServer_id(mUserExtraData.getServerID()+"");
						mData.setServer_name(mUserExtraData.getServerName());
						mData.setRole_id(mUserExtraData.getRoleID());
						mData.setRole_name(mUserExtraData.getRoleName());
						mData.setRole_level(mUserExtraData.getRoleLevel());//角色等级
						// The time is in whole seconds: 12,345,678 ms divided by 1000 gives
						// "12345".
						mData.setUpdate_time(System.currentTimeMillis()/1000 + "");//升级角色時間
						mData.setCreate_time(mUserExtraData.getRoleCreateTime() + "");// 游戏里创建角色时间
						// Profession, exp and ce are always sent as 无, 0 and 0, the same as in
						// submitExtraData.
						mData.setProfession("无");
						mData.setExp(0);
						mData.setCe(0);
						mData.setDataType("logout");
						QLGameSDK.defaultSDK().submitRoleData(NaNoSDK.getInstance().getActivity(), mData);
						// reported once: the next account's logout has no role until it enters the game
						mUserExtraData = null;
					}
				}
			}
			
			@Override
			public void onLogin(boolean isSuccess, String first, String second, String third) {
				
			}
			
			@Override
			public void onInit(boolean isSuccess, InitInfo info) {
				// On failure the state goes back to StateDefault, so a later login or init starts
				// init again.
				if ( isSuccess ) {
					state = SDKState.StateInited;
					// Code 1 means init success and code 2 init failure; pay reuses code 2 when
					// called before init.
					NaNoSDK.getInstance().onResult(1, "sdk init success.");
				}else {
					state = SDKState.StateDefault;
					NaNoSDK.getInstance().onResult(2, "sdk init fail.");
				}
			}
			
			// Errors of any other type leave the state unchanged, so a login that fails this way
			// stays in StateLogin.
			@Override
			public void onFailed(ErrorEntity.ERROR_TYPE errorType, String message) {
				// a failed init (the server's answer or the network) may be started again
				if ( errorType == ErrorEntity.ERROR_TYPE.ERROR_INIT ) state = SDKState.StateDefault;
			}
			
			@Override
			public void onLogin(boolean isSuccess, String verify_token) {
				// The token is wrapped as a VerifyToken access token and passed to NaNoSDK before
				// the state becomes StateLogined and code 4 is sent; if onLoginResult throws,
				// neither step happens. On failure, code 5 is sent and the state stays StateLogin.
				if ( isSuccess ) {
					try {
						VerifyToken verifyToken = new VerifyToken();
						verifyToken.setAccessToken(verify_token);
						NaNoSDK.getInstance().onLoginResult(verifyToken);
						state = SDKState.StateLogined;
						NaNoSDK.getInstance().onResult(4, "sdk login success.");
					}catch ( Exception e ) {
						e.printStackTrace();
					}
					
				}
				else {
					NaNoSDK.getInstance().onResult(5, "sdk login fail.");
				}
			}
		});
		
		// Each override calls super first and then forwards the event to QLGameSDK with NaNoSDK's
		// current activity, which may differ from the activity given to init.
		NaNoSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter(){
			@Override
			public void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				QLGameSDK.defaultSDK().onCreate(NaNoSDK.getInstance().getActivity(), savedInstanceState);
			}
			@Override
			public void onStart() {
				super.onStart();
				QLGameSDK.defaultSDK().onStart(NaNoSDK.getInstance().getActivity());
			}
			@Override
			public void onPause() {
				super.onPause();
				QLGameSDK.defaultSDK().onPaused(NaNoSDK.getInstance().getActivity());
			}
			@Override
			public void onStop() {
				super.onStop();
				QLGameSDK.defaultSDK().onStopped(NaNoSDK.getInstance().getActivity());
			}
			@Override
			public void onResume() {
				super.onResume();
				QLGameSDK.defaultSDK().onResumed(NaNoSDK.getInstance().getActivity());
			}
			@Override
			public void onRestart() {
				super.onRestart();
				QLGameSDK.defaultSDK().onRestart(NaNoSDK.getInstance().getActivity());
			}
			@Override
			public void onDestroy() {
				super.onDestroy();
				QLGameSDK.defaultSDK().onDestroyed(NaNoSDK.getInstance().getActivity());
			}
			@Override
			public void onNewIntent(Intent intent) {
				super.onNewIntent(intent);
				QLGameSDK.defaultSDK().onNewIntent(NaNoSDK.getInstance().getActivity(), intent);
			}
			@Override
			public void onActivityResult(int requestCode, int resultCode,
					Intent data) {
				super.onActivityResult(requestCode, resultCode, data);
				QLGameSDK.defaultSDK().onActivityResult(NaNoSDK.getInstance().getActivity(), requestCode, resultCode, data);
				
				
			}
			@Override
			public void onRequestPermissionResult(int requestCode,
					String[] permissions, int[] grantResults) {
				super.onRequestPermissionResult(requestCode, permissions,
						grantResults);
				QLGameSDK.defaultSDK().onRequestPermissionsResult(NaNoSDK.getInstance().getActivity(), requestCode, permissions, grantResults);
			}
			@Override
			public void onConfigurationChanged(Configuration newConfig) {
				super.onConfigurationChanged(newConfig);
				QLGameSDK.defaultSDK().onConfigurationChanged(NaNoSDK.getInstance().getActivity(), newConfig);
			}
			@Override
			public void onWindowFocusChanged(boolean hasFocus) {
				super.onWindowFocusChanged(hasFocus);
				QLGameSDK.defaultSDK().onWindowFocusChanged(NaNoSDK.getInstance().getActivity(), hasFocus);
			}
			@Override
			public void onSaveInstanceState(Bundle outState) {
				super.onSaveInstanceState(outState);
				QLGameSDK.defaultSDK().onSaveInstanceState(NaNoSDK.getInstance().getActivity(), outState);
			}
		});
	}
	
	/**
	 * Before init this call only starts init and returns, so the caller has to call login again
	 * after result code 1. With no network, code 0 is sent and the state is left unchanged. The
	 * state becomes StateLogin before the SDK call, so it stays StateLogin even if that call
	 * throws.
	 */
	public void login(Activity activity) {
		if ( !isInited() ) {
			initSDK(activity);
			return;
		}
		
		if (!SDKTools.isNetworkAvaiable(activity)){
			NaNoSDK.getInstance().onResult(0, "The network now is unavailable");
			return;
		}
		state = SDKState.StateLogin;
		try {
			QLGameSDK.defaultSDK().login(activity);
		} catch ( Exception e ) {
			
			NaNoLog.d("NaNoSDK", "Exception:" + Log.getStackTraceString(e));
		}
	}
	
	/**
	 * Logout has no state check; its result arrives only through the onLogout callback.
	 */
	public void logout(Activity act){
		try {
			QLGameSDK.defaultSDK().logout(act);
		} catch ( Exception e ) {
			NaNoLog.d("NaNoSDK", "Exception:" + Log.getStackTraceString(e));
		}
	}
	
	/**
	 * The checks run in order: null params return without any result code, a missing init gives
	 * code 2, and no network gives code 0.
	 */
	public void pay(Activity activity, PayParams params) {
		if ( params == null ) return;
		if ( !isInited() ) {
			NaNoSDK.getInstance().onResult(2, "The sdk is not inited.");
			return;
		}
		
		if (!SDKTools.isNetworkAvaiable(activity)){
			NaNoSDK.getInstance().onResult(0, "The network now is unavailable");
			return;
		}
		
		try {
			
		
			PayInfo info = new PayInfo();
			info.setUid(NaNoSDK.getInstance().getUserId());
			info.setServer_id(params.getServerId());
			info.setRole_id(params.getRoleId());
			info.setRole_name(params.getRoleName());
			// Level and price are turned into strings, and the order number is sent both as ext
			// and as cp_order_num.
			info.setRole_level((params.getRoleLevel())+"");
			info.setTotal_fee(params.getPrice()+"");
			info.setExt(params.getOrderNo());
			info.setCp_order_num(params.getOrderNo());
			info.setProductName(params.getProductName());
			info.setProductDesc(params.getProductDesc());
			info.setAppstore_id("");
			QLGameSDK.defaultSDK().pay(activity, info);
		} catch ( Exception e ) {
			NaNoLog.d("NaNoSDK", "Exception:" + Log.getStackTraceString(e));
		}
	}
	
	/**
	 * Data types 2, 3, 4 and 5 map to createRole, enterGame, levelUp and logout; any other value
	 * builds the record but submits nothing. A null extraData throws in the log line, and that
	 * exception is caught and logged.
	 */
	public void submitExtraData(Activity mActivity, UserExtraData extraData) {
		try {
			NaNoLog.e("进行了角色数据上报:"+extraData.getDataType());
			SubmitRoleData data = new SubmitRoleData();
			data.setUid(NaNoSDK.getInstance().getUserId());
			data.setServer_id(extraData.getServerID()+"");
			data.setServer_name(extraData.getServerName());
			data.setRole_id(extraData.getRoleID());
			data.setRole_name(extraData.getRoleName());
			data.setRole_level(extraData.getRoleLevel());
			data.setCreate_time(extraData.getRoleCreateTime() + "");// 游戏里创建角色时间
			data.setUpdate_time(System.currentTimeMillis()/1000 + "");//升级角色時間
			data.setProfession("无");
			data.setExp(0);
			data.setCe(0);
			if ( extraData.getDataType() == 2 ) {
				data.setDataType("createRole");
				QLGameSDK.defaultSDK().submitRoleData(mActivity, data);
			}
			else if ( extraData.getDataType() == 3 ) {
				// For enterGame the server record is submitted before the role record.
				mUserExtraData = extraData;
				data.setDataType("enterGame");
				SubmitServerData submitServerData = new SubmitServerData();
				submitServerData.setUid(NaNoSDK.getInstance().getUserId());
				submitServerData.setServer_id(extraData.getServerID() + "");
				submitServerData.setServer_name(extraData.getServerName());
				submitServerData.setTimestamp(System.currentTimeMillis() / 1000 + "");
				QLGameSDK.defaultSDK().submitServerData(mActivity, submitServerData);
				QLGameSDK.defaultSDK().submitRoleData(mActivity, data);
			}
			else if ( extraData.getDataType() == 4 ) {
				// Level-up replaces the current time set above with the game's own level-up time.
				data.setUpdate_time(extraData.getRoleLevelUpTime() + "");
				data.setDataType("levelUp");
				QLGameSDK.defaultSDK().submitRoleData(mActivity, data);
			}
			else if ( extraData.getDataType() == 5 ) {
				// This explicit logout does not clear mUserExtraData, so a later successful
				// onLogout reports the saved role again.
				data.setDataType("logout");
				QLGameSDK.defaultSDK().submitRoleData(mActivity, data);
			}
		} catch ( Exception e ) {
			NaNoLog.d("NaNoSDK", "Exception:" + Log.getStackTraceString(e));
		}
	}
	public void exit(Activity act){
		QLGameSDK.defaultSDK().exit(act, false);
	}
	/**
	 * The ordinals of StateInited, StateLogin and StateLogined are 2, 3 and 4, so each passes the
	 * check against 2.
	 */
	private boolean isInited() {
		return state.ordinal() >= SDKState.StateInited.ordinal();
	}
}
