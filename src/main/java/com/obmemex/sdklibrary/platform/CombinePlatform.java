/*
 * Implements the channel-side ICombine interface as a single shared instance. login builds a
 * parameter map and hands it to loginVerify, which sends it through
 * QLGamePlatformHelper.combineLogin; on state "1" it stores the openid, saves the user and
 * broadcasts a login SDKEvent. pay goes straight to payCallback, which reports the order through
 * combinePayCallback. getOrderId instead requests a server order and passes its fields to
 * combinePay. init should run before login because it stores the Activity that the login-failure
 * dialog uses.
 */
package com.obmemex.sdklibrary.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.obmemex.sdklibrary.entity.pay.PayInfo;
import com.obmemex.sdklibrary.entity.role.SubmitRoleData;
import com.obmemex.sdklibrary.event.SDKEvent;
import com.obmemex.sdklibrary.event.SDKEventManager;
import com.obmemex.sdklibrary.http.progress.DefaultHttpProgress;
import com.obmemex.sdklibrary.http.response.LoginResponse;
import com.obmemex.sdklibrary.http.response.OrderResponse;
import com.obmemex.sdklibrary.http.work.ProgressDataCallback;
import com.obmemex.sdklibrary.util.HTLog;
import com.obmemex.sdklibrary.util.SYSDiaLogUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类描述:SDK接口基类
 */
public class CombinePlatform implements ICombine {

    /**
     * Created lazily by getInstance and kept for the process lifetime, so every caller shares the
     * fields below.
     */
    private static CombinePlatform combinePlatform;

    /**
     * Assigned only in init and read by the failure dialog in loginVerify.
     */
    private Activity mActivity;
    private Context mContext;
    /**
     * Filled from the server's login response in loginVerify after a successful verification.
     */
    private String openid;

    //渠道的SDK标识
    public static String PLATFORM_SDK = "";

    /**
     * Creates the instance on the first call and returns the stored one afterwards; the context
     * argument is not kept by the constructor.
     */
    public static CombinePlatform getInstance(Context context) {
        if (combinePlatform == null) {
            synchronized (CombinePlatform.class) {
                combinePlatform = new CombinePlatform(context);
            }
        }
        return combinePlatform;
    }

    private CombinePlatform(Context context) {
    }

    @Override
    public void init(Context context) {
        // The cast requires init to be given an Activity; any other Context type throws
        // ClassCastException here.
        mActivity = (Activity) context;
    }

    @Override
    public void login(Context context) {
        //ToDO 渠道登录传给子游戏

        //ToDO 和渠道后台认证登录
        Map<String, String> map = new HashMap<>();
        map.put("", "");
        // Logs the parameter map before verification so the values sent to the server can be seen
        // in the log.
        HTLog.e("login_params == " + map);
        // Control continues asynchronously in loginVerify; login itself returns before the server
        // answers.
        loginVerify(context, map);
    }

    @Override
    public void submitUserInfo(Context context, SubmitRoleData roleData) {
        // Dispatches on the role data type string; the four branches are empty, and any other type
        // matches nothing and does nothing.
        if (roleData.getDataType().equals("createRole")) {    //创建角色
            //ToDo 调取渠道上传创建角色数据接口

        } else if (roleData.getDataType().equals("enterGame")) {   //进入游戏

        } else if (roleData.getDataType().equals("levelUp")) {   //角色升级

        } else if (roleData.getDataType().equals("logout")) {   //退出渠道

        }
    }

    /**
     * Goes directly to payCallback without requesting an order through getOrderId first.
     */
    @Override
    public void pay(Context context, PayInfo payInfo) {
        //TODO 由渠道支付流程直接走到支付成功回调
        payCallback(context, payInfo);

    }

    /**
     * TODO 调渠道的支付
     */
    public void combinePay(Context context, PayInfo payInfo, String orderID, String userID, String ext, String callbackUrl, String userKey, JSONObject jsonObject) {
    }


    /**
     * TODO 不同的渠道支付接口需要不同的参数，在自己的渠道支付中重写此方法
     *
     * @param payInfo
     * @return 不拼接密钥的支付参数信息
     */
    public Map<String, String> getPayParams(PayInfo payInfo) {

        // Returns null in this class; payCallback and getOrderId pass whatever this returns to
        // QLGamePlatformHelper unchanged, so subclasses supply the real map here.
        return null;
    }

    /**
     * TODO 游戏可以根据自己的需求选择签名方式，一般渠道都有自己的签名方式，在自己的渠道支付中重写此方法，然后在combinePay(）中做签名认证
     * 获取签名参数
     *
     * @param payInfo 支付参数实体
     * @return 拼接密钥后的支付签名参数
     */
    public Map<String, String> getSignParams(PayInfo payInfo) {

        // Returns null in this class; getOrderId forwards the result as the sign_params argument
        // of getQLOrderId.
        return null;
    }

    /**
     * 支付成功后将订单信息反馈给自己的服务器
     *
     * @param context
     * @param payInfo
     */
    private void payCallback(final Context context, final PayInfo payInfo) {

        //TODO 向自己的服务器上传支付回调信息
        Map<String, String> extra_params = new HashMap<>();
        // The cast binds before the division, so the parsed fee is truncated to an int and then
        // divided as integers: a total_fee of "1999" becomes 1999 and then 19. A non-numeric
        // total_fee throws NumberFormatException.
        extra_params.put("order_money", Integer.toString((int) Double.parseDouble(payInfo.getTotal_fee()) / 100));

        // The callback shows a progress indicator labelled as a callback in progress while the
        // request runs.
        QLGamePlatformHelper.instance(context).combinePayCallback(context, getPayParams(payInfo), "bundle.getString(JHConstant.ORDERID)", "bundle.getString(payInfo.getExt())",
                new ProgressDataCallback<OrderResponse>(new DefaultHttpProgress(context, "正在回调...")) {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, OrderResponse orderResponse) {
                        // Success needs both HTTP 200 and a state of "1"; every other outcome is
                        // routed into onFailure so the failure toast is shown in one place.
                        if (statusCode == HttpURLConnection.HTTP_OK && orderResponse.getState().equals("1")) {
                            HTLog.e("支付回调成功");
                        } else {
                            onFailure(statusCode, headers, "支付回调失败", null);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Exception e) {
                        // Keeps the base ProgressDataCallback handling before adding the toast.
                        super.onFailure(statusCode, headers, responseString, e);
                        Toast.makeText(context, "支付回调失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    @Override
    public void exit(final Context context) {
        final Activity activity = (Activity) context;

        //ToDo 判断当前渠道是否支持退出
        new AlertDialog.Builder(context).setTitle("提示").
                setMessage("确认退出吗？").
                setPositiveButton("是", new DialogInterface.OnClickListener() {
                    // Confirming kills the app's own process at once, so no lifecycle callbacks
                    // run after this point.
                    public void onClick(DialogInterface dialog, int which) {
                        // A null negative listener still dismisses the dialog, because AlertDialog
                        // buttons dismiss it when clicked.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }).
                setNegativeButton("否", null).
                show();
    }

    @Override
    public void logOut(Context context) {
        //ToDo 调用渠道注销接口
    }


    @Override
    public boolean is_combine() {
        // Reports false, meaning this class does not declare itself a combined channel.
        return false;
    }

    /**
     * TODO 渠道SDK和服务共同认证登录信息
     *
     * @param params 调取渠道登录后从渠道服后返回的信息
     */
    private void loginVerify(final Context context, Map<String, String> params) {
        // Sends the channel login parameters to the server with a progress indicator labelled as
        // logging in.
        QLGamePlatformHelper.instance(context).combineLogin(context, params,
                new ProgressDataCallback<LoginResponse>(new DefaultHttpProgress(context, "正在登录...")) {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, final LoginResponse loginResponse) {
                        HTLog.e("statusCode == " + statusCode);
                        // Accepts the login only on HTTP 200 together with state "1"; for example,
                        // a 200 response with state "0" is treated as a failure.
                        if (statusCode == HttpURLConnection.HTTP_OK && loginResponse.getState().equals("1")) {
                            HTLog.e("渠道登录的后台认证成功");
                            // openid, username and password all come from the response's data
                            // block, so a successful response must carry data.
                            openid = loginResponse.getData().getOpenid();
                            String name = loginResponse.getData().getUsername();
                            String password = loginResponse.getData().getPassword();
                            //保存登录账号密码和登录信息
                            QLGamePlatform.instance(mContext).saveUser(name, password, loginResponse);
                            // Broadcasts the whole LoginResponse through SDKEventManager under the
                            // event name "combine login event"; listeners waiting for the login
                            // result receive it from there.
                            SDKEvent<LoginResponse> event = new SDKEvent<>("combine login event", loginResponse);
                            SDKEventManager.instance().distribute(event);
                        } else {
                            // Uses the server's message when there is one and otherwise a generic
                            // login-verification failure text; headers are passed as null here.
                            onFailure(statusCode, null, loginResponse.getMsg() == null ? "后台登录认证失败" : loginResponse.getMsg(), null);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String errMsg, Exception error) {
                        super.onFailure(statusCode, headers, errMsg, error);
                        // The dialog is attached to the Activity stored by init, not to the
                        // context given to loginVerify.
                        SYSDiaLogUtils.showInfoDialog(mActivity, "登录失败!", errMsg, "关闭", false);
                    }
                });
    }

    /**
     * 获取订单号
     *
     * @param payInfo 支付参数实体
     */
    private void getOrderId(final Context context, final PayInfo payInfo) {
        //获取订单参数
        Map<String, String> params = new HashMap<>();
        // Order parameters are copied one to one from PayInfo under the server's field names.
        params.put("uid", payInfo.getUid());
        params.put("cp_order_num", payInfo.getCp_order_num());
        params.put("total_fee", payInfo.getTotal_fee());
        params.put("server_id", payInfo.getServer_id());
        params.put("role_id", payInfo.getRole_id());
        params.put("role_level", payInfo.getRole_level());
        params.put("role_name", payInfo.getRole_name());
        params.put("ext", payInfo.getExt());

        //TODO 获取签名参数，游戏可以根据自己的需求选择签名方式，一般渠道都有自己的签名方式
        Map<String, String> pay_params = getPayParams(payInfo);
        // Both maps come from the overridable hooks above and go to getQLOrderId alongside the
        // basic order parameters.
        Map<String, String> sign_params = getSignParams(payInfo);

        //打印参数
        HTLog.e("payParams == " + pay_params);
        // Requests a server-side order with a progress indicator labelled as placing an order; the
        // channel payment starts only from its success callback.
        QLGamePlatformHelper.instance(context).getQLOrderId(context, params, pay_params, sign_params,
                new ProgressDataCallback<OrderResponse>(new DefaultHttpProgress(context, "正在下单...")) {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, OrderResponse orderResponse) {

                        // An order counts as created only with HTTP 200 and state "1"; anything
                        // else falls to onFailure.
                        if (statusCode == HttpURLConnection.HTTP_OK && orderResponse.getState().equals("1")) {
                            HTLog.e("获取后台订单成功，开始调起渠道支付");
                            // The fields are read into locals and passed by position to
                            // combinePay. userID holds getMoney() and userKey holds getSign().
                            OrderResponse.DataBean orderData = orderResponse.getData();
                            //订单
                            String orderID = orderData.getOrder_id();
                            //订单金额
                            String userID = orderData.getMoney();

                            String ext = orderData.getExt();

                            String callbackUrl = orderData.getNotify_url();

                            String userKey = orderData.getSign();

                            // thirdDataObj stays null when third_data is empty, and also when it
                            // fails to parse, since the JSONException is only logged.
                            JSONObject thirdDataObj = null;
                            String third_data = orderData.getThird_data();
                            if (!TextUtils.isEmpty(third_data)) {
                                try {
                                    thirdDataObj = new JSONObject(third_data);
                                } catch (JSONException e) {
                                    HTLog.e("third_json 转换失败 == " + e.getMessage());
                                }
                            }

                            //调用渠道支付
                            combinePay(context, payInfo, orderID, userID, ext, callbackUrl, userKey, thirdDataObj);

                        } else {
                            // Routes a bad state or status into the same logging and toast path as
                            // a transport failure.
                            onFailure(statusCode, headers, "获取订单失败", null);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String errMsg, Exception error) {
                        super.onFailure(statusCode, headers, errMsg, error);
                        // Logs status, message and exception separately before telling the user
                        // with a toast.
                        HTLog.e("获取订单失败 statusCode == " + statusCode);
                        HTLog.e("获取订单失败 responseString == " + errMsg);
                        HTLog.e("获取订单失败 Exception == " + error);
                        Toast.makeText(context, "获取订单失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //----------------------系统接口-------------------

    @Override
    public void onCreate(Context context, Bundle savedInstanceState) {
    }

    /**
     * This and the other Activity lifecycle hooks down to onConfigurationChanged have empty
     * bodies, so forwarding them to this class has no effect.
     */
    @Override
    public void onStop(Context context) {
    }

    @Override
    public void onRestart(Context context) {
    }

    @Override
    public void onStart(Context context) {
    }

    @Override
    public void onPause(Context context) {
    }

    @Override
    public void onResume(Context context) {
    }

    @Override
    public void onNewIntent(Context context, Intent intent) {
    }

    @Override
    public void onWindowFocusChanged(Context context, boolean hasFocus) {
    }

    @Override
    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onSaveInstanceState(Context context, Bundle outState) {

    }

    @Override
    public void onDestory(Context context) {

    }

    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {

    }

    /**
     * The Application-level hooks, this one through applicationOnTerminate, are empty as well.
     */
    @Override
    public void initApplication(Application application, Context context) {

    }

    @Override
    public void setScreen(Context context, String orientation) {

    }

    @Override
    public void applicationOnCreate(Application application) {

    }

    @Override
    public void applicationOnTerminate(Application application) {

    }

}
