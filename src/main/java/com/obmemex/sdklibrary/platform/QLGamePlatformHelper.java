/*
 * Each platform request becomes a mutable string map and goes to post, which appends the game
 * identity and device ids, encodes the form and sends it on a new thread. Every DataCallback that
 * post serves sees the same sequence on the main looper: onStart, then one of onSuccess or
 * onFailure, then onFinish. A single process-wide instance keeps the application context and the
 * isInit flag, which only a successful init sets. Pay does more than the other calls: it stores
 * the new order in QLGamePlatform.mOrderInfo, records it with ADHelper, opens the pay URL and
 * starts OrderPollingService.
 */
package com.obmemex.sdklibrary.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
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
import com.obmemex.sdklibrary.http.response.AccountGiftListResponse;
import com.obmemex.sdklibrary.http.response.AccountNotifyListResponse;
import com.obmemex.sdklibrary.http.response.AccountReceivedGiftListResponse;
import com.obmemex.sdklibrary.http.response.AccountServiceDataResponse;
import com.obmemex.sdklibrary.http.response.BaseResponse;
import com.obmemex.sdklibrary.http.response.BindPhoneNumberResponse;
import com.obmemex.sdklibrary.http.response.InitResponse;
import com.obmemex.sdklibrary.http.response.LoginResponse;
import com.obmemex.sdklibrary.http.response.OrderResponse;
import com.obmemex.sdklibrary.http.response.OrderStateCheckResponse;
import com.obmemex.sdklibrary.http.response.RechargeListResponse;
import com.obmemex.sdklibrary.http.response.SubmitRoleInfoResponse;
import com.obmemex.sdklibrary.http.response.UserInfoResponse;
import com.obmemex.sdklibrary.http.work.DataCallback;
import com.obmemex.sdklibrary.manager.UserDataManager;
import com.obmemex.sdklibrary.param.GameParams;
import com.obmemex.sdklibrary.param.GlobalConstance;
import com.obmemex.sdklibrary.param.SDKParams;
import com.obmemex.sdklibrary.service.OrderPollingService;
import com.obmemex.sdklibrary.util.CommonUtil;
import com.obmemex.sdklibrary.util.DevicesUtil;
import com.obmemex.sdklibrary.util.HTLog;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Talks to the SDK and pay servers (GlobalConstance). Each call is a form POST made off the UI
 * thread; its answer is parsed from JSON and handed to the callback on the UI thread.
 */
public class QLGamePlatformHelper implements IQLGamePlatform {
    /**
     * volatile makes the double-checked locking in instance() publish a fully constructed helper
     * to other threads.
     */
    private static volatile QLGamePlatformHelper mHelper;
    /**
     * Only the application context is kept, so the singleton holds no Activity; contexts passed to
     * later calls are used per call or ignored.
     */
    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written only in init's success branch, which runs on the main looper; nothing here resets it
     * to false.
     */
    private boolean isInit = false;

    private QLGamePlatformHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; later calls return the same helper whatever context
     * they pass.
     */
    public static QLGamePlatformHelper instance(Context context) {
        if (mHelper == null) {
            synchronized (QLGamePlatformHelper.class) {
                if (mHelper == null) {
                    mHelper = new QLGamePlatformHelper(context);
                }
            }
        }
        return mHelper;
    }

    /**
     * Reports this install's device to the server (activation).
     */
    public void checkActive(Context context) {
        // The activation answer is only logged through logOnly, so no caller learns whether it
        // succeeded; network_type is NONE, WIFI or MOBILE.
        Map<String, String> params = new HashMap<>();
        params.put("device_type", DevicesUtil.getPhoneModel());
        params.put("device_version", DevicesUtil.getSysVersion());
        params.put("producer", Build.MANUFACTURER);
        params.put("network_type", DevicesUtil.getNetworkType(context));
        post(GlobalConstance.DATA_ACTIVE, params, BaseResponse.class, logOnly("激活"));
    }

    @Override
    public void init(Context context, JSONObject metaData, final SDKSimpleCallBack<InitInfo> initCallBack) {
        Map<String, String> params = new HashMap<>();
        if (metaData != null) {
            // Every top-level metaData key becomes a form field holding optString's text of its
            // value; with null metaData only post's identity fields are sent.
            for (Iterator<String> keys = metaData.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, metaData.optString(key));
            }
        }
        post(GlobalConstance.DATA_INIT, params, InitInfo.class, new Callback<InitInfo>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, InitInfo info) {
                // Success needs a parsed answer whose state is exactly "1"; a null parse reports
                // "无返回数据", any other state reports the server's msg, and isInit stays false in
                // both cases.
                if (info != null && "1".equals(info.getState())) {
                    isInit = true;
                    initCallBack.onSuccess(info);
                } else {
                    initCallBack.onFailed(info == null ? "无返回数据" : info.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Exception e) {
                // responseString is the body of a non-200 answer, or "网络请求失败" when the request
                // threw, parse errors included.
                initCallBack.onFailed(responseString);
            }
        });
    }

    @Override
    public Boolean isInit() {
        return isInit;
    }

    @Override
    public void login(Context activity, String userName, String password, DataCallback dataCallback) {
        // Both login calls parse the answer as LoginResponse and pass it to dataCallback as is;
        // nothing here stores the user.
        post(GlobalConstance.LOGIN, params("username", userName, "password", password), LoginResponse.class, dataCallback);
    }

    @Override
    public void autoLogin(Context activity, String uid, String token, DataCallback dataCallback) {
        post(GlobalConstance.AUTO_LOGIN, params("uid", uid, "token", token), LoginResponse.class, dataCallback);
    }

    /**
     * Types 1 (login) and 2 (reset password) need no login; 3 (bind) and 4 (unbind) are sent
     * for the current user.
     */
    @Override
    public void getVerifyCode(Context activity, int type, String mobile, DataCallback dataCallback) {
        Map<String, String> params = params("mobile", mobile, "type", String.valueOf(type));
        // Example: type 3 posts mobile, type "3", uid and token to BIND_PHONE_CODE, while type 1
        // posts only mobile and type to PHONE_LOGIN_CODE. With no current user putUser adds
        // nothing, and the bind request goes without uid and token.
        if (type > 2) {
            putUser(params);
            post(GlobalConstance.BIND_PHONE_CODE, params, BindPhoneNumberResponse.class, dataCallback);
        } else {
            post(GlobalConstance.PHONE_LOGIN_CODE, params, BindPhoneNumberResponse.class, dataCallback);
        }
    }

    /**
     * Registers (or logs in) the phone number with the SMS code, setting its password.
     */
    @Override
    public void mobileLogin(Context activity, String mobile, String password, String verifyCode, DataCallback dataCallback) {
        post(GlobalConstance.PHONE_LOGIN, params("mobile", mobile, "password", password, "code", verifyCode), LoginResponse.class, dataCallback);
    }

    /**
     * Hands the callback the answer's raw text.
     */
    @Override
    public void getRandomAccount(Context activity, DataCallback dataCallback) {
        // String.class makes post skip JSON parsing, so onSuccess receives the body text
        // unchanged; the empty map still carries post's identity fields.
        post(GlobalConstance.REGISTER_PASSWORD, new HashMap<>(), String.class, dataCallback);
    }

    @Override
    public void register(Context activity, String userName, String password, DataCallback dataCallback) {
        post(GlobalConstance.REGISTER, params("username", userName, "password", password), LoginResponse.class, dataCallback);
    }

    @Override
    public void logout(Context activity, String uid, String token, DataCallback dataCallback) {
        post(GlobalConstance.LOGOUT, params("uid", uid, "token", token), BaseResponse.class, dataCallback);
    }

    @Override
    public void getRechargeList(Context activity, String uid, String token, int page, DataCallback dataCallback) {
        // page, like type and pageNum in getArticleList, travels as decimal text, e.g. 2 becomes
        // "2".
        post(GlobalConstance.RECHARGE_LIST, params("uid", uid, "token", token, "page", String.valueOf(page)), RechargeListResponse.class, dataCallback);
    }

    @Override
    public void getGiftList(Context activity, String uid, String token, DataCallback dataCallback) {
        post(GlobalConstance.GET_GIFT_LIST, params("uid", uid, "token", token), AccountGiftListResponse.class, dataCallback);
    }

    @Override
    public void getReceivedGiftList(Context activity, String uid, String token, DataCallback dataCallback) {
        post(GlobalConstance.GET_RECEIVED_GIFT_LIST, params("uid", uid, "token", token), AccountReceivedGiftListResponse.class, dataCallback);
    }

    @Override
    public void changePwd(Context activity, String uid, String token, String password, String newPassword, DataCallback dataCallback) {
        post(GlobalConstance.CHANGE_PWD, params("uid", uid, "token", token, "password", password, "new_password", newPassword),
                BindPhoneNumberResponse.class, dataCallback);
    }

    @Override
    public void resetPwd(Context activity, String mobile, String password, String verifyCode, DataCallback dataCallback) {
        post(GlobalConstance.FIND_PASSWORD, params("mobile", mobile, "code", verifyCode, "password", password), BindPhoneNumberResponse.class, dataCallback);
    }

    @Override
    public void getArticleList(Context activity, String uid, String token, int type, int pageNum, DataCallback dataCallback) {
        post(GlobalConstance.ARTICLE_LIST, params("uid", uid, "token", token, "type", String.valueOf(type), "page", String.valueOf(pageNum)),
                AccountNotifyListResponse.class, dataCallback);
    }

    @Override
    public void receiveGift(Context activity, String uid, String token, String giftId, DataCallback dataCallback) {
        post(GlobalConstance.RECEIVE_GIFT, params("uid", uid, "token", token, "gift_id", giftId), BaseResponse.class, dataCallback);
    }

    @Override
    public void bindIDCard(Context activity, String uid, String token, String realName, String idCard, DataCallback dataCallback) {
        post(GlobalConstance.BIND_ID, params("uid", uid, "token", token, "real_name", realName, "id_card", idCard), BindPhoneNumberResponse.class, dataCallback);
    }

    @Override
    public void bindPhone(Context activity, String uid, String token, String phone, String verifyCode, DataCallback dataCallback) {
        post(GlobalConstance.BIND_PHONE, params("uid", uid, "token", token, "mobile", phone, "code", verifyCode), BindPhoneNumberResponse.class, dataCallback);
    }

    @Override
    public void getUserInfo(Context activity, String uid, String token, DataCallback dataCallback) {
        post(GlobalConstance.USER_INFO, params("uid", uid, "token", token), UserInfoResponse.class, dataCallback);
    }

    @Override
    public void getUpdateData(Context activity, final SDKSimpleCallBack<InitResponse.DataBean.UpdateBean> updateCallBack) {
        post(GlobalConstance.UPDATE_CHECK, new HashMap<>(), InitResponse.class, new Callback<InitResponse>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, InitResponse response) {
                if (response != null && "1".equals(response.getState()) && response.getData() != null) {
                    updateCallBack.onSuccess(response.getData().getUpdate());
                } else {
                    updateCallBack.onFailed(response == null ? "无返回数据" : response.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Exception e) {
                updateCallBack.onFailed(responseString);
            }
        });
    }

    /**
     * Preorders at the pay server; the order becomes QLGamePlatform.mOrderInfo, its cashier page
     * opens, and OrderPollingService follows it.
     */
    @Override
    public void pay(final Context activity, final PayInfo payInfo) {
        // toParams flattens every PayInfo property; putUser runs afterward, so the current user's
        // uid and token replace any same-named fields from PayInfo.
        Map<String, String> params = toParams(payInfo);
        putUser(params);
        post(GlobalConstance.PAY, params, OrderResponse.class, new Callback<OrderResponse>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, OrderResponse response) {
                // A missing body, a state other than "1" or absent data goes through this
                // callback's own onFailure, so server refusals and transport failures get the same
                // toast and error event.
                if (response == null || !"1".equals(response.getState()) || response.getData() == null) {
                    onFailure(statusCode, headers, response == null ? "无返回数据" : response.getMsg(), null);
                    return;
                }
                OrderResponse.DataBean data = response.getData();
                LocalOrderInfo orderInfo = new LocalOrderInfo();
                orderInfo.setOrder_id(data.getOrder_id());
                orderInfo.setExt(data.getExt());
                // The local order starts with status "1" and keeps the whole DataBean as JSON text
                // in data.
                orderInfo.setStatus("1");
                orderInfo.setData(JSON.toJSONString(data));
                // The static field holds one order at a time; a later successful pay replaces it.
                QLGamePlatform.mOrderInfo = orderInfo;
                ADHelper.instance().createOrder(payInfo, data.getOrder_id());

                Intent cashier = new Intent(Intent.ACTION_VIEW, Uri.parse(data.getPay_url()));
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // non-Activity context such as the application context.
                if (!(activity instanceof Activity)) cashier.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The pay URL opens in whatever app handles ACTION_VIEW for it, for example a
                // browser, and control returns here at once.
                activity.startActivity(cashier);

                // The service receives the same LocalOrderInfo under the "orderInfo" extra, the
                // key it has to read.
                Intent polling = new Intent(activity, OrderPollingService.class);
                polling.putExtra("orderInfo", orderInfo);
                activity.startService(polling);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Exception e) {
                // Runs on the main looper, whether reached through post's finish or directly from
                // onSuccess above, which the Toast needs.
                Toast.makeText(activity, "下单失败：" + responseString, Toast.LENGTH_LONG).show();
                ErrorEntity entity = new ErrorEntity();
                entity.setState("0");
                entity.setErrorType(ErrorEntity.ERROR_TYPE.ERROR_PAY);
                entity.setErrorMsg(responseString);
                // pay takes no callback, so a failure reaches the game only as an "error event"
                // carrying ERROR_PAY and the message through SDKEventManager.
                SDKEventManager.instance().distribute(new SDKEvent<>("error event", entity));
            }
        });
    }

    @Override
    public void checkOrderState(Context activity, String orderId, DataCallback dataCallback) {
        post(GlobalConstance.ORDERSTATE_CHEACK, params("order_id", orderId), OrderStateCheckResponse.class, dataCallback);
    }

    @Override
    public void submitRoleData(Context activity, SubmitRoleData roleData, DataCallback dataCallback) {
        // Role data is flattened with toParams, so its property names become the form field names.
        post(GlobalConstance.ENTER_DATA, toParams(roleData), SubmitRoleInfoResponse.class, dataCallback);
    }

    @Override
    public void submitServerData(Context activity, SubmitServerData requestData) {
        // Server-selection reports are fire-and-forget: logOnly only logs the outcome.
        post(GlobalConstance.SELECT_SERVER, toParams(requestData), BaseResponse.class, logOnly("选服上报"));
    }

    @Override
    public void getServiceData(Context activity, DataCallback dataCallback) {
        post(GlobalConstance.SERVICE_DATA, new HashMap<>(), AccountServiceDataResponse.class, dataCallback);
    }

    @Override
    public void payReported(Context activity, String order_id, DataCallback dataCallback) {
        post(GlobalConstance.PAY_REPORTED, params("order_id", order_id), BaseResponse.class, dataCallback);
    }

    /**
     * The servers take no client logs, so the report stays in the local log.
     */
    @Override
    public void sendLog(Context activity, SubmitRequest submitRequest, DataCallback dataCallback) {
        // dataCallback is never called here, so it gets no onStart, result or onFinish.
        HTLog.e("客户端日志：" + JSON.toJSONString(submitRequest));
    }

    @Override
    public void unBindPhone(Context activity, String uid, String token, String mobile, String mobileCode, String areaCode, DataCallback dataCallback) {
        post(GlobalConstance.UNBIND_PHONE, params("uid", uid, "token", token, "mobile", mobile, "code", mobileCode, "area_code", areaCode),
                BindPhoneNumberResponse.class, dataCallback);
    }

    @Override
    public void getVipServiceData(Context activity, String uid, String token, DataCallback dataCallback) {
        post(GlobalConstance.VIP_SERVICE_DATA, params("uid", uid, "token", token), AccountServiceDataResponse.class, dataCallback);
    }

    public void combineLogin(Context context, Map<String, String> params, DataCallback dataCallback) {
        // The copy keeps post's added identity fields out of the caller's map and works even when
        // that map is immutable; params must not be null.
        post(GlobalConstance.COMBINE_LOGIN, new HashMap<>(params), LoginResponse.class, dataCallback);
    }

    public void combinePayCallback(Context context, Map<String, String> payParams, String orderId, String ext, DataCallback dataCallback) {
        // order_id and ext are put last, so they replace any same-named entries from payParams; a
        // null payParams is allowed.
        Map<String, String> params = payParams == null ? new HashMap<>() : new HashMap<>(payParams);
        params.put("order_id", orderId);
        params.put("ext", ext);
        post(GlobalConstance.COMBINE_PAY_CALLBACK, params, OrderResponse.class, dataCallback);
    }

    public void getQLOrderId(Context context, Map<String, String> orderParams, Map<String, String> payParams,
                             Map<String, String> signParams, DataCallback dataCallback) {
        // Maps merge in order with later ones winning: a key present in both orderParams and
        // signParams ends with the signParams value. orderParams must not be null; the other two
        // may be.
        Map<String, String> params = new HashMap<>(orderParams);
        if (payParams != null) params.putAll(payParams);
        if (signParams != null) params.putAll(signParams);
        post(GlobalConstance.COMBINE_PAY, params, OrderResponse.class, dataCallback);
    }

    // ---------------------------------------------------------------------------------------

    /**
     * A callback that needs only the answer or the failure.
     */
    private abstract static class Callback<T> implements DataCallback<T> {
        /**
         * Empty onStart and onFinish let the anonymous callbacks here implement only onSuccess and
         * onFailure.
         */
        @Override
        public void onStart() {
        }

        @Override
        public void onFinish() {
        }
    }

    /**
     * Builds a callback for reports no caller waits on; what names the report in the log line,
     * with success logged at debug level and failure at error level.
     */
    private static <T> DataCallback<T> logOnly(final String what) {
        return new Callback<T>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, T data) {
                HTLog.d(what + "完成：" + JSON.toJSONString(data));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Exception e) {
                HTLog.e(what + "失败：" + responseString);
            }
        };
    }

    private static Map<String, String> params(String... keyValues) {
        Map<String, String> params = new HashMap<>();
        // Reads the arguments as key, value pairs; a trailing key without a value is dropped and a
        // repeated key keeps its last value. Example: ("a", "1", "b") gives {a=1}.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return params;
    }

    private static Map<String, String> toParams(Object bean) {
        Map<String, String> params = new HashMap<>();
        // JSON.toJSON turns the bean into a fastjson JSONObject of its properties; each value is
        // stored through String.valueOf, so numbers and booleans become their text, e.g. 6 becomes
        // "6".
        for (Map.Entry<String, Object> entry : ((com.alibaba.fastjson.JSONObject) JSON.toJSON(bean)).entrySet()) {
            params.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return params;
    }

    private void putUser(Map<String, String> params) {
        // With no current user the map is left as it was, so the request goes without uid and
        // token.
        UserData user = UserDataManager.instance(mContext).getCurrentUser();
        if (user != null) {
            params.put("uid", user.getUid());
            params.put("token", user.getToken());
        }
    }

    /**
     * POSTs the params plus the game's identity, then on the UI thread: onSuccess with the answer
     * parsed as the given type (String: the raw text) or onFailure, then onFinish.
     */
    @SuppressWarnings("unchecked")
    private <T> void post(final String url, final Map<String, String> params, final Class<T> type, final DataCallback callback) {
        // The caller's map is changed in place, so it must be mutable, and these keys replace any
        // same-named caller fields; every caller here passes a fresh HashMap.
        params.put("game_id", GameParams.GAME_ID);
        params.put("channel_id", GameParams.GAME_CHANNEL_ID);
        params.put("package_name", GameParams.GAME_PACKAGE_NAME);
        params.put("sdk_version", GameParams.GAME_SDK_VERSION);
        params.put("uuid", DevicesUtil.getUUID(mContext));
        // SDK_OAID is filled asynchronously by refreshOAID; while it is null the field is left out
        // of the body by the null check below.
        params.put("oaid", SDKParams.SDK_OAID);
        // Called on the main thread, onStart runs right here; called elsewhere, it is posted
        // before the worker starts, so either way it reaches the main looper ahead of the result.
        runOnUi(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        // Each request gets its own thread; nothing limits how many run at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays 0 when the failure comes before a response code is read, such as a connect
                // timeout; onFailure then sees code 0.
                int statusCode = 0;
                HttpURLConnection conn = null;
                OutputStream os = null;
                try {
                    StringBuilder body = new StringBuilder();
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        // Null values are left out entirely rather than sent as empty fields.
                        if (entry.getValue() == null) continue;
                        if (body.length() > 0) body.append('&');
                        // Keys and values are form-encoded as UTF-8, e.g. "a b&c" becomes
                        // "a+b%26c".
                        body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    }
                    HTLog.d("HTTP", url + " " + body);
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    // 15 seconds to connect and 15 for each read; running out throws and takes the
                    // catch path.
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    os = conn.getOutputStream();
                    os.write(body.toString().getBytes("UTF-8"));
                    // The stream is closed once the body is written; getResponseCode then waits
                    // for the server's answer.
                    os.close();
                    statusCode = conn.getResponseCode();
                    List<Header> headerList = new ArrayList<>();
                    // HttpURLConnection lists the status line under a null key, which is skipped;
                    // repeated headers are joined with commas into one BasicHeader.
                    for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
                        if (header.getKey() != null) headerList.add(new BasicHeader(header.getKey(), String.join(",", header.getValue())));
                    }
                    final Header[] headers = headerList.toArray(new Header[0]);
                    // Statuses of 400 and above carry their body on the error stream, which can be
                    // null; a null stream gives empty text.
                    InputStream in = statusCode < 400 ? conn.getInputStream() : conn.getErrorStream();
                    final String text = in == null ? "" : CommonUtil.readAll(in);
                    HTLog.d("HTTP", url + " => " + statusCode + " " + text);
                    final int code = statusCode;
                    // Any status other than 200, other 2xx codes included, is a failure whose
                    // responseString is the body text.
                    if (code != HttpURLConnection.HTTP_OK) {
                        finish(callback, new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(code, headers, text, null);
                            }
                        });
                        return;
                    }
                    // Parsing runs on this worker thread; a malformed body throws into the catch
                    // below and is reported as a failure with code 200.
                    final Object data = type == String.class ? text : JSON.parseObject(text, type);
                    finish(callback, new Runnable() {
                        @Override
                        public void run() {
                            // The unchecked cast matches because data was parsed as type, or is
                            // the text when type is String.
                            callback.onSuccess(code, headers, (T) data);
                        }
                    });
                } catch (final Exception e) {
                    try {
                        // os may still be open when writing failed; under the Closeable contract,
                        // closing an already closed stream has no effect.
                        if (os != null) {
                            os.close();
                        }
                    } catch (Exception ex) {
                        // the failure reported below is the first one
                    }
                    HTLog.e("HTTP", url + " 失败：" + e);
                    final int code = statusCode;
                    finish(callback, new Runnable() {
                        @Override
                        public void run() {
                            // Exceptions reach the callback with null headers and a fixed message;
                            // the exception itself carries the cause.
                            callback.onFailure(code, null, "网络请求失败", e);
                        }
                    });
                } finally {
                    // Runs on every path, releasing the connection after the body was read or the
                    // request failed.
                    if (conn != null) conn.disconnect();
                }
            }
        }).start();
    }

    /** On the UI thread: the result, then onFinish. */
    private void finish(final DataCallback callback, final Runnable result) {
        // The result runs first and onFinish follows even when the result throws, so onFinish is
        // always delivered.
        runOnUi(new Runnable() {
            @Override
            public void run() {
                try {
                    result.run();
                } finally {
                    callback.onFinish();
                }
            }
        });
    }

    private void runOnUi(Runnable runnable) {
        // Comparing loopers tells whether this is the main thread; there the runnable runs at
        // once, elsewhere it is queued on the main handler in posting order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }
}
