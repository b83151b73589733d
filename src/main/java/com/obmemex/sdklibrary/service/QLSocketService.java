/*
 * Keeps a TLS connection to a game server open for the signed-in user, exchanging one JSON message
 * per line, and reacts to what the server pushes. onHandleIntent reads the target, registers a
 * logout listener and starts InitThread. InitThread arms the 30-second heartbeat check and calls
 * startSocket, which opens the socket, starts a ReadThread and sends the login message. ReadThread
 * dispatches each line by its "type": it answers pings, sends device data after a successful
 * login, passes pay results to the ad callback, and opens notice, kick and real-name dialogs on
 * the UI thread. mReadThread, mSocket and sendTime are shared across these threads, and a stale
 * sendTime or a read failure tears the connection down and starts a fresh InitThread.
 */
package com.obmemex.sdklibrary.service;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.obmemex.sdklibrary.QLApplicationManager;
import com.obmemex.sdklibrary.QLGameSDK;
import com.obmemex.sdklibrary.callback.SDKEventCallBack;
import com.obmemex.sdklibrary.entity.userData.UserData;
import com.obmemex.sdklibrary.event.SDKEvent;
import com.obmemex.sdklibrary.event.SDKEventManager;
import com.obmemex.sdklibrary.manager.UserDataManager;
import com.obmemex.sdklibrary.param.GameParams;
import com.obmemex.sdklibrary.param.SDKParams;
import com.obmemex.sdklibrary.platform.ADHelper;
import com.obmemex.sdklibrary.platform.QLGamePlatform;
import com.obmemex.sdklibrary.util.DevicesUtil;
import com.obmemex.sdklibrary.util.HTLog;
import com.obmemex.sdklibrary.util.ROMUtil;
import com.obmemex.sdklibrary.util.SharedPreferenceUtil;
import com.obmemex.sdklibrary.view.SDKViewManager;
import com.obmemex.sdklibrary.view.base.BaseDialog;
import com.obmemex.sdklibrary.view.dialog.IdentifyVerifyDialog;
import com.obmemex.sdklibrary.view.dialog.VisitorTipsDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.Socket;
import java.util.Map;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used as an IntentService only for setup: the connection lives on threads it starts, and those
 * threads keep running after onHandleIntent returns.
 */
public class QLSocketService extends IntentService {

    private String                TAG         = "QLSocketService";
    /**
     * Weak, so this field alone does not keep the socket reachable; sendMsg writes through it and
     * returns false once it is cleared or the socket is closed.
     */
    private WeakReference<Socket> mSocket;
    private String                host;
    private int                   port;
    /**
     * The reader of the current connection, replaced by each startSocket; calling release() on it
     * is how logout, a server close and a reconnect end a connection.
     */
    private ReadThread            mReadThread;
    /**
     * Time of the last ping reply. It is 0 until the first one, so a connection that never
     * receives a ping is replaced at its first check.
     */
    private long                  sendTime    = 0;
    /**
     * Checks every 30 s that server pings are still being answered. For example, connect at 0 s
     * and reply at 10 s: the check at 30 s sees 20 s, under 30 000 ms, and reposts itself. If no
     * ping follows, the check at 60 s sees 50 s and reconnects.
     */
    private Runnable              mHeartRunnable = new Runnable() {
        @Override
        public void run() {
            if (System.currentTimeMillis()-sendTime >= 1000*30) {//已经30s了还没发送呢
                if( mReadThread != null ){
                    mReadThread.release();
                }
                new InitThread().start();
                return;// the new connection posts this check again
            }
            mHeartHandler.postDelayed(this, 30000);
        }
    };

    protected   QLGamePlatform mPlatform;
    private     SDKEventManager mEventManager;
    private     SDKViewManager  mViewManager;
    private     UserData mCurrentUser;


    /**
     * Created in the constructor, so it posts to the looper of the thread that builds the service;
     * the heartbeat check runs there, not on the socket threads.
     */
    private     Handler mHeartHandler;
    /**
     * 必须定义一个空构造函数，否则，系统会直接抛异常导致崩溃
     */
    public QLSocketService() {
        // The name only labels IntentService's worker thread.
        super("htService");
        mEventManager = SDKEventManager.instance();
        mViewManager = SDKViewManager.instance(QLApplicationManager.getApplication());
        mHeartHandler = new Handler();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The extra must look like "host:port": piece 0 of the split on ':' becomes the host and
        // piece 1 is parsed as the port. A value with no colon or a non-numeric port throws here.
        if (intent != null) {
            String targetHostAndPort = intent.getStringExtra("targetHostAndPort");
            String[] split = targetHostAndPort.split(":");
            host = split[0];
            port = Integer.parseInt(split[1]);
            // Read once here. login() sends this user's uid and token, so a user must be signed in
            // before the service is started.
            mCurrentUser = UserDataManager.instance(QLSocketService.this).getCurrentUser();
            //添加事件回调
            mEventManager.addEventListener(getClass().getSimpleName(), new SDKEventCallBack() {
                @Override
                public void distribute(SDKEvent event) {
                    String eventType = event.getmEventType();
                    switch (eventType){
                        case "logout event":
                            if( mReadThread != null ){
                                mReadThread.release();
                            }
                            break;
                    }
                }
            });

            // Connecting runs on its own thread, so onHandleIntent returns at once.
            new InitThread().start();
        }
    }

    private class InitThread extends Thread {
        @Override
        public void run() {
            super.run();
            // Arms the check before connecting. If startSocket fails, the check finds sendTime
            // stale after 30 s and starts another attempt.
            mHeartHandler.postDelayed(mHeartRunnable,30000);
            startSocket(host, port);
        }
    }

    /**
     * 建立Socket连接，连接服务器
     */
    public void startSocket(String host, int port) {

        // Returns before any socket exists; the check already posted by InitThread will still fire
        // later.
        if (TextUtils.isEmpty(host) || port == 0) {
            return;
        }

        try {
            // TLS, with the server's certificate checked against the host name
            SSLSocket socket = (SSLSocket) SSLSocketFactory.getDefault().createSocket(host, port);
            SSLParameters sslParameters = socket.getSSLParameters();
            sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
            socket.setSSLParameters(sslParameters);
            // Published before login() so that sendMsg can find the socket.
            mSocket = new WeakReference<>(socket);
            // The reader must be running for the server's login reply (type "login", code 1) to
            // trigger the device upload.
            mReadThread = new ReadThread(socket);
            mReadThread.start();
            //上报数据
            login();
        } catch (Exception e) {
            HTLog.e(TAG, "socket链接异常：" + e.toString());
        }
    }

    /**
     * 接收消息的线程
     */
    private class ReadThread extends Thread {
        /**
         * Cleared by release(). The read loop checks it before each line, and the catch block uses
         * it to tell a deliberate close from a failure.
         */
        private boolean isStart = true;
        private WeakReference<Socket> mWeakSocket;

        public ReadThread(Socket socket) {
            mWeakSocket = new WeakReference<Socket>(socket);
        }

        public void release() {
            isStart = false;
            releaseLastSocket(mWeakSocket);
        }

        @Override
        public void run() {
            super.run();
            // UI work is posted through this Activity, so the current SDK context must be an
            // Activity when the reader starts.
            final Activity context = (Activity) QLGameSDK.getCurrentContext();
            Socket socket = mWeakSocket.get();
            if (null == socket) {
                return;
            }
            try {
                InputStream is = socket.getInputStream();
                // one message a line, however the reads split or join them
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String message;
                // Stops when the socket is closed, input is shut down, the thread is released or
                // the server ends the stream. A close that happens during the blocking readLine
                // shows up as an exception instead.
                while (!socket.isClosed() && !socket.isInputShutdown()
                        && isStart && ((message = reader.readLine()) != null)) {

                    message = message.trim();
                    if (message.length() > 0) {

                        HTLog.e(TAG, "收到信息：" + message);

                        final JSONObject responseMessage;
                        try {
                            responseMessage = new JSONObject(message);
                            String type = responseMessage.optString("type");
                            int indexCode;
                            // Maps the type to a code. "data" and unknown types get codes with no
                            // branch below, so those messages are dropped.
                            switch (type){
                                case "ping":
                                    indexCode = 0;
                                    break;
                                case "notice":
                                    indexCode = 1;
                                    break;
                                case "login":
                                    indexCode = 2;
                                    break;
                                case "data":
                                    indexCode = 3;
                                    break;
                                case "pay":
                                    indexCode = 4;
                                    break;
                                case "kick":
                                    indexCode = 5;
                                    break;
                                case "real":
                                    indexCode = 6;
                                    break;
                                case "close":
                                    indexCode = 7;
                                    break;
                                default:
                                    indexCode = -1;
                                    break;
                            }

                            switch (indexCode){
                                case 0:{
                                    // Every server ping is answered, and the time of the answer
                                    // feeds the heartbeat check.
                                    sendHeartBeat();
                                }break;
                                case 1:{//显示告示框
                                    // The notice's "data" field is itself a JSON string and is
                                    // parsed again here. If it is malformed, the JSONException
                                    // handler logs it and the line is skipped.
                                    final JSONObject notifyJson = new JSONObject(responseMessage.optString("data"));
                                    context.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            openNoticyWindow(notifyJson);
                                        }
                                    });
                                }break;
                                case 2:{//登录返回
                                    HTLog.d("服务器返回登录成功");
                                    int code = responseMessage.optInt("code");
                                    // Only code 1 counts as a successful login, and only then are
                                    // the device details sent.
                                    if( 1 == code ){
                                        sendDeviceMsg();
                                    }
                                }break;
                                case 4:{
                                    HTLog.d("AppLog","socket反馈有订单支付成功");
                                    int code = responseMessage.optInt("code");
                                    adPayCallback(code, message, responseMessage);
                                }break;
                                case 5:{
                                    HTLog.e("kick");
                                    context.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            kickFunction(responseMessage);
                                        }
                                    });
                                }break;
                                case 6:{
                                    HTLog.e("real");
                                    context.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            realNameNoticy(responseMessage);
                                        }
                                    });
                                }break;
                                case 7:{
                                    HTLog.e("close");
                                    // The server asked to close. Releasing clears isStart and
                                    // closes the socket, so the loop ends on its next test and no
                                    // reconnect is attempted.
                                    mReadThread.release();
                                }break;
                            }

                        } catch (JSONException e) {
                            HTLog.e(TAG, "JSON解析异常：" + e.toString());
                        }
                    }
                }
            } catch (Exception e) {
                HTLog.e(TAG, "socket异常：" + e.toString());
                if (!isStart) return;// released on purpose (logout, or a reconnect that replaced it): nothing more to do
                // An unplanned failure: close what is left and cancel the heartbeat, then
                // reconnect unless the exception message is exactly "Socket closed".
                mReadThread.release();
                if (!TextUtils.equals(e.getMessage(), "Socket closed")) {
                    new InitThread().start();
                }
            }
        }
    }

    /**
     * 释放上一次的socket
     */
    private void releaseLastSocket(WeakReference<Socket> wss) {
        // A null reference does nothing. A cleared or already closed socket still gets the
        // heartbeat cancelled.
        if (null != wss) {
            try {
                Socket s = wss.get();
                if (null != s) {
                    if (!s.isClosed()) {
                        s.close();
                    }
                }
                if( mHeartHandler != null ){
                    mHeartHandler.removeCallbacks(mHeartRunnable);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 返回心跳反馈
     */
    private void sendHeartBeat() {
        // Replies with the same type the server sent. sendTime is stamped even if the write later
        // fails, because sendMsg only schedules the write.
        JSONObject json = new JSONObject();
        HTLog.d("心跳回应ping...");
        try {
            json.put("type", "ping");
            sendMsg(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendTime = System.currentTimeMillis();
    }

    private void sendPayReportedBack() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", "ping");
            sendMsg(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendTime = System.currentTimeMillis();
    }

    /**
     * 向服务器发送登录信息
     */
    public void login() {
        // The message has the shape {"type":"login","data":{"uid":…,"token":…}} and is sent as one
        // line.
        JSONObject json = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            json.put("type", "login");
            data.put("uid", mCurrentUser.getUid());
            data.put("token", mCurrentUser.getToken());
            json.put("data", data);
            sendMsg(json.toString());
        } catch (JSONException e) {
            HTLog.e("QLSocketService login == " + e.getMessage());
        }
    }

    /**
     * 向服务器发送消息
     */
    public boolean sendMsg(final String msg) {
        // Returns false only when no open socket is known. A true result means a write was
        // scheduled, not that it succeeded.
        if (null == mSocket || null == mSocket.get()) {
            HTLog.e("Socket 已关闭");
            return false;
        }
        final Socket soc = mSocket.get();
        if (soc.isClosed() || soc.isOutputShutdown()) {
            return false;
        }
        // Each message gets its own thread, so writes never block the reader or the heartbeat's
        // thread. When several messages are sent at once, their order on the wire is not fixed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OutputStream os = soc.getOutputStream();
                    // CRLF ends the message, matching the one-line-per-message framing that
                    // readLine uses on the receiving side.
                    String message = msg + "\r\n";
                    os.write(message.getBytes());
                    os.flush();
                } catch (IOException e) {
                    HTLog.e("Socket sendMsg Exception = " + e.getMessage());
                }
            }
        }).start();
        return true;
    }

    /**
     * 上传设备信息
     */
    private void sendDeviceMsg(){
        // Sent once for each successful login reply. Each field comes from the SDK's game
        // parameters or from the device utilities.
        JSONObject json = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("channel_id", GameParams.GAME_CHANNEL_ID);
            data.put("game_id", GameParams.GAME_ID);
            data.put("package_name", GameParams.GAME_PACKAGE_NAME);
            data.put("package_version", GameParams.GAME_PACKAGE_VERSION);
            data.put("sdk_version", GameParams.GAME_SDK_VERSION);
            data.put("uuid", DevicesUtil.getUUID(QLSocketService.this));
            data.put("oaid", SDKParams.SDK_OAID);
            data.put("device_id", DevicesUtil.getIMEI(QLSocketService.this));
            data.put("device_type", DevicesUtil.getPhoneModel());
            data.put("device_version", DevicesUtil.getSysVersion());
            data.put("os_flag", ROMUtil.getName()+" "+ROMUtil.getVersion());
            data.put("resolution", DevicesUtil.getDisplay(QLSocketService.this));
            data.put("producer", Build.MANUFACTURER);
            data.put("isp", DevicesUtil.phoneCarrierName(QLSocketService.this));
            data.put("network_type", DevicesUtil.getNetworkType(QLSocketService.this));

            json.put("type", "data");
            json.put("data", data);
            sendMsg(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送支付成功反馈到服务器
     */
    private void sendPayPostBack(String orderId, String time, String uuid) {
        // device_type is sent here as the fixed number 2, unlike the model string that
        // sendDeviceMsg sends under the same key.
        JSONObject json = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("channel_id", GameParams.GAME_CHANNEL_ID);
            data.put("game_id", GameParams.GAME_ID);
            data.put("device_type", 2);
            data.put("order_id", orderId);
            data.put("time", time);
            data.put("uuid", uuid);
            json.put("type", "pay");
            json.put("data", data);
            HTLog.e("sendPayPostBack == " + json.toString());
            sendMsg(json.toString());
            HTLog.d("AppLog","给自家标志订单已回传");
        } catch (JSONException e) {
            HTLog.e("sendPayPostBack == " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 公告时间弹框
     */
    private void openNoticyWindow(JSONObject jsonObject){
        // Skips the notice when any dialog in the SDK view manager's map is showing, so a notice
        // never stacks on another SDK dialog.
        if( mViewManager.getDialogMap().size() > 0 ){
            for(Map.Entry<String,BaseDialog> entry : mViewManager.getDialogMap().entrySet()){
                HTLog.e("key == " + entry.getKey()+"   ;value == " + entry.getValue());
                if( entry.getValue().isShowing() ){
                    return;//当前有SDK的弹框在显示
                }
            }
        }
        VisitorTipsDialog vdialog = new VisitorTipsDialog(QLGameSDK.getCurrentContext(),1);
        vdialog.setTitle(jsonObject.optString("title"));
        vdialog.setContent(jsonObject.optString("content"));
        vdialog.show();
    }
    //只要socket返回成功的订单id,就会去回传给头条,保证没有丢失的订单回传
    private void adPayCallback(int code, String message, JSONObject resultJson) {
        HTLog.d("AppLog","後臺SOCKET返回支付成功 = " + message);
        if( SDKParams.AD_FLAG && code == 1 ){
            JSONObject resultObject = resultJson.optJSONObject("data");
            String uid = resultObject.optString("uid");
            String money = resultObject.optString("money");
            String orderid = resultObject.optString("order_id");
            String uuid = resultObject.optString("uuid");

            String nowDate = System.currentTimeMillis()+"";
            String time = nowDate.substring(0, 10); // 去掉毫秒
            sendTTplatform(uid, money, orderid, uuid);
        }
    }

    private void sendTTplatform(String uid,String money,String orderid,String uuid) {
        HTLog.e("SDK_UID == " + SDKParams.SDK_UID);
        // The order id is the preference key, and an empty stored value means the ad platform has
        // not been told about this order. Either way, the pay postback to the server follows.
        String cacheOrderid = (String) SharedPreferenceUtil.getPreference(QLGameSDK.getCurrentContext(),orderid, "");
        HTLog.d("AppLog","检测订单是否已经调用过回传");
        if( TextUtils.isEmpty(cacheOrderid) ){
            HTLog.d("AppLog","开始回传头条");
            ADHelper.instance().pay(uid, money,orderid);
        }else{
            HTLog.d("AppLog","该订单已经回传过");
        }
        // Seconds since the epoch, taken as the first 10 digits of the 13-digit millisecond count;
        // for example 1234567890123 becomes "1234567890".
        sendPayPostBack(orderid, (System.currentTimeMillis()+"").substring(0, 10), uuid);
    }

    /**
     * 踢人功能弹框
     */
    private void kickFunction(JSONObject jsonObject){
        int code = jsonObject.optInt("code");
        String message = jsonObject.optString("message");
        // Only code 1 shows the kick dialog, with the server's message as its text.
        if( 1 == code ){
            VisitorTipsDialog vdialog = new VisitorTipsDialog(QLGameSDK.getCurrentContext(),VisitorTipsDialog.TYPE_KICK);
            vdialog.setTitle("提示");
            vdialog.setContent(message);
            vdialog.show();
        }
    }
    /**
     * 防沉迷继续提示
     */
    private void realNameNoticy(JSONObject jsonObject){
        // Same guard as the notice: no real-name prompt while any SDK dialog is showing.
        if( mViewManager.getDialogMap().size() > 0 ){
            for(Map.Entry<String,BaseDialog> entry : mViewManager.getDialogMap().entrySet()){
                HTLog.e("key == " + entry.getKey()+"   ;value == " + entry.getValue());
                if( entry.getValue().isShowing() ){
                    return;//当前有SDK的弹框在显示
                }
            }
        }
        int code = jsonObject.optInt("code");
        String message = jsonObject.optString("message");
        HTLog.e("socket 的实名认证弹窗");
        if( 1 == code ){
            JSONObject dataJson = jsonObject.optJSONObject("data");
            String uid = dataJson.optString("uid");
            // Re-reads the current user so that an account change since the service started is
            // taken into account. The dialog shows only if the uid matches that user and the user
            // is not yet verified.
            if( uid.equals((mCurrentUser = UserDataManager.instance(QLSocketService.this).getCurrentUser()).getUid())
                    && !mCurrentUser.isAuth() ){
                new IdentifyVerifyDialog(QLGameSDK.getCurrentContext(), message).show();
            }
        }
    }

    /**
     * Nothing extra is released here; the connection ends only through logout, a server close or a
     * failed read.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
