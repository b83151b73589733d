/*
 * Drives the SDK's account, payment and role-reporting flows from one process-wide object, on top
 * of a helper that does the network calls. Game code calls execute with an operation string, and
 * that routes into init, login, server selection, logout, the float menu, pay or role submission.
 * The SDK screens call the public send and get methods directly. Each request callback checks that
 * the response state is "1", then updates the stored user through UserDataManager, sets static
 * flags in SDKParams and FloatView, and broadcasts a named SDKEvent. Any other outcome becomes an
 * "error event" or a call to the caller's failure callback. Init must succeed before any other
 * operation runs, and pay and the float menu also need a successful login in this process.
 */
package com.obmemex.sdklibrary.platform;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.obmemex.sdklibrary.callback.SDKNormalCallback;
import com.obmemex.sdklibrary.callback.SDKSimpleCallBack;
import com.obmemex.sdklibrary.entity.ErrorEntity;
import com.obmemex.sdklibrary.entity.InitInfo;
import com.obmemex.sdklibrary.entity.pay.LocalOrderInfo;
import com.obmemex.sdklibrary.entity.pay.PayInfo;
import com.obmemex.sdklibrary.entity.request.SubmitRequest;
import com.obmemex.sdklibrary.entity.role.SubmitRoleData;
import com.obmemex.sdklibrary.entity.userData.SubmitServerData;
import com.obmemex.sdklibrary.entity.userData.UserData;
import com.obmemex.sdklibrary.event.SDKEvent;
import com.obmemex.sdklibrary.event.SDKEventManager;
import com.obmemex.sdklibrary.http.progress.DefaultHttpProgress;
import com.obmemex.sdklibrary.http.response.AccountGiftListResponse;
import com.obmemex.sdklibrary.http.response.AccountNotifyListResponse;
import com.obmemex.sdklibrary.http.response.AccountReceivedGiftListResponse;
import com.obmemex.sdklibrary.http.response.AccountServiceDataResponse;
import com.obmemex.sdklibrary.http.response.BaseResponse;
import com.obmemex.sdklibrary.http.response.BindPhoneNumberResponse;
import com.obmemex.sdklibrary.http.response.InitResponse;
import com.obmemex.sdklibrary.http.response.LoginResponse;
import com.obmemex.sdklibrary.http.response.OrderStateCheckResponse;
import com.obmemex.sdklibrary.http.response.RandomAccountResponse;
import com.obmemex.sdklibrary.http.response.RechargeListResponse;
import com.obmemex.sdklibrary.http.response.SubmitRoleInfoResponse;
import com.obmemex.sdklibrary.http.response.UserInfoResponse;
import com.obmemex.sdklibrary.http.work.DataCallback;
import com.obmemex.sdklibrary.http.work.ProgressDataCallback;
import com.obmemex.sdklibrary.manager.CacheManager;
import com.obmemex.sdklibrary.manager.UserDataManager;
import com.obmemex.sdklibrary.param.GameParams;
import com.obmemex.sdklibrary.param.SDKParams;
import com.obmemex.sdklibrary.param.SdkOperateParams;
import com.obmemex.sdklibrary.util.BitmapUtil;
import com.obmemex.sdklibrary.util.HTLog;
import com.obmemex.sdklibrary.util.SharedPreferenceUtil;
import com.obmemex.sdklibrary.view.SDKViewManager;
import com.obmemex.sdklibrary.view.activity.LoginActivity;
import com.obmemex.sdklibrary.view.floatMenu.FloatView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class QLGamePlatform {
    /**
     * Lazily created shared instance. It is volatile so that the double-checked locking in
     * instance() never hands out a partly built object.
     */
    private static volatile QLGamePlatform mGamePlatform;
    /**
     * Does the actual HTTP work for every request here. It also keeps the init state that
     * checkInit reads.
     */
    IQLGamePlatform mHelper;
    private SDKViewManager mViewManager;
    /**
     * Gets its value at field initialisation, so it is set before the constructor body runs.
     * sendLoginRequest still fetches it again if it is null.
     */
    private SDKEventManager mEventManager = SDKEventManager.instance();

    private UserDataManager mUserDataManager;
    private CacheManager mCacheManager;
    /**
     * In-memory login flag for this process only. Login, auto-login, register and mobile login set
     * it to true; logout and a successful password reset set it to false. Nothing restores it from
     * storage, so every new process starts logged out until one of those requests succeeds.
     */
    private boolean isLogin;
    public static LocalOrderInfo mOrderInfo;

    /**
     * Returns the single instance. Only the context passed on the very first call is used; later
     * calls ignore their argument. The second null check inside the lock stops two threads that
     * both saw null from building two instances.
     */
    public static QLGamePlatform instance(Context context) {
        if (mGamePlatform == null) {
            synchronized (QLGamePlatform.class) {
                if (mGamePlatform == null) {
                    mGamePlatform = new QLGamePlatform(context);
                }
            }
        }
        return mGamePlatform;
    }

    private QLGamePlatform(Context context) {
        // The application context is cast to Application. A context whose getApplicationContext is
        // not an Application would throw ClassCastException here.
        mViewManager = SDKViewManager.instance((Application) context.getApplicationContext());
        mHelper = QLGamePlatformHelper.instance(context);
        mUserDataManager = UserDataManager.instance(context);
        mCacheManager = CacheManager.instance(context);
    }

    /**
     * Single entry point for game-side operations, chosen by the operate string. Its payload is
     * taken from operateParams under the same key. operate must be non-null, because a switch on a
     * String dereferences it. An unknown operation string falls to the default branch and does
     * nothing.
     */
    public void execute(Context context, String operate, SdkOperateParams operateParams) {
        // Init is the only operation allowed before the helper reports a finished init. Every
        // other operation is dropped here with only a log line, and no event or callback follows.
        if (!TextUtils.equals(operate, "operate_init") && !checkInit()) {
            HTLog.d("-------没有初始化或者初始化失败，请先完成初始化---------");
            return;
        }
        switch (operate) {
            case "operate_init":
                init(context, operateParams.get(operate, null));
                break;
            case "operate_login":
                // Auto-login is used only when the last stored user still has a token. Otherwise
                // the manual login screen opens. This is also the guard that makes
                // sendAutoLoginRequest's non-null last user hold on this path.
                if (isNeedAutoLogin()) {

                    sendAutoLoginRequest(context);
                } else {//需要先选择登录方式
                    mViewManager.startActivity(LoginActivity.class);
                }
                break;
            // Server selection goes straight to the helper. It has no login check and no callback
            // at this level.
            case "operate_select_server":{
                SubmitServerData data = operateParams.get(operate, null);
                mHelper.submitServerData(context, data);
                break;

            }
            // This uses the private overload, which reports the result as a "logout event" rather
            // than through a callback.
            case "operate_logout":
                sendLogoutRequest(context);
                break;
            // The float menu is not opened here. A "show float" event is sent with no payload, so
            // whoever listens to the event manager must react to it.
            case "operate_float":
                if (checkLogin()) {
                    SDKEvent event = new SDKEvent("show float", null);
                    mEventManager.distribute(event);
                } else {
                    HTLog.e("请先登录");
                }
                break;
            // The payload is read before the login check. When not logged in, the player sees a
            // long toast and no request or error event is sent.
            case "operate_pay":
                PayInfo payInfo = operateParams.get(operate, null);
                if (checkLogin()) {

                    pay(context, payInfo);
                } else {
                    Toast.makeText(context, "请先登录", Toast.LENGTH_LONG).show();
                    HTLog.d("请先登录");
                }
                break;
            // The payload must be a SubmitRoleData, and submitData dereferences it without a null
            // check.
            case "operate_submit":
                submitData(context, operateParams.get(operate, null));
                break;
            default:
                break;
        }
    }

    /**
     * Delegates to the helper. In execute, this is what keeps every operation except init blocked
     * until init has completed.
     */
    private boolean checkInit() {
        return mHelper.isInit();
    }

    /**
     * Reads the in-memory flag only. A stored token alone does not count as logged in.
     */
    private boolean checkLogin() {
        return isLogin;
    }

    /**
     * Sends role data to the server and then calls the advertising hooks that match the reported
     * data type. The logs run before the uid check, so a null uid is still logged before the
     * method returns.
     */
    private void submitData(Context context, SubmitRoleData operateParam) {

        HTLog.d("角色信息提交 == " + operateParam.getUid());
        HTLog.d("角色信息提交 == " + operateParam.getRole_id());
        HTLog.d("角色信息提交 == " + operateParam.getRole_name());
        HTLog.d("角色信息提交 == " + operateParam.getRole_level());
        HTLog.d("角色信息提交 == " + operateParam.getDataType());
        // Without a uid, the player sees a short toast and nothing is sent. Only null is caught
        // here, so an empty uid still goes through.
        if (operateParam.getUid() == null) {
            Toast.makeText(context, "传入的角色信息中uid为空，请检查！", Toast.LENGTH_SHORT).show();
            return;
        }

        // The callback does not check the response state. Any success callback, even with a null
        // data object, broadcasts the event and runs the advertising hooks.
        mHelper.submitRoleData(context, operateParam, new DataCallback<SubmitRoleInfoResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, SubmitRoleInfoResponse data) {
                HTLog.e("上传信息接口data == " + data);
                // The event is sent before the hooks run, so listeners see the server response
                // even if a hook later throws.
                SDKEvent<SubmitRoleInfoResponse> submitDataEvent = new SDKEvent<SubmitRoleInfoResponse>("SubmitRoleData event", data);
                mEventManager.distribute(submitDataEvent);
                String dataType = operateParam.getDataType();
                int i = -1;
                // Maps the type string to an index for the second switch. Any string other than
                // the four listed leaves i at -1, and no hook runs. A null dataType makes this
                // switch throw.
                switch (dataType) {
                    case "createRole":
                        i = 0;
                        break;
                    case "enterGame":
                        i = 1;
                        break;
                    case "levelUp":
                        i = 2;
                        break;
                    case "logout":
                        i = 3;
                        break;
                }
                // Only createRole and levelUp reach the advertising helper. For example, dataType
                // "levelUp" gives i = 2, which calls onUpdateLevel. enterGame and logout end with
                // no further action.
                switch (i) {
                    case 0:

                        ADHelper.instance().onCreateRole(operateParam);
                        break;
                    case 1:
                        break;
                    case 2:

                        ADHelper.instance().onUpdateLevel(operateParam);
                        break;
                    case 3:

                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String s, Exception e) {

                HTLog.e("角色信息提交 onFailure:" + statusCode);
            }

            @Override
            public void onFinish() {
            }
        });

    }


    /**
     * Passes the game's JSON parameters to the helper. Success becomes an "init finish" event and
     * failure becomes an ERROR_INIT error event; the caller gets no direct return value.
     */
    public void init(Context context, JSONObject params) {

        mHelper.init(context, params, new SDKSimpleCallBack<InitInfo>() {
            @Override
            public void onSuccess(InitInfo initInfo) {

                // The state is set to "1" before broadcasting, so listeners can read success from
                // the InitInfo payload itself.
                initInfo.setState("1");
                SDKEvent<InitInfo> initEvent = new SDKEvent<InitInfo>("init finish", initInfo);
                mEventManager.distribute(initEvent);
            }

            @Override
            public void onFailed(String errorMsg) {
                sendErrorData(ErrorEntity.ERROR_TYPE.ERROR_INIT, errorMsg);
            }
        });

    }

    /**
     * Returns true only when a last user record exists and its token is non-empty. logoutUser
     * stores the current user with a null token, so if that record is the last user, this returns
     * false after a logout.
     */
    public boolean isNeedAutoLogin() {
        boolean needAutoLogin = false;
        if (mUserDataManager != null && mUserDataManager.getLastUserData() != null) {
            needAutoLogin = !TextUtils.isEmpty(mUserDataManager.getLastUserData().getToken());
            HTLog.d("needAutoLogin == " + needAutoLogin);
        }
        return needAutoLogin;
    }

    /**
     * Logs in with account name and password. On success it records the uid and socket flag in
     * SDKParams, saves the user, sets the login flag, applies the phone-hint and auth-close flags,
     * broadcasts "login event" and reports the login to the advertising helper. Any other result
     * ends in an ERROR_LOGIN error event.
     */
    public void sendLoginRequest(final Context context, final String userName, final String password) {
        mHelper.login(context, userName, password, new ProgressDataCallback<LoginResponse>
          (new DefaultHttpProgress(context, "正在登录...")) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, LoginResponse response) {
                try {
                    // A missing response or any state other than "1" counts as a failure.
                    // Exceptions thrown while reading a successful response, such as a null field,
                    // are caught below and reported the same way.
                    if (response != null && response.getState().equals("1")) {
                        LoginResponse.DataBean data = response.getData();
                        // These statics are shared across the SDK and are overwritten by every
                        // successful login, auto-login, register or mobile login.
                        SDKParams.SDK_UID=data.getUid();
                        SDKParams.SOCKET_CLOSE=data.getIs_socket();
                        //解析保存用户信息到本地
                        saveUser(userName, password, response);
                        // The login flag is set only after saveUser has returned. If saving
                        // throws, the catch reports a failure and the flag stays as it was.
                        isLogin = true;
                        // Only the exact string "true" turns the hint on. Any other value leaves
                        // FloatView.user_phone_hint at whatever an earlier call set. A null
                        // phone_hint throws and is turned into a failure by the catch.
                        if (data.getPhone_hint().equals("true")) {
                            FloatView.user_phone_hint = true;


                        }
                        // AUTH_CLOSE is changed only when the server sends the field: "1" gives 1
                        // and any other value gives 0. A missing field keeps the previous value.
                        if(data.getAuth_close()!=null){
                            if(data.getAuth_close().equals("1")){
                                SDKParams.AUTH_CLOSE=1;
                            }else{
                                SDKParams.AUTH_CLOSE=0;
                            }

                        }
                        HTLog.d("登录sucess == "+response.getData());
                        //返回登录成功事件
                        SDKEvent<LoginResponse> loginResponseEvent =
                          new SDKEvent<LoginResponse>("login event", response);
                        // The field is set at construction, but it is checked again here so the
                        // distribute call below cannot be made on null.
                        if(mEventManager==null){
                            mEventManager=SDKEventManager.instance();
                        }
                        HTLog.d("登录sucess ==1 "+response.getData());
                        mEventManager.distribute(loginResponseEvent);
                        HTLog.d("登录sucess ==2 "+response.getData());
                        // The advertising helper is told about the login only after the event has
                        // been broadcast.
                        ADHelper.instance().login("login", data.getUid());
                    } else {
                        // The server state becomes the failure status code. For example, state "3"
                        // calls onFailure(3, …). A missing response uses 1. A non-numeric state
                        // makes Integer.valueOf throw, and the catch turns that into status 1 with
                        // the exception text.
                        onFailure(response == null ? 1 : Integer.valueOf(response.getState()),
                                null, response == null ? "无返回数据" : response.getMsg(), null);
                    }
                } catch (Exception e) {
                    // Every exception thrown in the success path, including ones from listeners of
                    // the login event, is reported as a login failure with status 1.
                    onFailure(1, null, e.toString(), null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Exception e) {
                // The base class handler runs first, then the error event carries the server
                // message. When there is an exception, its text is added to the message.
                super.onFailure(statusCode, headers, responseString, e);
                HTLog.d("登录fales statusCode == "+statusCode+"  responseString:"+responseString);
                sendErrorData(ErrorEntity.ERROR_TYPE.ERROR_LOGIN, e != null ? responseString + e.toString() : responseString);
            }
        });
    }

    /**
     * Logs in again with the stored uid and token of the last user. The last user must exist;
     * execute only calls this when isNeedAutoLogin is true. It differs from sendLoginRequest in a
     * few ways: saveUser gets no name or password, the advertising login comes before saveUser,
     * and the auth-close flag is left unchanged.
     */
    public void sendAutoLoginRequest(final Context context) {
        UserData userData = mUserDataManager.getLastUserData();
        String uid = userData.getUid();
        String token = userData.getToken();
        String userName = userData.getUserName();


        // userName is read above, but the request sends only uid and token.
        mHelper.autoLogin(context, uid, token, new ProgressDataCallback<LoginResponse>
          (new DefaultHttpProgress(context, "正在登录...")) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, LoginResponse response) {
                try {
                    // Same rule as manual login: only state "1" with a response counts. Everything
                    // else goes through onFailure, which also sends the user to the login screen.
                    if (response != null && response.getState().equals("1")) {

                        SDKParams.SDK_UID=response.getData().getUid();
                        LoginResponse.DataBean data = response.getData();
                        HTLog.d("autoLogin == "+response.getData());
                        SDKParams.SOCKET_CLOSE=data.getIs_socket();
                        ADHelper.instance().login("login", response.getData().getUid());
                        // Null name and password mean an existing local record keeps its stored
                        // credentials. A record created fresh here would have neither.
                        saveUser(null, null, response);
                        isLogin = true;
                        if (response.getData().getPhone_hint().equals("true")) {
                            FloatView.user_phone_hint = true;
                        }
                        HTLog.d(">>>>>>>>>登录成功 == ");
                        //返回登录成功事件
                        SDKEvent<LoginResponse> loginResponseEvent =
                          new SDKEvent<LoginResponse>("login event", response);
                        mEventManager.distribute(loginResponseEvent);
                    } else {
                        onFailure(response == null ? 1 : Integer.valueOf(response.getState()),
                                null, response == null ? "无返回数据" : response.getMsg(), null);
                    }
                } catch (Exception e) {
                    onFailure(1, null, e.toString(), null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Exception e) {
                super.onFailure(statusCode, headers, responseString, e);
                sendErrorData(ErrorEntity.ERROR_TYPE.ERROR_LOGIN, e != null ? responseString + e.toString() : responseString);
                // A failed auto-login opens the manual login screen after the error event. An
                // expired token therefore falls back to asking the user to log in.
                mViewManager.startActivity(LoginActivity.class);
            }
        });
    }

    /**
     * 随机申请一个账号
     *
     * @param context
     */
    public void sendRandomAccountRequest(final Context context) {
        // The response arrives as a raw string and is parsed here with fastjson, not by the
        // callback type. Success becomes a "register account event". Failures send an error event
        // with no type.
        mHelper.getRandomAccount(context, new ProgressDataCallback<String>
          (new DefaultHttpProgress(context, "正在申请账户")) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // An empty or null body is reported as "no data" with status 1 before any parsing
                // is tried.
                if (TextUtils.isEmpty(responseString)) {
                    onFailure(1, null, "无返回数据", null);
                } else {
                    // There is no try block around the parsing. Errors from parsing or reading the
                    // state are thrown out of this callback instead of going through onFailure.
                    RandomAccountResponse response = JSON.toJavaObject(JSON.parseObject(responseString), RandomAccountResponse.class);
                    if (response.getState().equals("1")) {
                        //返回随机账号申请事件
                        SDKEvent<RandomAccountResponse> loginResponseEvent =
                          new SDKEvent<RandomAccountResponse>("register account event", response);
                        mEventManager.distribute(loginResponseEvent);
                    } else {
                        // A non-"1" state is passed on as the numeric status, for example state
                        // "2" calls onFailure(2, …).
                        onFailure(Integer.valueOf(response.getState()),
                                null, response.getMsg(), null);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Exception e) {
                super.onFailure(statusCode, headers, responseString, e);
                // Unlike login, these errors carry no error type, so listeners get a null type.
                sendErrorData(null, e != null ? responseString + e.toString() : responseString);
            }
        });
    }

    /**
     * 发送验证码
     *
     * @param context
     * @param type
     * @param userPhone 用户手机号
     */
    public void sendVerifyCodeRequest(final Context context, int type, final String userPhone) {

        // The type value decides what the code is for; this class passes it on to the helper
        // without checking it.
        HTLog.e("验证码发送请求,type = " + type + ";userPhone = " + userPhone);
        mHelper.getVerifyCode(context, type, userPhone, new ProgressDataCallback<BindPhoneNumberResponse>
          (new DefaultHttpProgress(context, "正在发送验证码")) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, BindPhoneNumberResponse response) {
                HTLog.i("sendVerifyCode", response == null ? "无返回数据" : response.getState() + " = " + response.getPhone());
                try {
                    // A successful send is broadcast as "verify code event". Missing responses,
                    // other states and exceptions all end in an untyped error event.
                    if (response != null && response.getState().equals("1")) {
                        SDKEvent<BindPhoneNumberResponse> sendVerifyEvent = new SDKEvent<BindPhoneNumberResponse>("verify code event", response);
                        mEventManager.distribute(sendVerifyEvent);
                    } else {
                        onFailure(response == null ? 1 : Integer.valueOf(response.getState()),
                                null, response == null ? "无返回数据" : response.getMsg(), null);
                    }
                } catch (Exception e) {
                    onFailure(1, null, e.toString(), null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Exception e) {
                super.onFailure(statusCode, headers, responseString, e);
                HTLog.e("sendVerifyCode", "statusCode is:" + statusCode + " ,responseString is:" + responseString);
                sendErrorData(null, e != null ? responseString + e.toString() : responseString);
            }
        });
    }

    /**
     * 注册
     *
     * @param context
     * @param userName
     * @param password
     */
    public void sendRegisterRequest(final Context context, final String userName, final String password, final View view) {
        // Registers a new account. On success it does the same SDKParams, saveUser and login-flag
        // steps as login, reports the registration to the advertising helper, and broadcasts
        // "register event". The view is optional and, if given, is saved as a photo after
        // registration succeeds.
        mHelper.register(context, userName, password, new ProgressDataCallback<LoginResponse>
          (new DefaultHttpProgress(context, "正在注册...")) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, LoginResponse response) {
                try {
                    if (response != null && response.getState().equals("1")) {
                        SDKParams.SDK_UID=response.getData().getUid();
                        SDKParams.SOCKET_CLOSE=response.getData().getIs_socket();
                        ADHelper.instance().register("register", response.getData().getUid());
                        saveUser(userName, password, response);
                        isLogin = true;
                        // Only for this game id, a counter in shared preferences counts successful
                        // registrations on the device. For example, a stored 2 becomes 3. Other
                        // games never touch the key.
                        if (GameParams.GAME_ID.equals("407")) {
                            int count = (int) SharedPreferenceUtil.getPreference(context, "REGISTER_STATUS", 0);
                            SharedPreferenceUtil.savePreference(context, "REGISTER_STATUS", count + 1);
                        }
                        // The picture is saved before the event is broadcast. An exception from
                        // saving ends in the catch and a failure report, even though the account
                        // was already created and saved.
                        if (view != null) {
                            BitmapUtil.savePhoto(context, view);
                        }
                        SDKEvent<LoginResponse> registerEvent = new SDKEvent<LoginResponse>("register event", response);
                        mEventManager.distribute(registerEvent);
                    } else {
                        onFailure(response == null ? 1 : Integer.valueOf(response.getState()),
                                null, response == null ? "无返回数据" : response.getMsg(), null);
                    }
                } catch (Exception e) {
                    // Unlike the other handlers, the failure text depends on whether a response
                    // arrived: with one it is the exception text, without one it is the "no data"
                    // message.
                    onFailure(1, null, response != null ? e.toString() : "无返回数据", null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Exception e) {
                super.onFailure(statusCode, headers, responseString, e);
                HTLog.e(responseString);
                sendErrorData(ErrorEntity.ERROR_TYPE.ERROR_REGISTER, e != null ? responseString + e.toString() : responseString);
            }
        });
    }

    /**
     * 手机登录接口
     *
     * @param context
     * @param userName
     * @param password
     * @param verifyCode
     */
    public void sendMobileLoginRequest(final Context context, final String userName, final String password, final String verifyCode) {
        // Logs in with phone number, password and verification code, and applies the same success
        // steps as registration. The result is broadcast as "mobile login event", and phone-hint
        // and auth-close flags are not touched.
        mHelper.mobileLogin(context, userName, password, verifyCode, new ProgressDataCallback<LoginResponse>
          (new DefaultHttpProgress(context, "正在登录...")) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, LoginResponse response) {
                try {
                    if (response != null && response.getState().equals("1")) {
                        SDKParams.SDK_UID=response.getData().getUid();
                        SDKParams.SOCKET_CLOSE=response.getData().getIs_socket();
                        // The advertising helper gets the register call with the type "mobile",
                        // not a login call.
                        ADHelper.instance().register("mobile", response.getData().getUid());
                        saveUser(userName, password, response);
                        isLogin = true;
                        SDKEvent<LoginResponse> registerEvent = new SDKEvent<LoginResponse>("mobile login event", response);
                        mEventManager.distribute(registerEvent);
                    } else {
                        onFailure(response == null ? 1 : Integer.valueOf(response.getState()),
                                null, response == null ? "无返回数据" : response.getMsg(), null);
                    }
                } catch (Exception e) {
                    onFailure(1, null, e.toString(), null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Exception e) {
                super.onFailure(statusCode, headers, responseString, e);
                sendErrorData(ErrorEntity.ERROR_TYPE.ERROR_LOGIN, e != null ? responseString + e.toString() : responseString);
            }
        });
    }

    /**
     * 支付
     *
     * @param context
     * @param params
     */
    public void pay(Context context, PayInfo params) {
        // Logs every payment field for debugging before handing off. No field is checked here, and
        // a null params throws on the first getter.
        HTLog.e("示例支付，客户端传入的参数： ");
        HTLog.e(" ;uid = " + params.getUid());
        HTLog.e(" ;serverId = " + params.getServer_id());
        HTLog.e(" ;roleId = " + params.getRole_id());
        HTLog.e(" ;roleName = " + params.getRole_name());
        HTLog.e(" ;roleLevel = " + params.getRole_level());
        HTLog.e(" ;money = " + params.getTotal_fee());
        HTLog.e(" ;cpOrderId = " + params.getCp_order_num());
        HTLog.e(" ;ext = " + params.getExt());
        HTLog.e(" ;appstoreId = " + params.getAppstore_id());
        // The helper owns the whole payment flow. Its result does not come back through this
        // method.
        mHelper.pay(context, params);
    }

    /**
     * Fetches the current user's profile only to update the phone-bind hint. With no current user,
     * nothing is sent and no error is reported.
     */
    public void sendUserInfoRequest(Context context) {
        if (mUserDataManager == null) {
            mUserDataManager = UserDataManager.instance(context);
        }
        // getCurrentUser is set by saveUser and cleared by logoutUser, so this is null before
        // login and after logout.
        UserData userData = mUserDataManager.getCurrentUser();
        if (userData != null) {
            String uid = userData.getUid();
            String token = userData.getToken();
            mHelper.getUserInfo(context, uid, token, new ProgressDataCallback<UserInfoResponse>
              (new DefaultHttpProgress(context, "正在请求用户信息...")) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, UserInfoResponse response) {
                    super.onSuccess(statusCode, headers, response);
                    // A null response goes through this class's own onFailure, which only logs. No
                    // error event is sent for it.
                    if (response == null) {
                        onFailure(statusCode, headers, "返回的用户信息为空！", null);
                    } else {

                        UserInfoResponse.DataBean data = response.getData();
                        if (data != null) {
                            // Here the hint is compared with "1", while the login responses use
                            // "true". The flag is set to false for any other value, and the hint
                            // view is shown only when it is true.
                            FloatView.user_phone_hint = data.getPhone_hint().equals("1");
                            if (FloatView.user_phone_hint) {
                                mViewManager.showPhoneHint();
                            }
                        }
                    }


                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Exception e) {
                    super.onFailure(statusCode, headers, responseString, e);
                    HTLog.e("获取用户信息接口请求失败 == " + responseString);

                }
            });
        }
    }

    /**
     * 绑定手机
     *
     * @param context
     * @param phone
     * @param verifyCode
     */
    public void sendBindPhoneRequest(final Context context, String phone, String verifyCode, final SDKSimpleCallBack bindPhoneNumberCallback) {
        // This method and the other account actions below share the same guard: with no current
        // user they send an untyped error event asking the user to log in again and make no
        // request.
        final UserData userData = mUserDataManager.getCurrentUser();
        if (userData == null) {
            sendErrorData(null, "当前用户未登录或登录已失效，请重新登录");
            return;
        }
        String uid = userData.getUid();
        String token = userData.getToken();
        mHelper.bindPhone(context, uid, token, phone, verifyCode, new ProgressDataCallback<BindPhoneNumberResponse>
          (new DefaultHttpProgress(context, "正在绑定手机")) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, BindPhoneNumberResponse response) {
                HTLog.e("绑定成功 = " + (response == null ? null : response.getState() + ";msg = " + response.getMsg()));
                try {
                    // The current user is read again when the response arrives, so the flag is
                    // written to whoever is logged in at that moment. If nobody is, a state "1"
                    // response falls into onFailure with status 1 and the server message.
                    UserData newUserData = mUserDataManager.getCurrentUser();
                    // The order of steps is: mark the local record as phone-bound, persist it,
                    // broadcast "bind mobile event", then notify the caller. An exception at any
                    // step skips the rest and becomes an error event.
                    if (response != null && response.getState().equals("1") && newUserData != null) {
                        newUserData.setPhone(true);
                        mUserDataManager.updateUserData(newUserData);
                        SDKEvent<BindPhoneNumberResponse> bindPhoneNumberEvent = new SDKEvent<BindPhoneNumberResponse>("bind mobile event", response);
                        mEventManager.distribute(bindPhoneNumberEvent);
                        // The caller's callback is called only on success. Failures go to the
                        // error event and never to this callback.
                        bindPhoneNumberCallback.onSuccess(response);
                    } else {
                        onFailure(response == null ? 1 : Integer.valueOf(response.getState()),
                                null, response == null ? "无返回数据" : response.getMsg(), null);
                    }
                } catch (Exception e) {
                    onFailure(1, null, e.toString(), null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Exception e) {
                super.onFailure(statusCode, headers, responseString, e);
                sendErrorData(null, e != null ? responseString + e.toString() : responseString);
            }
        });
    }

    /**
     * 解除绑定
     *
     * @param context
     * @param phone
     * @param verifyCode
     */
    public void sendUnBindPhoneRequest(final Context context, String phone, String verifyCode, String secondCode, final SDKSimpleCallBack unbindPhoneNumberCallback) {
        // Same shape as binding, with the second code also passed to the helper. On success the
        // local phone flag is cleared and "unbind mobile event" is broadcast.
        final UserData userData = mUserDataManager.getCurrentUser();
        if (userData == null) {
            sendErrorData(null, "当前用户未登录或登录已失效，请重新登录");
            return;
        }
        String uid = userData.getUid();
        String token = userData.getToken();
        mHelper.unBindPhone(context, uid, token, phone, verifyCode, secondCode, new ProgressDataCallback<BindPhoneNumberResponse>
          (new DefaultHttpProgress(context, "正在解绑手机")) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, BindPhoneNumberResponse response) {
                HTLog.e("解绑成功 = " + (response == null ? null : response.getState() + ";msg = " + response.getMsg()));
                try {
                    UserData newUserData = mUserDataManager.getCurrentUser();
                    if (response != null && response.getState().equals("1") && newUserData != null) {
                        // Clears the flag on the user record read at response time, not on the one
                        // checked before the request.
                        newUserData.setPhone(false);
                        mUserDataManager.updateUserData(newUserData);
                        SDKEvent<BindPhoneNumberResponse> unbindPhoneNumberEvent = new SDKEvent<BindPhoneNumberResponse>("unbind mobile event", response);
                        mEventManager.distribute(unbindPhoneNumberEvent);
                        unbindPhoneNumberCallback.onSuccess(response);
                    } else {
                        onFailure(response == null ? 1 : Integer.valueOf(response.getState()),
                                null, response == null ? "无返回数据" : response.getMsg(), null);
                    }
                } catch (Exception e) {
                    onFailure(1, null, e.toString(), null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Exception e) {
                super.onFailure(statusCode, headers, responseString, e);
                sendErrorData(null, e != null ? responseString + e.toString() : responseString);
            }
        });
    }

    /**
     * @param context
     * @param oldPwd
     * @param newPwd
     * @param refreshCallback
     */
    public void sendChangePwdRequest(final Context context, final String oldPwd, final String newPwd, final SDKSimpleCallBack refreshCallback) {
        // Changes the password on the server. On success it stores the new password in the user
        // record taken before the request. Note that this record may no longer be the current user
        // by the time the response arrives.
        final UserData userData = mUserDataManager.getCurrentUser();
        if (userData == null) {
            sendErrorData(null, "当前用户未登录或登录已失效，请重新登录");
            return;
        }
        String uid = userData.getUid();
        String token = userData.getToken();
        mHelper.changePwd(context, uid, token, oldPwd, newPwd, new ProgressDataCallback<BindPhoneNumberResponse>
          (new DefaultHttpProgress(context, "正在修改密码")) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, BindPhoneNumberResponse response) {
                try {
                    if (response != null && response.getState().equals("1")) {
                        // userData was checked before the request and is final, so this condition
                        // always holds here.
                        if (userData != null) {
                            userData.setPwd(newPwd);
                            mUserDataManager.updateUserData(userData);
                            SDKEvent<BindPhoneNumberResponse> changePwdEvent = new SDKEvent<BindPhoneNumberResponse>("change pwd event", response);
                            mEventManager.distribute(changePwdEvent);
                            refreshCallback.onSuccess(response);
                        }
                    } else {
                        onFailure(response == null ? 1 : Integer.valueOf(response.getState()),
                                null, response == null ? "无返回数据" : response.getMsg(), null);
                    }
                } catch (Exception e) {
                    onFailure(1, null, e.toString(), null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Exception e) {
                super.onFailure(statusCode, headers, responseString, e);
                sendErrorData(null, e != null ? responseString + e.toString() : responseString);
            }
        });
    }

    /***
     * 绑定身份证信息接口
     *
     * @param context
     * @param realName
     * @param idCardNumber
     * @param bindCallback
     */
    public void sendBindIDCardRequest(final Context context, String realName, String idCardNumber, final SDKSimpleCallBack bindCallback) {
        // Binds real-name identity data. On success the captured user record is marked as
        // authenticated and saved, "bind id event" is broadcast, and then the caller's callback
        // runs.
        final UserData userData = mUserDataManager.getCurrentUser();
        if (userData == null) {
            sendErrorData(null, "当前用户未登录或登录已失效，请重新登录");
            return;
        }
        String uid = userData.getUid();
        String token = userData.getToken();
        mHelper.bindIDCard(context, uid, token, realName, idCardNumber, new ProgressDataCallback<BindPhoneNumberResponse>
          (new DefaultHttpProgress(context, "正在绑定身份证")) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, BindPhoneNumberResponse response) {
                try {
                    if (response != null && response.getState().equals("1")) {
                        if (userData != null) {
                            // Only the auth flag is stored locally; the name and ID number are not
                            // kept in UserData.
                            userData.setAuth(true);
                            mUserDataManager.updateUserData(userData);
                            SDKEvent<BindPhoneNumberResponse> bindIdCardEvent = new SDKEvent<BindPhoneNumberResponse>("bind id event", response);
                            mEventManager.distribute(bindIdCardEvent);
                            bindCallback.onSuccess(response);
                        }
                    } else {
                        onFailure(response == null ? 1 : Integer.valueOf(response.getState()),
                                null, response == null ? "无返回数据" : response.getMsg(), null);
                    }
                } catch (Exception e) {
                    onFailure(1, null, e.toString(), null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Exception e) {
                super.onFailure(statusCode, headers, responseString, e);
                sendErrorData(null, e != null ? responseString + e.toString() : responseString);
            }
        });
    }

    /**
     * Resets a password with a verification code and needs no logged-in user. Success does not
     * raise an event of its own: it goes straight into a normal login with the new password.
     */
    public void sendResetPwdRequest(final Context context, final String userName, final String password, final String verifyCode) {
        mHelper.resetPwd(context, userName, password, verifyCode, new ProgressDataCallback<BindPhoneNumberResponse>
          (new DefaultHttpProgress(context, "正在重置密码")) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, BindPhoneNumberResponse response) {
                try {
                    if (response != null && response.getState().equals("1")) {
                        // The flag is cleared before the new login, so if that login fails the
                        // process stays logged out. The outcome then arrives as a "login event" or
                        // an ERROR_LOGIN error event.
                        isLogin = false;
                        sendLoginRequest(context, userName, password);
                    } else {
                        onFailure(response == null ? 1 : Integer.valueOf(response.getState()),
                                null, response == null ? "无返回数据" : response.getMsg(), null);
                    }
                } catch (Exception e) {
                    onFailure(1, null, e.toString(), null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Exception e) {
                super.onFailure(statusCode, headers, responseString, e);
                sendErrorData(null, e != null ? responseString + e.toString() : responseString);
            }
        });
    }

    /**
     * Sends a log request and ignores every callback, so its result is never seen by this class.
     */
    private void sendLog(Context context, SubmitRequest request) {
        mHelper.sendLog(context, request, new DataCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, Object data) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Exception e) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Public logout that reports to the caller instead of broadcasting. The current user must have
     * a non-empty uid and token. Otherwise an ERROR_LOGOUT error event is sent, no request is
     * made, and the caller's callback is never called.
     */
    public void sendLogoutRequest(final Context context, final SDKNormalCallback callBack) {
        if (mUserDataManager == null) {
            mUserDataManager = UserDataManager.instance(context);
        }
        final UserData userData = mUserDataManager.getCurrentUser();
        String uid = userData == null ? null : userData.getUid();
        final String token = userData == null ? null : userData.getToken();
        HTLog.e("uid = " + uid);
        // An empty token is treated like a missing one. Because logoutUser clears the token, a
        // second logout after a successful one stops here.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
            sendErrorData(ErrorEntity.ERROR_TYPE.ERROR_LOGOUT, "uid或者token为空，uid是：" + uid + ",token是：" + token + "。");
            return;
        }

        mHelper.logout(context, uid, token, new DataCallback<BaseResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, BaseResponse response) {

                // The login flag and the advertising logout are applied on any success callback,
                // before the response is checked. A null response therefore still logs the session
                // out in memory.
                isLogin = false;
                ADHelper.instance().logout();
                HTLog.e("注销成功 = " + response);
                // The local user is cleared and the caller told only when there is a response. Its
                // state is logged but not checked, so any returned state counts as success.
                if (response != null) {
                    HTLog.e("注销 state = " + response.getState());
                    HTLog.e("注销 msg = " + response.getMsg());
                    logoutUser();
                    callBack.onSuccess(null);
                } else {
                    // A null response is reported as a failure to the caller even though isLogin
                    // was already set to false above.
                    onFailure(statusCode, headers, "无返回数据", null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Exception e) {
                sendErrorData(ErrorEntity.ERROR_TYPE.ERROR_LOGOUT, e != null ? responseString + e.toString() : responseString);
                // Both the error event and the caller's failure callback fire, with a fixed
                // failure message for the caller.
                callBack.onFailed("注销失败");
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Logout used by execute. It is the same as the public overload except that success is
     * broadcast as "logout event" and a null response produces no event at all.
     */
    private void sendLogoutRequest(final Context context) {
        if (mUserDataManager == null) {
            mUserDataManager = UserDataManager.instance(context);
        }
        final UserData userData = mUserDataManager.getCurrentUser();
        String uid = userData == null ? null : userData.getUid();
        final String token = userData == null ? null : userData.getToken();
        HTLog.e("uid = " + uid);
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
            sendErrorData(ErrorEntity.ERROR_TYPE.ERROR_LOGOUT, "uid或者token为空，uid是：" + uid + ",token是：" + token + "。");
            return;
        }
        mHelper.logout(context, uid, token, new DataCallback<BaseResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, BaseResponse response) {

                // As in the public overload, the session flag drops before the response is
                // checked.
                isLogin = false;
                ADHelper.instance().logout();
                HTLog.e("注销成功 = " + response);
                if (response != null) {
                    HTLog.e("注销 state = " + response.getState());
                    HTLog.e("注销 msg = " + response.getMsg());
                    logoutUser();
                    // Broadcast only after logoutUser, so listeners see no current user.
                    SDKEvent<BaseResponse> logoutResponseEvent = new SDKEvent<BaseResponse>("logout event", response);
                    mEventManager.distribute(logoutResponseEvent);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Exception e) {
                sendErrorData(ErrorEntity.ERROR_TYPE.ERROR_LOGOUT, e != null ? responseString + e.toString() : responseString);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Loads the current user's gift list. On success the full response is cached and its data list
     * is passed to the caller. Every failure goes only to the caller's onFailed, with no error
     * event.
     */
    public void sendGetGiftListRequest(final Context context, final SDKSimpleCallBack<List<AccountGiftListResponse.GiftData>> callBack) {
        final UserData userData = mUserDataManager.getCurrentUser();
        if (userData == null) {
            sendErrorData(null, "当前用户未登录或登录已失效，请重新登录");
            return;
        }
        String uid = userData.getUid();
        String token = userData.getToken();

        mHelper.getGiftList(context, uid, token, new DataCallback<AccountGiftListResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, AccountGiftListResponse response) {
                try {
                    if (response != null && response.getState().equals("1")) {
                        // The whole response is cached, not just the list. The cache is written
                        // before the caller is notified.
                        mCacheManager.setGiftCache(response);
                        callBack.onSuccess(response.getData());
                    } else {
                        onFailure(response == null ? 1 : Integer.valueOf(response.getState()),
                                null, response == null ? "无返回数据" : response.getMsg(), null);
                    }
                } catch (Exception e) {
                    onFailure(1, null, e.toString(), null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Exception e) {
                // Server messages, the "no data" text and exception texts all reach the caller
                // here. The status code is dropped.
                callBack.onFailed(responseString);

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Loads the gifts the user has already received. A state "1" response with null data is also
     * treated as a failure.
     */
    public void sendGetReceivedGiftListRequest(final Context context, final SDKSimpleCallBack<List<AccountReceivedGiftListResponse.GiftData>> callBack) {
        final UserData userData = mUserDataManager.getCurrentUser();
        if (userData == null) {
            sendErrorData(null, "当前用户未登录或登录已失效，请重新登录");
            return;
        }
        String uid = userData.getUid();
        String token = userData.getToken();

        mHelper.getReceivedGiftList(context, uid, token, new DataCallback<AccountReceivedGiftListResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, AccountReceivedGiftListResponse response) {

                try {
                    // When data is null but the state is "1", the failure status becomes 1 and the
                    // message is the server message. The list is not cached.
                    if (response != null && response.getState().equals("1") && response.getData() != null) {
                        callBack.onSuccess(response.getData());
                    } else {
                        onFailure(response == null ? 1 : Integer.valueOf(response.getState()),
                                null, response == null ? "无返回数据" : response.getMsg(), null);
                    }
                } catch (Exception e) {
                    // Any exception is logged with the empty-list message, whatever actually
                    // caused it.
                    HTLog.e("礼包列表请求成功，但GiftList为空");
                    onFailure(1, null, e.toString(), null);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Exception e) {
                callBack.onFailed(responseString);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Claims one gift. The id is sent as its decimal string, for example 42 becomes "42". The
     * caller gets onSuccess(null) on state "1", and the server message or exception text
     * otherwise.
     */
    public void receiveGift(final Context context, int giftId, final SDKSimpleCallBack<BaseResponse> callBack) {
        final UserData userData = mUserDataManager.getCurrentUser();
        if (userData == null) {
            sendErrorData(null, "当前用户未登录或登录已失效，请重新登录");
            return;
        }
        String uid = userData.getUid();
        String token = userData.getToken();
        // This call shows a progress dialog, unlike the list requests, which use a plain
        // DataCallback without one.
        mHelper.receiveGift(context, uid, token, String.valueOf(giftId), new ProgressDataCallback<BaseResponse>
          (new DefaultHttpProgress(context, "正在获取礼包列表")) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, BaseResponse response) {
                try {
                    if (response != null && response.getState().equals("1")) {
                        callBack.onSuccess(null);

                    } else {
                        onFailure(response == null ? 1 : Integer.valueOf(response.getState()),
                                null, response == null ? "无返回数据" : response.getMsg(), null);
                    }
                } catch (Exception e) {
                    onFailure(1, null, e.toString(), null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Exception e) {
                super.onFailure(statusCode, headers, responseString, e);
                callBack.onFailed(responseString);
            }
        });
    }

    /**
     * Loads one page of recharge records. The page index is passed to the helper unchanged, with
     * no range check, and the page data goes to the caller without being cached.
     */
    public void getRechargeList(final Context context, int pageIndex, final SDKSimpleCallBack<RechargeListResponse.DataBeanX> callBack) {
        final UserData userData = mUserDataManager.getCurrentUser();
        if (userData == null) {
            sendErrorData(null, "当前用户未登录或登录已失效，请重新登录");
            return;
        }
        String uid = userData.getUid();
        String token = userData.getToken();
        mHelper.getRechargeList(context, uid, token, pageIndex, new DataCallback<RechargeListResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, RechargeListResponse response) {
                try {
                    if (response != null && response.getState().equals("1")) {
                        callBack.onSuccess(response.getData());

                    } else {
                        onFailure(response == null ? 1 : Integer.valueOf(response.getState()),
                                null, response == null ? "无返回数据" : response.getMsg(), null);
                    }
                } catch (Exception e) {
                    onFailure(1, null, e.toString(), null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Exception e) {
                callBack.onFailed(responseString);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Loads one page of articles of the given type. Type and page go to the helper unchanged, and
     * results go only to the caller's callback.
     */
    public void getArticleList(final Context context, int type, int page, final SDKSimpleCallBack<AccountNotifyListResponse.DataBeanX> callBack) {
        final UserData userData = mUserDataManager.getCurrentUser();
        if (userData == null) {
            sendErrorData(null, "当前用户未登录或登录已失效，请重新登录");
            return;
        }
        String uid = userData.getUid();
        String token = userData.getToken();
        mHelper.getArticleList(context, uid, token, type, page, new DataCallback<AccountNotifyListResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, AccountNotifyListResponse response) {
                try {
                    if (response != null && response.getState().equals("1")) {
                        callBack.onSuccess(response.getData());
                    } else {
                        onFailure(response == null ? 1 : Integer.valueOf(response.getState()),
                                null, response == null ? "无返回数据" : response.getMsg(), null);
                    }
                } catch (Exception e) {
                    onFailure(1, null, e.toString(), null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Exception e) {
                callBack.onFailed(responseString);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Loads VIP service data for the logged-in user. On success it caches the data block and then
     * passes the same object to the caller.
     */
    public void getVipServiceData(final Context context, final SDKSimpleCallBack<AccountServiceDataResponse.DataBean> callBack) {
        final UserData userData = mUserDataManager.getCurrentUser();
        if (userData == null) {
            sendErrorData(null, "当前用户未登录或登录已失效，请重新登录");
            return;
        }
        String uid = userData.getUid();
        String token = userData.getToken();
        mHelper.getVipServiceData(context, uid, token, new DataCallback<AccountServiceDataResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, AccountServiceDataResponse response) {
                try {
                    if (response != null && response.getState().equals("1")) {
                        mCacheManager.setVipServiceCache(response.getData());
                        callBack.onSuccess(response.getData());
                    } else {
                        onFailure(response == null ? 1 : Integer.valueOf(response.getState()),
                                null, response == null ? "无返回数据" : response.getMsg(), null);
                    }
                } catch (Exception e) {
                    // A NullPointerException, such as one from a missing state field, is reported
                    // as "no data" and not with the exception text. Other exceptions keep their
                    // text.
                    onFailure(1, null, !(e instanceof NullPointerException) ? e.toString() : "无返回数据", null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Exception e) {
                callBack.onFailed(responseString);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Loads general service data, with no logged-in user needed. On success it fills the service
     * cache, which is separate from the VIP cache, before notifying the caller.
     */
    public void getServiceData(final Context context, final SDKSimpleCallBack<AccountServiceDataResponse.DataBean> callBack) {
        mHelper.getServiceData(context, new DataCallback<AccountServiceDataResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, AccountServiceDataResponse response) {
                try {
                    if (response != null && response.getState().equals("1")) {
                        mCacheManager.setServiceCache(response.getData());
                        callBack.onSuccess(response.getData());
                    } else {
                        onFailure(response == null ? 1 : Integer.valueOf(response.getState()),
                                null, response == null ? "无返回数据" : response.getMsg(), null);
                    }
                } catch (Exception e) {
                    onFailure(1, null, e.toString(), null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Exception e) {
                callBack.onFailed(responseString);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Passes the caller's callback straight to the helper, which decides how update data is
     * produced.
     */
    public void getUpdateData(Context context, SDKSimpleCallBack<InitResponse.DataBean.UpdateBean> callBack) {
        mHelper.getUpdateData(context, callBack);
    }

    /**
     * Ends the local session: the current user must exist, since its fields are read without a
     * null check. Its token is wiped and saved, and then the current user is cleared.
     */
    private void logoutUser() {
        UserData userData = mUserDataManager.getCurrentUser();
        HTLog.e("注销前用户 = " + userData.getUid() + ";username = " + userData.getUserName());
        // The record stays in storage with its name and password, but with a null token.
        // isNeedAutoLogin reads the token, which is what stops auto-login for this record.
        userData.setToken(null);
        mUserDataManager.updateUserData(userData);
        // Cleared after the update so that the record saved is the one that was current.
        mUserDataManager.setCurrentUser(null);
    }

    /**
     * Creates or refreshes the local record for the uid in the response and makes it the current
     * user. The response and its data must be non-null. Auth and phone must also be non-null
     * strings, since equals is called on them.
     */
    public void saveUser(String userName, String password, LoginResponse response) {
        LoginResponse.DataBean data = response.getData();
        String uid = data.getUid();
        // Looks up by uid, so logging into the same account twice reuses one record and never
        // creates a duplicate.
        UserData localUserData = mUserDataManager.getUserData(uid);
        // Name, password and register time are set only for a new record. An existing record keeps
        // its stored values even when new ones are passed in.
        if (localUserData == null) {
            localUserData = new UserData();
            localUserData.setUserName(userName);
            localUserData.setUid(uid);
            localUserData.setPwd(password);
            localUserData.setRegisterTime(localTime());
        }
        // Token and flags are refreshed on every call. Auth and phone are true only for the exact
        // string "true".
        localUserData.setToken(data.getToken());
        localUserData.setAuth(data.getAuth().equals("true"));
        localUserData.setPhone(data.getPhone().equals("true"));
        localUserData.setVip(data.isVip());
        mUserDataManager.updateUserData(localUserData);
        mUserDataManager.setCurrentUser(localUserData);
    }

    /**
     * Formats the device's current local date as eight digits, year then month then day. It is
     * used as the register time of new user records.
     */
    private static String localTime() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
    }


    /**
     * Wraps an error into an ErrorEntity with state "0" and broadcasts it as "error event". The
     * type may be null, and several callers pass null.
     */
    private void sendErrorData(ErrorEntity.ERROR_TYPE type, String errorMsg) {

        ErrorEntity entity = new ErrorEntity();
        entity.setState("0");
        entity.setErrorType(type);
        entity.setErrorMsg(errorMsg);
        SDKEvent<ErrorEntity> errorDataEvent = new SDKEvent<ErrorEntity>("error event", entity);
        mEventManager.distribute(errorDataEvent);
    }

    /**
     * Records in shared preferences that this device has registered. The in-memory SDKParams flag
     * is refreshed from that preference. A current user must exist, since its uid is read without
     * a null check.
     */
    private void sendRegisterAndLoginCallback(Context context, String type, String gameId) {
        final UserDataManager userDataManager = UserDataManager.instance(context);
        UserData nowUserData = userDataManager.getCurrentUser();
        String uid = nowUserData.getUid();
        switch (type) {
            case "register":
                //发送注册回传
                SDKParams.HAS_REGISTER_FLAG = (boolean) SharedPreferenceUtil.getPreference(context, "HAS_REGISTER", false);
                // On the "register" path, the preference is written only once. The flag is then
                // read back, so after the first registration both the preference and the flag are
                // true.
                if (!SDKParams.HAS_REGISTER_FLAG) {
                    SharedPreferenceUtil.savePreference(context, "HAS_REGISTER", true);
                    SDKParams.HAS_REGISTER_FLAG = (boolean) SharedPreferenceUtil.getPreference(context, "HAS_REGISTER", false);
                }
                break;
            case "login":
                //发送登录回传
                SDKParams.HAS_REGISTER_FLAG = (boolean) SharedPreferenceUtil.getPreference(context, "HAS_REGISTER", false);
                // On the "login" path, the preference is written only on a first install that has
                // not registered yet. The in-memory flag keeps the value read before the write.
                if (SDKParams.FIRST_INSTALL_FLAG && !SDKParams.HAS_REGISTER_FLAG) {
                    SharedPreferenceUtil.savePreference(context, "HAS_REGISTER", true);
                }
                break;

            case "Mobile":
            default:
                HTLog.e("未知的回传方式，type == " + type);
        }
    }

    /**
     * Looks up an order's state by id. A state "1" response passes its data to the caller, and
     * everything else reaches the caller's onFailed as text.
     */
    public void checkOrderState(final Context context, String orderId, final SDKSimpleCallBack<OrderStateCheckResponse.DataBean> callBack) {
        mHelper.checkOrderState(context, orderId, new DataCallback<OrderStateCheckResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, OrderStateCheckResponse response) {

                try {
                    if (response != null && response.getState().equals("1")) {
                        callBack.onSuccess(response.getData());
                    } else {
                        onFailure(response == null ? 1 : Integer.valueOf(response.getState()),
                                null, response == null ? "无返回数据" : response.getMsg(), null);
                    }
                } catch (Exception e) {
                    onFailure(1, null, e.toString(), null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Exception e) {
                callBack.onFailed(responseString);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Reports a payment for the given order. Unlike the other requests, any success callback goes
     * straight to the caller with no state or null check, so the caller must check the response.
     */
    public void payReported(Context context, String orderId, final SDKSimpleCallBack<BaseResponse> callBack) {
        mHelper.payReported(context, orderId, new DataCallback<BaseResponse>() {
            @Override
            public void onStart() {
                HTLog.e("上报后台回传==开始：");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, BaseResponse response) {
                HTLog.e("上报后台回传==：" + response);
                // The response may be null or carry a failure state, and it is still passed on as
                // success.
                callBack.onSuccess(response);
                HTLog.e("上报回传状态==:"+statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Exception e) {
                HTLog.e("上报后台回传==失败：");
                callBack.onFailed(responseString);
            }

            @Override
            public void onFinish() {
                HTLog.e("上报后台回传==结束：");
            }
        });
    }
}
