/*
 * Hosts an HTML5 game in a full-screen portrait WebView and bridges it to a login and payment SDK
 * and a device ID library. At creation it asks a link API, on a worker thread, for the game URL
 * and server list, falls back to manifest meta-data when that yields nothing, and then loads the
 * page. It initializes the SDK in parallel, and the SDK logs in as soon as init succeeds. The page
 * calls into Java through HybridJsInterface, and Java answers asynchronously by evaluating
 * hybrid.* functions through dispatchEventToScript. The login fields and the fetched URL and
 * server list are shared state that getAppParam reads, and every lifecycle callback is forwarded
 * to the SDK.
 */
package com.hs.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanrinex.nanobox.NaNoSDK;
import com.lanrinex.nanobox.param.PayParams;
import com.lanrinex.nanobox.param.UserExtraData;
import com.lanrinex.nanobox.platform.NaNoExitListener;
import com.lanrinex.nanobox.platform.NaNoInitListener;
import com.lanrinex.nanobox.platform.NaNoPlatform;
import com.lanrinex.nanobox.verify.LoginResult;
import com.vxy.device_info.oaid.DeviceID;
import com.vxy.device_info.oaid.IGetter;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MainActivity extends Activity {
    /**
     * Same object as this, set in onCreate, so that SDK calls made inside anonymous listeners can
     * pass the activity where this would name the listener.
     */
    private Activity activity;
    private WebView webView;
    /**
     * Cached device ID; stays empty until a lookup started in getOAID completes, and getOAID only
     * queries again while it is empty.
     */
    private String sOAID = "";
    /**
     * Set only when the SDK reports init code 1; until then login() ignores calls from the page.
     */
    private boolean isSDKInit = false;
    /**
     * Id sent to the page as loginSuccess and returned for the UID key; an empty value means no
     * one is logged in, which login() uses to decide whether to ask the SDK.
     */
    private String uid = "";
    private String username = "";
    private String convertUserId = "";
    /**
     * Both values are written by requestH5Url on its worker thread from the link API reply; an
     * empty server list makes getAppParam fall back to the sServerList meta-data.
     */
    private String repH5Url = "";
    private String repH5ServerList = "";

    private final String TAG = "HybridH5";

    private void callJsFunction(String js) {
        // Unknown event types in dispatchEventToScript leave the script empty, and this return
        // drops them.
        if (js.isEmpty()) return;

        // evaluateJavascript has to run on the UI thread, but bridge methods that lead here are
        // invoked on a WebView worker thread, so the call is posted instead of run directly.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(js, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) { }
                });
            }
        });
    }
    private void createWebView() {
        // The id is looked up by name at runtime, so the layout set in onCreate must already
        // contain a WebView with id webView; this is why createWebView runs after setContentView.
        int webViewId = getResources().getIdentifier("webView", "id", getPackageName());
        webView = (WebView) findViewById(webViewId);
        webView.setWebViewClient(new WebViewClient());
        // Exposes the bridge to the page as the global HybridJsInterface object; only its
        // @JavascriptInterface methods can be called from script.
        webView.addJavascriptInterface(new HybridJsInterface(), "HybridJsInterface");

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // The page loads only after the link API answers or fails, on the UI thread. An empty URL,
        // from an unset sLinkApi, a failed request or an empty res field, falls back to the
        // sWebUrl meta-data. The serverList argument is not used here because getAppParam reads
        // the field itself.
        requestH5Url(new ReqH5Url() {
            @Override
            public void callback(String url, String serverList) {
                if (url.equals("")) {
                    url = getAppParam("sWebUrl");
                }
                webView.loadUrl(url);
            }
        });
    }
    private byte[] getBytesFromAssetFile(String asset) {
        AssetManager assetManager = getApplicationContext().getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(asset);
            // The buffer is sized from available() and filled in one read; any exception closes
            // the stream and returns null, which getBase64ImageFromAsset turns into an empty
            // string.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            return buffer;
        } catch (Exception e) {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            e.printStackTrace();
        }
        return null;
    }
    private boolean isAssetFileExist(String asset) {
        AssetManager assetManager = getApplicationContext().getAssets();

        try {
            // Lists only the root of the assets folder and compares whole names, so a path such as
            // img/a.png never matches; a listing failure also returns false.
            String[] files = assetManager.list("");
            for (String file : files) {
                if (file.equals(asset)) {
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
    private String getBase64ImageFromAsset(String asset) {
        byte[] bytes = getBytesFromAssetFile(asset);
        if (bytes == null) {
            return "";
        }

        String base64Image = Base64.encodeToString(bytes, Base64.DEFAULT);
        String imagePrefix = "data:image/png;base64,";

        // The prefix is image/jpeg only for names ending in lowercase .jpg, and every other name,
        // including .jpeg or .JPG, gets image/png. For example logo.jpg yields
        // data:image/jpeg;base64, followed by the encoded bytes.
        if (asset.endsWith(".jpg")) {
            imagePrefix = "data:image/jpeg;base64,";
        }

        base64Image = imagePrefix + base64Image;

        return base64Image;
    }
    private void dispatchEventToScript(String eventType, String data) {
        String js = "";
        // The data is escaped up front even for events that take no argument. Only loginSign,
        // loginSuccess and OAID place it inside single quotes; for example uid zd_5 yields
        // javascript:hybrid.loginSuccess('zd_5').
        String arg = escapeJsString(data);

        switch (eventType) {
            case "loginSign":
                js = "javascript:hybrid.loginSign('"+ arg +"')";
                break;
            case "loginSuccess":
                js = "javascript:hybrid.loginSuccess('"+ arg +"')";
                break;
            case "loginFail":
                js = "javascript:hybrid.loginFail()";
                break;
            case "logoutSuccess":
                js = "javascript:hybrid.logoutSuccess()";
                break;
            case "paySuccess":
                js = "javascript:hybrid.paySuccess()";
                break;
            case "payFailed":
                js = "javascript:hybrid.payFailed()";
                break;
            case "exitGame":
                js = "javascript:hybrid.exitGame()";
                break;
            case "OAID":
                js = "javascript:hybrid.updateOAID('"+ arg +"')";
                break;
        }

        callJsFunction(js);

    }
    // Escapes a value for use inside a single-quoted JavaScript string literal
    private String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes must be doubled before quotes are escaped. In the other order, the backslash
        // added for a quote would be doubled as well, turning ' into \\' and closing the literal.
        // With this order, a'b\c becomes a\'b\\c.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }
    private void initSDK() {
        // The init result and all later SDK events arrive through this one listener, which updates
        // the login fields and forwards each outcome to the page.
        NaNoPlatform.getInstance().init(activity,new NaNoInitListener() {
            @Override
            public void onInitResult(int code, String message) {
                Log.d(TAG,"init result code:" + code + ";msg:" + message);
                // Only code 1 counts as a successful init. It marks the SDK ready and starts login
                // at once, so the page receives loginSign and loginSuccess without having asked.
                if (code == 1) {
                    isSDKInit = true;
                    //实现登录方法,传值一定要在SDK初始化成功之后
                    NaNoPlatform.getInstance().login(activity);
                }
            }

            @Override
            public void onLoginResult(int code, LoginResult loginResult) {
                // Only code 4 is handled; any other login code is ignored and the page gets no
                // event, including no loginFail.
                if (code == 4) {
                    uid = loginResult.getUserId();
                    username = loginResult.getUsername();
                    convertUserId = loginResult.getUserId();
                    Log.d(TAG,"userId:" + uid + " userName:" + username + " convertUserId:" + convertUserId);

                    //H5 注册与匿名 加前缀: zd_
                    if (!convertUserId.equals("0")) {
                        uid = convertUserId;
                    } else {
                        uid = "zd_" + uid;
                    }

                    // loginSign is dispatched before loginSuccess, so the page already holds the
                    // signature when it learns the id.
                    dispatchEventToScript("loginSign", loginResult.getLoginSign());
                    dispatchEventToScript("loginSuccess", uid);
                }
            }

            @Override
            public void onLogout() {
                // Logout and account switch both clear uid, so the next login() goes back to the
                // SDK; convertUserId keeps its old value until a later successful login overwrites
                // it.
                uid = "";
                username = "";
                dispatchEventToScript("logoutSuccess", "");
            }

            @Override
            public void onSwitchAccount(LoginResult loginResult) {
                uid = "";
                username = "";
                dispatchEventToScript("logoutSuccess", "");
            }

            @Override
            public void onPayResult(int code, String message) {
                Log.d(TAG,"pay result code:" + code + ";msg:" + message);
                // Codes other than 10 and 11 are only logged, and the page receives no pay event
                // for them.
                if (code == 10) {
                    dispatchEventToScript("paySuccess", "");
                } else if (code == 11) {
                    dispatchEventToScript("payFailed", "");
                }
            }
            @Override
            public void onRequestPermissionSuccess(int code, String message) {

            }
        });
    }
    private void login() {
        // Page calls made before the SDK init succeeds are dropped without any reply. Once a uid
        // is held, the cached id is sent again as loginSuccess without opening the SDK login.
        if (!isSDKInit) return;
        if (uid.isEmpty()) {
            NaNoPlatform.getInstance().login(activity);
        } else {
            dispatchEventToScript("loginSuccess", uid);
        }

    }
    private void logout() {
        NaNoPlatform.getInstance().logout();
    }

    private void payV2(
            String cpOrderNo,
            String orderName,
            int amount,
            String productId,
            String productName,
            String productDesc,
            String serverId,
            String serverName,
            String roleName,
            String roleId,
            int roleLevel,
            int vipLevel,
            String ext
        ) {
        // Every order is for one item with a coin count of 0; ext is passed through unchanged, and
        // the role and server fields come straight from the page.
        PayParams params = new PayParams();

        params.setExtData(ext); //参数透传
        params.setBuyNum(1); //购买数量
        params.setCoinNum(0); //虚拟币数里
        // amount is multiplied by 100 in int arithmetic, so 6 becomes 600; values above 21474836
        // do not fit in an int and wrap around.
        params.setPrice(amount * 100); //单件物品的价格，单位为分
        params.setProductId(productId); //商品或充值多少元宝的id
        params.setProductName(productName);//商品的名字或充值多少元宝的名字
        params.setProductDesc(productDesc); //商品或充值多少元宝的描述

        params.setRoleId(roleId); //游戏角色id
        params.setRoleName(roleName); //游戏角色名字
        params.setRoleLevel(roleLevel); //游戏角色等级
        params.setVip(vipLevel); //游戏角色vip等级

        params.setServerId(serverId); //服务器id
        params.setServerName(serverName); //服务器名

        params.setOrderNo(cpOrderNo); //厂商系统自有订单号
        params.setOrderName(orderName); //订单名称
        NaNoPlatform.getInstance().pay(activity,params);
    }
    private void submitExtraData(
            int dataType,
            String roleId,
            String roleLevel,
            int vip,
            String roleName,
            String serverId,
            String serverName
    ) {
        UserExtraData userExtraData = new UserExtraData();
        userExtraData.setDataType(dataType);
        userExtraData.setMoneyNum(0);
        userExtraData.setRoleID(roleId);
        userExtraData.setRoleLevel(roleLevel);
        userExtraData.setRoleName(roleName);
        // serverId arrives from the page as a string, but the SDK takes an int; a non-numeric
        // value throws NumberFormatException, which is not caught here.
        userExtraData.setServerID(Integer.parseInt(serverId));
        userExtraData.setServerName(serverName);
        userExtraData.setVip(vip);
        // data type 4: role level up
        if (dataType == 4) {
            userExtraData.setRoleLevelUpTime(System.currentTimeMillis()/1000);
        }
        // The create time is set to the current Unix second on every submission, whatever the
        // dataType.
        userExtraData.setRoleCreateTime(System.currentTimeMillis()/1000);

        NaNoPlatform.getInstance().submitExtraData(userExtraData);
    }

    /**
     * Resolves a config key for the page and for requestH5Url. A few keys come from the package or
     * from login state, and the rest come from application meta-data. A missing value becomes an
     * empty string.
     */
    public String getAppParam(String key) {
        String value = "";
        PackageManager packageManager = getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            switch (key) {
                case "sVersion":
                    value = packageManager.getPackageInfo(this.getPackageName(), 0).versionName;
                    break;
                case "sPackageName":
                    value = this.getPackageName();
                    break;
                case "sWebUrl":
                    value = applicationInfo.metaData.getString("sWebUrl");
                    break;
                case "spid":
                    value = applicationInfo.metaData.getString("spid");
                    break;
                case "sServerList":
                    // A server list returned by the link API takes precedence over the sServerList
                    // meta-data.
                    if (!repH5ServerList.equals("")) {
                        value = repH5ServerList;
                        break;
                    }
                    value = applicationInfo.metaData.getString("sServerList");
                    break;
                case "sReportUrl":
                    value = applicationInfo.metaData.getString("sReportUrl");
                    break;
                case "sHistoryApi":
                    value = applicationInfo.metaData.getString("sHistoryApi");
                    break;
                // UID and OAID return directly and skip the null check below; OAID can still be
                // empty while the device ID lookup is pending.
                case "UID":
                    return this.uid;
                case "OAID":
                    return this.getOAID();
                // Any other key, including sLinkApi, is read straight from meta-data, so any
                // meta-data string can be fetched by its name.
                default:
                    value = applicationInfo.metaData.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            value = "";
        }

        if (value == null) {
            value = "";
        }

        return value;
    }

    interface ReqH5Url {
        void callback(String url, String serverList);
    }
    /**
     * Runs the request off the UI thread and reports back on the UI thread exactly once. It
     * reports at once with empty strings when sLinkApi is unset, and otherwise from the finally
     * block, whether or not the request succeeded.
     */
    private void requestH5Url(ReqH5Url req) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String api = getAppParam("sLinkApi");
                if (api.equals(""))  {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            req.callback("", "");
                        }
                    });

                    return;
                }

                HttpURLConnection conn = null;
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("spid", getAppParam("spid"));
                    params.put("package", getAppParam("sPackageName"));
                    params.put("ver", getAppParam("sVersion"));
                    StringBuilder sb = new StringBuilder();
                    // With spid 7 the URL becomes api?spid=7&package=com.hs.game&ver=… in HashMap
                    // iteration order, which is not fixed; deleteCharAt then removes the trailing
                    // &.
                    sb.append(api+"?");
                    if (params!=null && !params.isEmpty()) {
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            sb.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "utf-8")).append("&");//为了以防止传中文，这里将采用URLEncoder.encode(param, "UTF-8")方式进行编码
                        }
                        sb.deleteCharAt(sb.length() - 1);
                    }

                    Log.d(TAG, sb.toString());
                    URL url_ = new URL(sb.toString());
                    conn = (HttpURLConnection) url_.openConnection();
                    conn.setRequestMethod("GET");
                    InputStream is = conn.getInputStream();
                    InputStreamReader reader = new InputStreamReader(is);
                    BufferedReader bufferedReader = new BufferedReader(reader);
                    StringBuilder result = new StringBuilder();
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        result.append(line);
                    }

                    is.close();
                    reader.close();
                    bufferedReader.close();
                    Log.d(TAG, result.toString());
                    // The reply must be a JSON object with string fields res and server. If
                    // parsing fails or res is missing, both fields stay unchanged. If only server
                    // is missing, res is stored and the old server list is kept.
                    JSONObject jo = new JSONObject(result.toString());
                    repH5Url = jo.getString("res");
                    repH5ServerList = jo.getString("server");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            req.callback(repH5Url, repH5ServerList);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Returns the cached device ID if one exists. Otherwise it starts a lookup and returns sOAID
     * as it stands, which is empty unless the getter calls back before returning. The page
     * receives the value through hybrid.updateOAID when onOAIDGetComplete fires, and on a device
     * without OAID support the value stays empty.
     */
    public String getOAID() {
        if (!sOAID.isEmpty()) {
            return sOAID;
        }

        try {
            if (DeviceID.supportedOAID(this)){
                DeviceID.getOAID(this, new IGetter() {
                    @Override
                    public void onOAIDGetComplete(String result) {
                        sOAID = result;
                        dispatchEventToScript("OAID", sOAID);
                    }

                    @Override
                    public void onOAIDGetError(Exception error) {
                        // On error sOAID stays empty, so the next getOAID call tries the lookup
                        // again.
                        Log.e(TAG,"获取到OAID出现错误");
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        return sOAID;
    }

    /**
     * Bridge object registered on the WebView. Each method runs on a WebView worker thread and
     * delegates to the activity method of the same name.
     */
    class HybridJsInterface {
        @JavascriptInterface
        public void console(String msg) {
            Log.d("TS", msg);
        }
        @JavascriptInterface
        public String getBase64ImageFromAsset(String asset) {
            return MainActivity.this.getBase64ImageFromAsset(asset);
        }
        @JavascriptInterface
        public boolean isAssetFileExist(String asset) {
            return MainActivity.this.isAssetFileExist(asset);
        }
        @JavascriptInterface
        public void pay(
                String cpOrderNo,
                String orderName,
                int amount,
                String productName,
                String productId,
                String productDesc,
                String roleName,
                int vipLvl,
                String ext
        ) {

        }
        @JavascriptInterface
        public void payV2(
                String cpOrderNo,
                String orderName,
                int amount,
                String productId,
                String productName,
                String productDesc,
                String serverId,
                String serverName,
                String roleName,
                String roleId,
                int roleLevel,
                int vipLevel,
                String ext
        ) {
            // The argument order matches the activity method exactly: productId comes before
            // productName, followed by serverId, serverName, roleName and roleId.
            MainActivity.this.payV2(cpOrderNo, orderName, amount, productId, productName, productDesc, serverId, serverName, roleName, roleId, roleLevel, vipLevel, ext);
        }
        @JavascriptInterface
        public void submitExtraData(
                int dataType,
                String roleId,
                String roleLevel,
                int vip,
                String roleName,
                String serverId,
                String serverName
        ) {
            MainActivity.this.submitExtraData(dataType, roleId, roleLevel, vip, roleName, serverId, serverName);
        }
        @JavascriptInterface
        public String getAppParam(String key) {
            // Lets the page read any config key, including UID and OAID, with missing values
            // returned as empty strings.
            return MainActivity.this.getAppParam(key);
        }
        @JavascriptInterface
        public void login() {
            MainActivity.this.login();
        }
        @JavascriptInterface
        public void logout() {
            MainActivity.this.logout();
        }
    }

    // 活动 生命周期
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity = this;

        int contentViewId = getResources().getIdentifier("activity_main", "layout", getPackageName());
        setContentView(contentViewId);

        // createWebView needs the inflated layout, so it follows setContentView. The page load
        // waits for the link API, while initSDK starts the SDK and its login in parallel.
        createWebView();
        initSDK();

        NaNoSDK.getInstance().onCreate(savedInstanceState);
        // Starts the device ID lookup at launch; the return value is discarded here, and the
        // result reaches the page through updateOAID.
        getOAID();
    }
    @Override
    public void onStart() {
        // Every lifecycle and result callback forwards to the SDK before calling super, except
        // onRequestPermissionsResult, which calls super first.
        NaNoSDK.getInstance().onStart();
        super.onStart();
    }
    @Override
    public void onResume() {
        NaNoSDK.getInstance().onResume();
        super.onResume();
    }
    @Override
    public void onPause() {
        NaNoSDK.getInstance().onPause();
        super.onPause();
    }
    @Override
    public void onRestart() {
        NaNoSDK.getInstance().onRestart();
        super.onRestart();
    }
    @Override
    public void onStop() {
        NaNoSDK.getInstance().onStop();
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        NaNoSDK.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }
    @Override
    public void onDestroy() {
        NaNoSDK.getInstance().onDestroy();
        super.onDestroy();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        NaNoSDK.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }
    @Override
    public void onNewIntent(Intent intent) {
        NaNoSDK.getInstance().onNewIntent(intent);
        super.onNewIntent(intent);
    }
    @Override
    public void onBackPressed() {
        NaNoSDK.getInstance().onBackPressed();
        super.onBackPressed();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        NaNoSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        NaNoSDK.getInstance().onWindowFocusChanged(hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event ) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The page is told about the exit first, and then the SDK runs its exit flow; the
                // confirmation dialog appears only if the SDK calls onGameExit.
                dispatchEventToScript("exitGame", "");

                NaNoPlatform.getInstance().exitSDK(new NaNoExitListener() {
                    @Override
                    public void onGameExit() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setTitle("退出确认");
                        builder.setMessage("主公，现在还早，要不要再玩一会？");
                        builder.setCancelable(true);
                        // The positive button has an empty handler, so pressing it only dismisses
                        // the dialog and the game continues. Only the neutral button finishes the
                        // activity and ends the process with System.exit(0).
                        builder.setPositiveButton("好吧", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.setNeutralButton("一会再玩", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                                System.exit(0);
                            }
                        });
                        builder.show();
                    }
                });

                // Returning true marks the back key as handled here instead of passing it on to
                // the default key handling.
                return true;
            default:
                return super.onKeyDown(keyCode,event );
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        NaNoSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }
}
