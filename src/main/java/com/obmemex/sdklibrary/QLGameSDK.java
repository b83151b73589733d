/*
 * Singleton entry point that a game calls to drive the SDK: init builds an init request and runs
 * it through QLGamePlatform on the UI thread, registers an event listener, and checks whether a
 * combine (aggregated channel) platform is active. Login, logout, pay and exit go to that combine
 * platform when it is active and otherwise to QLGamePlatform.execute, keyed by an operation string
 * that doubles as the params key. Results come back asynchronously as SDKEvents, which the events
 * listener turns into SDKCallback calls, toasts and socket-service starts. The Activity lifecycle
 * methods track the current activity, record pause and resume times to log out across a day
 * boundary, and forward to ADHelper and the combine platform.
 */
package com.obmemex.sdklibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import com.obmemex.sdklibrary.callback.SDKCallback;
import com.obmemex.sdklibrary.callback.SDKEventCallBack;
import com.obmemex.sdklibrary.entity.ErrorEntity;
import com.obmemex.sdklibrary.entity.InitInfo;
import com.obmemex.sdklibrary.entity.pay.PayInfo;
import com.obmemex.sdklibrary.entity.role.SubmitRoleData;
import com.obmemex.sdklibrary.entity.userData.SubmitServerData;
import com.obmemex.sdklibrary.event.SDKEvent;
import com.obmemex.sdklibrary.event.SDKEventManager;
import com.obmemex.sdklibrary.http.response.BaseResponse;
import com.obmemex.sdklibrary.http.response.LoginResponse;
import com.obmemex.sdklibrary.http.response.SubmitRoleInfoResponse;
import com.obmemex.sdklibrary.param.GameParams;
import com.obmemex.sdklibrary.param.SDKParams;
import com.obmemex.sdklibrary.param.SdkOperateParams;
import com.obmemex.sdklibrary.platform.ADHelper;
import com.obmemex.sdklibrary.platform.CombinePlatform;
import com.obmemex.sdklibrary.platform.ICombine;
import com.obmemex.sdklibrary.platform.QLGamePlatform;
import com.obmemex.sdklibrary.platform.QLGamePlatformHelper;
import com.obmemex.sdklibrary.service.QLSocketService;
import com.obmemex.sdklibrary.util.CommonUtil;
import com.obmemex.sdklibrary.util.DevicesUtil;
import com.obmemex.sdklibrary.util.GetResIdUtil;
import com.obmemex.sdklibrary.util.HTLog;
import com.obmemex.sdklibrary.util.SYSDiaLogUtils;
import com.obmemex.sdklibrary.view.SDKViewManager;
import com.obmemex.sdklibrary.view.dialog.VisitorTipsDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class QLGameSDK {
    /**
     * Formatted timestamps from the latest onPaused and onResumed, compared in onResumed to detect
     * that the game came back on a different day.
     */
    private String mOnPausedTime;
    private String mOnResumedTime;
    /**
     * Set from the context passed to init, so init requires that context to be an Activity.
     */
    private Activity mActivity;
    /**
     * Assigned inside sdkInit, which runs on the UI thread; submitServerData, submitRoleData and
     * showFloatMenu use it directly, so they need init's posted task to have run first.
     */
    private QLGamePlatform mPlatform;
    private SDKViewManager mViewManager;
    private SDKEventManager mEventManager;
    private static volatile QLGameSDK mGameSDK;
    private SDKCallback mCallback;
    /**
     * Stays false until init asks the combine platform; every combine branch in this class also
     * checks mCombine for null.
     */
    private boolean isCombine = false;
    ICombine mCombine;
    /**
     * The Activity given to init, kept statically; toasts, kickUser dialogs, socket starts and the
     * onPaused identity check all use it.
     */
    private static Context mCurrentContext;

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first read see a fully
     * built instance, and the second check inside the lock stops two threads from each creating
     * one.
     */
    public static QLGameSDK defaultSDK() {
        if (mGameSDK == null) {
            synchronized (QLGameSDK.class) {
                if (mGameSDK == null) {
                    mGameSDK = new QLGameSDK();
                }
            }
        }
        return mGameSDK;
    }
    private QLGameSDK() {
    }

    /**
     * Builds the operate_init request from the static GameParams values and hands it to the
     * platform; the init result comes back later as an "init finish" or "error event" and reaches
     * the game through the events listener.
     */
    private void sdkInit(Context context) {
        //激活游戏
        QLGamePlatformHelper.instance(context).checkActive(context);
        mViewManager = SDKViewManager.instance(QLApplicationManager.getApplication());
        mEventManager = SDKEventManager.instance();
        // Registered under the fixed key "QLGameSDK", so calling init again uses the same key.
        mEventManager.addEventListener("QLGameSDK", events);
        SdkOperateParams params = new SdkOperateParams();
        JSONObject json = new JSONObject();
        try {
            json.put("channel_id", GameParams.GAME_CHANNEL_ID);
            json.put("package_name", GameParams.GAME_PACKAGE_NAME);
            json.put("isH5", GameParams.IS_H5);
            json.put("game_id", GameParams.GAME_ID);
            //添加版本号
            json.put("package_version", GameParams.GAME_PACKAGE_VERSION);
            //sdk版本号
            json.put("sdk_version", GameParams.GAME_SDK_VERSION);
            json.put("gameUrl", GameParams.H5_GAME_URL);

            //渠道编号和版本号
            json.put("channel_package", GameParams.CHANNEL_PACKAGE);
            json.put("channel_version", GameParams.CHANNEL_VERSION);

            json.put("game_key", GameParams.GAME_KEY);
        } catch (JSONException e) {
            // A failed put is only printed; the request is still sent with whatever fields were
            // added before it.
            e.printStackTrace();
        }
        // The params key matches the operation name passed to execute, as in every other request
        // built here.
        params.put("operate_init", json);
        mPlatform = QLGamePlatform.instance(context);
        mPlatform.execute(context, "operate_init", params);
    }

    /**
     * 初始化sdk
     */
    public void init(final Context context, SDKCallback callback) {
        // The callback is stored before any work, because events that arrive while mCallback is
        // null are dropped.
        this.mCallback = callback;
        mCurrentContext = context;
        mActivity = (Activity) context;
        // Resolves the SplashTheme style by name at runtime instead of through a generated R
        // constant.
        context.setTheme(GetResIdUtil.getId(context,"style","SplashTheme"));
        DevicesUtil.refreshOAID(context);
        // sdkInit and the ad SDK init run on the UI thread; when init is already called there,
        // they run right away, otherwise they are posted and run after init returns.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                sdkInit(context);
                ADHelper.instance().init(context);
            }
        });
        /**
         * 判断是否采用渠道的聚合
         *
         * 有聚合SDK
         */
        mCombine = CombinePlatform.getInstance(context);
        // Asked directly in init, independent of the posted task, so isCombine is ready when init
        // returns.
        isCombine = mCombine.is_combine();
        if (isCombine) {
            mCombine.init(context);
        }
    }

    /**
     * 登录接口
     */
    public void login(final Context context) {
        // With a combine platform the login goes to the channel, and its result is expected back
        // as a "combine login event".
        if (isCombine && mCombine != null) {
            mCombine.login(context);
            return;
        }
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                // Login needs no params, so null is passed; the result arrives as a login, mobile
                // login or register event.
                mPlatform.execute(context, "operate_login", null);
            }
        });
    }

    /**
     * 选服接口
     *
     * @param selectServer 选服数据
     */
    public void submitServerData(Context context, SubmitServerData selectServer) {
        // Always sent to QLGamePlatform, even when a combine platform is active.
        SdkOperateParams params = new SdkOperateParams();
        params.put("operate_select_server", selectServer);
        // 底层调用
        mPlatform.execute(context, "operate_select_server", params);
    }

    /**
     * 角色接口
     *
     * @param roleData 角色数据
     */
    public void submitRoleData(Context context, SubmitRoleData roleData) {
        HTLog.i("角色信息提交 == " + roleData.getUid());
        HTLog.i("角色信息提交 == " + roleData.getRole_id());
        HTLog.i("角色信息提交 == " + roleData.getRole_name());
        HTLog.i("角色信息提交 == " + roleData.getRole_level());
        HTLog.i("角色信息提交 == " + roleData.getDataType());
        // Role data goes to QLGamePlatform first and, when combining, to the channel as well; the
        // platform's reply surfaces as "SubmitRoleData event".
        SdkOperateParams params = new SdkOperateParams();
        params.put("operate_submit", roleData);
        // 底层调用
        mPlatform.execute(context, "operate_submit", params);
        //是否聚合sdk
        if (isCombine && mCombine != null) {
            mCombine.submitUserInfo(context, roleData);
        }
    }

    /**
     * 登出接口
     */
    public void logout(final Context context) {
        // Same routing as login; a platform logout ends in "logout event", which clears USER_TOKEN
        // and calls onLogout.
        if (isCombine && mCombine != null) {
            mCombine.logOut(context);
            return;
        }
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                mPlatform.execute(context, "operate_logout", null);
            }
        });
    }

    /**
     * 退出接口
     *
     * @param showDialog 是否显示退出提示框
     */
    public void exit(Context context, boolean showDialog) {
        HTLog.i("context == " + context);
        // The cast runs before the combine check, so even the combine path throws if context is
        // not an Activity.
        Activity activity = (Activity) context;
        if (isCombine && mCombine != null) {
            mCombine.exit(context);
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // The showDialog argument is not read; when not combining, this confirmation
                // dialog is always shown.
                SYSDiaLogUtils.showConfirmDialog(activity, "是否退出", " ", "确认", "取消", new SYSDiaLogUtils.ConfirmDialogListener() {
                    @Override
                    public void onClickButton(boolean closeDialog, boolean confirm) {
                        if (confirm) {
                            ADHelper.instance().exit();
                            // On confirm, the ad SDK is told to exit first, then the process is
                            // killed, so nothing after this runs.
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }
                });
            }
        });
    }

    public void kickUser(String message) {
        // Uses the context stored by init rather than a caller-supplied one, so the dialog is
        // attached to that Activity.
        VisitorTipsDialog visitorTipsDialog = new VisitorTipsDialog(getCurrentContext(), VisitorTipsDialog.TYPE_KICK);
        visitorTipsDialog.setTitle("提示");
        visitorTipsDialog.setContent(message);
        visitorTipsDialog.show();
    }

    /**
     * 支付
     */
    public void pay(final Context context, final PayInfo payInfo) {
        // Combine payments skip the test-amount substitution below.
        if (isCombine && mCombine != null) {
            mCombine.pay(context, payInfo);
            return;
        }
        //测试支付时使用测试金额
        boolean payTest = DevicesUtil.isPayTest(context);
        // In pay-test mode the caller's PayInfo is changed in place to SDKParams.PAY_TEST_VALUE,
        // and the global PAY_TEST flag is set; nothing in this class sets it back.
        if(payTest){
            SDKParams.PAY_TEST = true;
            payInfo.setTotal_fee(SDKParams.PAY_TEST_VALUE);
        }
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                // 底层调用
                SdkOperateParams params = new SdkOperateParams();
                params.put("operate_pay", payInfo);
                mPlatform.execute(context, "operate_pay", params);
            }
        });
    }

    /**
     * 显示浮标
     */
    public void showFloatMenu(Context context) {
        // The boolean true is the only payload; showing the float menu is not routed to the
        // combine platform.
        SdkOperateParams params = new SdkOperateParams();
        params.put("operate_float", true);
        // 底层调用
        mPlatform.execute(context, "operate_float", params);
    }

    /**
     * Receives every SDKEvent from the event manager and maps it by type string to callback calls;
     * each case casts the event data to the response type its operation produces.
     */
    private SDKEventCallBack events = new SDKEventCallBack() {

        @Override
        public void distribute(SDKEvent event) {
            // With no callback set, every event is ignored, including errors and login results.
            if (mCallback == null) {
                return;
            }
            // Every payload is cast to BaseResponse first, so an event carrying a different type
            // would throw here.
            BaseResponse data = (BaseResponse) event.getmEventData();
            switch (event.getmEventType()) {
                case "login event": {
                    // A non-null data block means success: the session token is stored globally
                    // for later requests, while only the verify token goes to the game.
                    LoginResponse.DataBean dataBean = ((LoginResponse) data).getData();
                    if (dataBean != null) {
                        SDKParams.USER_TOKEN = dataBean.getToken();
                        //给游戏方的验证令牌
                        String token = dataBean.getVerify_token();
                        //打开Socket加入
                        HTLog.d("dengluSOCKET_CLOSE == "+SDKParams.SOCKET_CLOSE);
                        // The socket service starts only when SOCKET_CLOSE equals 1, with the
                        // address returned by the server.
                        if(SDKParams.SOCKET_CLOSE == 1){
                            HTLog.d("denglu开启SOCKET_");
                            startSocketService(getCurrentContext(),dataBean.getSocket_ip());
                        }

                        mCallback.onLogin(true, token);
                    } else {
                        mCallback.onLogin(false, null);
                    }
                    break;
                }

                // Handled exactly like "login event"; the game sees both as onLogin.
                case "mobile login event": {
                    LoginResponse.DataBean dataBean = ((LoginResponse) data).getData();
                    if (dataBean != null) {
                        SDKParams.USER_TOKEN = dataBean.getToken();
                        String token = dataBean.getVerify_token();
                        HTLog.e("MOBILE_LOGINSOCKET_CLOSE == "+SDKParams.SOCKET_CLOSE);
                        if(SDKParams.SOCKET_CLOSE == 1){
                            HTLog.e("MOBILE_LOGIN开启SOCKET_");
                            startSocketService(getCurrentContext(),dataBean.getSocket_ip());
                        }

                        mCallback.onLogin(true, token);
                    } else {
                        mCallback.onLogin(false, null);
                    }
                    break;
                }

                // Combine logins are mapped to the same onLogin callback as direct logins.
                case "combine login event": {
                    LoginResponse.DataBean dataBean = ((LoginResponse) data).getData();
                    if (dataBean != null) {
                        SDKParams.USER_TOKEN = dataBean.getToken();
                        String token = dataBean.getVerify_token();
                        HTLog.d("juhedengluSOCKET_CLOSE == "+SDKParams.SOCKET_CLOSE);
                        if(SDKParams.SOCKET_CLOSE == 1){
                            HTLog.d("juhedenglu开启SOCKET_");
                            startSocketService(getCurrentContext(),dataBean.getSocket_ip());
                        }

                        mCallback.onLogin(true, token);
                    } else {
                        mCallback.onLogin(false, null);
                    }
                    break;
                }

                // A successful registration also logs the user in, so it reports through onLogin
                // too.
                case "register event": {
                    LoginResponse.DataBean dataBean = ((LoginResponse) data).getData();
                    if (dataBean != null) {
                        SDKParams.USER_TOKEN = dataBean.getToken();
                        String token = dataBean.getVerify_token();
                        HTLog.d("zhucedengluSOCKET_CLOSE == "+SDKParams.SOCKET_CLOSE);
                        if(SDKParams.SOCKET_CLOSE == 1){
                            HTLog.d("zhucedenglu开启SOCKET_");
                            startSocketService(getCurrentContext(),dataBean.getSocket_ip());
                        }

                        mCallback.onLogin(true, token);
                    } else {
                        mCallback.onLogin(false, null);
                    }
                    break;
                }

                // Account-change events only show a toast when state is "1"; other states produce
                // no toast and no callback.
                case "change pwd event":
                    if (data.getState().equals("1"))
                        Toast.makeText(getCurrentContext(), "密码修改成功", Toast.LENGTH_LONG).show();
                    break;

                case "bind mobile event":
                    if (data.getState().equals("1"))
                        Toast.makeText(getCurrentContext(), "手机绑定成功", Toast.LENGTH_LONG).show();
                    break;

                case "unbind mobile event":
                    if (data.getState().equals("1"))
                        Toast.makeText(getCurrentContext(), "手机解绑成功", Toast.LENGTH_LONG).show();
                    break;

                case "bind id event":
                    if (data.getState().equals("1")) {
                        Toast.makeText(getCurrentContext(), "身份证绑定成功", Toast.LENGTH_LONG).show();
                    }
                    break;

                // The token is cleared and onLogout(true) is called without checking the response
                // state.
                case "logout event":
                    HTLog.e("data == " + data);
                    SDKParams.USER_TOKEN = "";
                    mCallback.onLogout(true);
                    break;

                case "init finish":
                    // The payload is cast to InitInfo before its state is checked, and that object
                    // is passed on only when state is "1".
                    InitInfo initInfo = (InitInfo) data;
                    if (data.getState().equals("1")) {
                        mCallback.onInit(true,initInfo);
                    } else {
                        mCallback.onInit(false,null);
                    }
                    break;

                case "SubmitRoleData event":
                    SubmitRoleInfoResponse.DataBean roleData = ((SubmitRoleInfoResponse) data).getData();
                    HTLog.e("roleData == " + roleData);
                    // A missing data block ends handling with a log only, so the game gets no
                    // onSubmitRoleData call.
                    if (roleData == null) {
                        HTLog.e("VIP参数返回为空");
                        return;
                    }
                    mCallback.onSubmitRoleData(true, roleData.getIs_vip());
                    break;

                case "error event":
                    ErrorEntity errorMsg = (ErrorEntity) data;
                    // A typed error is reported through onFailed with the same type; the untyped
                    // branch below only shows a toast.
                    if (errorMsg != null && errorMsg.getErrorType() != null) {
                        switch (errorMsg.getErrorType()) {
                            case ERROR_INIT:
                                HTLog.e("初始化失败");
                                mCallback.onFailed(ErrorEntity.ERROR_TYPE.ERROR_INIT, errorMsg.getErrorMsg());
                                break;
                            case ERROR_LOGIN:
                                HTLog.e("登录失败");
                                // Login and register errors also show the message to the player;
                                // the other types are passed to the game silently.
                                Toast.makeText(getCurrentContext(), errorMsg.getErrorMsg(), Toast.LENGTH_LONG).show();
                                mCallback.onFailed(ErrorEntity.ERROR_TYPE.ERROR_LOGIN, errorMsg.getErrorMsg());
                                break;
                            case ERROR_PAY:
                                HTLog.e("支付出错");
                                mCallback.onFailed(ErrorEntity.ERROR_TYPE.ERROR_PAY, errorMsg.getErrorMsg());
                                break;
                            case ERROR_REGISTER:
                                HTLog.e("注册失败");
                                Toast.makeText(getCurrentContext(), errorMsg.getErrorMsg(), Toast.LENGTH_LONG).show();
                                mCallback.onFailed(ErrorEntity.ERROR_TYPE.ERROR_REGISTER, errorMsg.getErrorMsg());
                                break;
                            case ERROR_LOGOUT:
                                HTLog.e("注销失败");
                                mCallback.onFailed(ErrorEntity.ERROR_TYPE.ERROR_LOGOUT, errorMsg.getErrorMsg());
                                break;

                            case ERROR_CONTEXT:
                                HTLog.e("环境变量出错，请检查生命周期回调等");
                                mCallback.onFailed(ErrorEntity.ERROR_TYPE.ERROR_CONTEXT, errorMsg.getErrorMsg());
                                break;

                            // Types not listed here are logged and not reported to the game.
                            default:
                                HTLog.e("其他失败");
                        }
                    } else {
                        // When the entity is null an empty toast is shown; concatenating with ""
                        // turns a null message into the text "null".
                        Toast.makeText(getCurrentContext(), errorMsg != null ? "" + errorMsg.getErrorMsg() : "", Toast.LENGTH_LONG).show();
                    }
                    break;

                // Share results are only logged and not passed on.
                case "share result event":
                    //分享结果回调处理
                    HTLog.e("EVENT_SHARE");
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Fetches the view manager itself in case the game's onCreate runs before sdkInit has set it.
     */
    public void onCreate(Context context, Bundle savedInstanceState) {

        HTLog.e("当前 onCreate " + context);
        if (mViewManager == null) {
            mViewManager = SDKViewManager.instance(QLApplicationManager.getApplication());
        }
        // The created Activity becomes current and is added to the manager's tracked activities,
        // which onDestroyed removes.
        mViewManager.setCurrentActivity((Activity) context);
        mViewManager.addActivity((Activity) context);
        if (isCombine && mCombine != null) {
            mCombine.onCreate(context, savedInstanceState);
        }
    }

    /**
     * onStart, like the other pure forwarders below, does nothing unless a combine platform is
     * active.
     */
    public void onStart(Context context) {
        if (isCombine && mCombine != null) {
            mCombine.onStart(context);
        }
    }

    /**
     * Marks this Activity current again, stamps the resume time, and forwards resume to the ad SDK
     * and the combine platform.
     */
    public void onResumed(Context context) {
        HTLog.e("当前 onResumed " + context);
        if (mViewManager == null) {
            mViewManager = SDKViewManager.instance(QLApplicationManager.getApplication());
        }
        mViewManager.setCurrentActivity((Activity) context);
        //记录回到前台的时间
        Date dt = new Date();
        // The resume timestamp uses the pattern "yyyy-MM-dd hh:mm:ss"; this string and
        // mOnPausedTime are what CommonUtil.isNextDay compares.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        mOnResumedTime = sdf.format(dt);
        //判断是否跨天，跨天则登出
        if (CommonUtil.isNextDay(mOnPausedTime, mOnResumedTime)) {
            // When isNextDay reports a different day, logout runs through the same
            // combine-or-platform routing as a user logout.
            logout(context);
        }
        ADHelper.instance().onResume(context);
        if (isCombine && mCombine != null) {
            mCombine.onResume(context);
        }
    }

    /**
     * Clears the current activity only when the paused Activity is the very object stored by init,
     * then stamps the pause time for the next resume.
     */
    public void onPaused(Context context) {
        HTLog.e("当前 onPaused  " + context);
        // A reference comparison, so pausing any other Activity leaves the current activity
        // unchanged.
        if (mCurrentContext == context) {
            if (mViewManager == null) {
                mViewManager = SDKViewManager.instance(QLApplicationManager.getApplication());
            }
            mViewManager.setCurrentActivity(null);
        }
        Date dt = new Date();
        // The pause timestamp uses the pattern "yyyy-MM-dd HH:mm:ss".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        mOnPausedTime = sdf.format(dt);
        //广告SDK处理onPause()
        ADHelper.instance().onPaused(context);
        if (isCombine && mCombine != null) {
            mCombine.onPause(context);
        }
    }

    public void onStopped(Context context) {
        if (isCombine && mCombine != null) {
            mCombine.onStop(context);
        }
    }

    /**
     * Removes the Activity from the view manager's list and forwards destroy to the ad SDK and the
     * combine platform.
     */
    public void onDestroyed(Context context) {
        if (mViewManager == null) {
            mViewManager = SDKViewManager.instance(QLApplicationManager.getApplication());
        }
        HTLog.e("onDestroyed ==  " + context);
        mViewManager.removeActivity((Activity) context);

        ADHelper.instance().onDestroy(context);
        if (isCombine && mCombine != null) {
            mCombine.onDestory(context);
        }
    }

    public void onRestart(Context context) {
        if (isCombine && mCombine != null) {
            mCombine.onRestart(context);
        }
    }

    public void onNewIntent(Context context, Intent intent) {
        if (isCombine && mCombine != null) {
            mCombine.onNewIntent(context, intent);
        }
    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        if (isCombine && mCombine != null) {
            mCombine.onActivityResult(context, requestCode, resultCode, data);
        }
    }

    /**
     * The BD_FLAG loop stops at READ_PHONE_STATE without acting on it; the real effect of this
     * method is the combine forwarding.
     */
    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        if (SDKParams.BD_FLAG) {
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equals("android.permission.READ_PHONE_STATE")) {

                    break;
                }
            }
        }

        if (isCombine && mCombine != null) {
            mCombine.onRequestPermissionsResult(context, requestCode, permissions, grantResults);
        }
    }

    /**
     * The combine interface takes an Activity here, so the context is cast and must be one.
     */
    public void onConfigurationChanged(Context context, Configuration newConfig) {
        if (isCombine && mCombine != null) {
            mCombine.onConfigurationChanged((Activity) context, newConfig);
        }
    }

    public void onWindowFocusChanged(Context context, boolean hasFocus) {
        if (isCombine && mCombine != null) {
            mCombine.onWindowFocusChanged(context, hasFocus);
        }
    }

    public void onSaveInstanceState(Context context, Bundle outState) {
        if (isCombine && mCombine != null) {
            mCombine.onSaveInstanceState(context, outState);
        }
    }

    /**
     * Has effect only on the combine platform; without one the call does nothing.
     */
    public void setScreen(Context context, String path) {
        if (isCombine && mCombine != null) {
            mCombine.setScreen(context, path);
        }
    }

    /**
     * Returns null until init has run.
     */
    public static Context getCurrentContext() {
        return mCurrentContext;
    }

    /**
     * 启动Socket服务
     */
    private void startSocketService(final Context mContext, final String socketIp) {
        // The service is started from the UI thread with the application context, and the host and
        // port go in the "targetHostAndPort" extra.
        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent startIntent = new Intent(mContext, QLSocketService.class);
                startIntent.putExtra("targetHostAndPort",socketIp);
                // Using the application context ties the service start to the app instead of to
                // this Activity.
                mContext.getApplicationContext().startService(startIntent);
            }
        });

    }

}
