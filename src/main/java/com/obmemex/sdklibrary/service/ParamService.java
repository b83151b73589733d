/*
 * Builds the SDK's global configuration at startup. init reads gameInfo.json from assets and
 * merges channel keys from the META-INF channel data, or from package.json when there is none. It
 * copies the values into static GameParams and SDKParams fields and hands the "other" object to
 * setOther, which sets payment, login and ad-channel flags. It then lets the stored ad_track
 * switch override AD_FLAG and records install and SDK-version state in shared preferences. Finally
 * it reports GameParams.OTHER through the callback. The order of these steps decides which source
 * wins for the channel and ad fields.
 */
package com.obmemex.sdklibrary.service;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.bytedance.hume.readapk.HumeSDK;
import com.obmemex.sdklibrary.callback.SDKNormalCallback;
import com.obmemex.sdklibrary.param.GameParams;
import com.obmemex.sdklibrary.param.SDKParams;
import com.obmemex.sdklibrary.util.CommonUtil;
import com.obmemex.sdklibrary.util.HTLog;
import com.obmemex.sdklibrary.util.SharedPreferenceUtil;
import com.tencent.vasdolly.helper.ChannelReaderUtil;

import java.util.List;

public class ParamService {

    /**
     * Used for asset reads, channel readers and shared preferences throughout init.
     */
    private Context mContext;

    private SDKNormalCallback mCallback;

    public ParamService(Context context, SDKNormalCallback callback) {
        this.mContext = context;
        this.mCallback = callback;
    }

    /**
     * 初始化
     */
    public void init() {
        String infoStr = CommonUtil.getAssetJson("gameInfo.json", mContext);
        String channelStr = CommonUtil.getAssetJson("package.json", mContext);
        JSONObject gameObj = JSONObject.parseObject(infoStr);
        JSONObject metaInfChannelObj = CommonUtil.getMetaInfChannel(mContext);
        //合并渠道参数
        if (metaInfChannelObj != null) {
            // Only one channel source is merged; keys from it overwrite gameInfo.json keys of the
            // same name, and package.json is not read into the result here.
            gameObj.putAll(metaInfChannelObj);
        } else {
            gameObj.putAll(JSONObject.parseObject(channelStr));
        }

        GameParams.GAME_PACKAGE_NAME = gameObj.getString("package_name");
        // Both channel fields start as empty strings, and only setOther's channel readers can fill
        // them. This is why setOther must run after these lines.
        GameParams.CHANNEL_PACKAGE = "";
        GameParams.CHANNEL_VERSION = "";
        GameParams.GAME_CHANNEL_ID = gameObj.getString("channel_id");
        // The empty channel values are written into gameObj before setOther runs, so the logged
        // JSON keeps them even if GameParams is filled later.
        gameObj.put("channel_package", GameParams.CHANNEL_PACKAGE);
        gameObj.put("channel_version", GameParams.CHANNEL_VERSION);
        GameParams.IS_H5 = gameObj.getBoolean("isH5");
        GameParams.GAME_ID = gameObj.getString("game_id");
        GameParams.GAME_PACKAGE_VERSION = gameObj.getString("package_version");
        GameParams.GAME_SDK_VERSION = gameObj.getString("sdk_version");
        GameParams.H5_GAME_URL = gameObj.getString("gameUrl");
        GameParams.GAME_KEY = gameObj.getString("game_key");
        GameParams.SDK_SPLASH = gameObj.getString("sdk_splash");
        // "log" and "self" are optional; when absent, the existing SDKParams defaults are kept.
        if (gameObj.containsKey("log")) {
            SDKParams.LOG_FLAG = gameObj.getBoolean("log");
        }
        if (gameObj.containsKey("self")) {
            SDKParams.SELF_LOG_FLAG = gameObj.getBoolean("self");
        }

        // Without an "other" key, setOther is skipped, so no ad channel is set up and
        // GameParams.OTHER keeps whatever it held before.
        if (gameObj.containsKey("other")) {
            setOther(gameObj);
        }

        //获取NewFeatureSwitchButton
        setSwitchButton(mContext);

        // The default true applies only until the first init saves false, so FIRST_INSTALL_FLAG is
        // true on exactly one run per install.
        SDKParams.FIRST_INSTALL_FLAG = (boolean) SharedPreferenceUtil.getPreference(mContext, "FIRST_INSTALL", true);
        if (SDKParams.FIRST_INSTALL_FLAG) {
            SharedPreferenceUtil.savePreference(mContext, "FIRST_INSTALL", false);
        }

        // Rewritten on every init with the version just read from the asset config.
        SharedPreferenceUtil.savePreference(mContext, "sdk_version", GameParams.GAME_SDK_VERSION);

        HTLog.e("SDK PARAMS == " + gameObj.toString());
        // GameParams.OTHER is assigned only in setOther, so without an "other" key the callback
        // receives its previous value.
        mCallback.onSuccess(GameParams.OTHER);
    }


    /**
     * 设置其他信息
     */
    private void setOther(JSONObject gameObj) {
        // A present key whose value is not an object yields null, and the whole block is then
        // skipped.
        GameParams.OTHER = gameObj.getJSONObject("other");
        if (GameParams.OTHER != null) {
            if (GameParams.OTHER.containsKey("pay_test")) {
                SDKParams.PAY_TEST = GameParams.OTHER.getBoolean("pay_test");
            }
            if (GameParams.OTHER.containsKey("pay_random")) {
                // The flag is set by the mere presence of pay_random; random1 and random2 are
                // copied only when present.
                SDKParams.PAY_RANDOM = true;
                JSONObject payJson = GameParams.OTHER.getJSONObject("pay_random");
                if (payJson.containsKey("random1")) {
                    SDKParams.RANDOM_1 = payJson.getJSONObject("random1");
                }
                if (payJson.containsKey("random2")) {
                    SDKParams.RANDOM_2 = payJson.getJSONObject("random2");
                }
            }
            if (GameParams.OTHER.containsKey("only_mobile")) {
                SDKParams.ONLY_MOBILE_LOGIN = GameParams.OTHER.getBoolean("only_mobile");
            }
            if (GameParams.OTHER.containsKey("normal_login")) {
                SDKParams.NORMAL_LOGIN = GameParams.OTHER.getBoolean("normal_login");
            }
            if (GameParams.OTHER.containsKey("visitor_model")) {
                SDKParams.VISITOR_MODEL_FLAG = GameParams.OTHER.getBoolean("visitor_model");
            }
            if (GameParams.OTHER.containsKey("local")) {
                // The "local" object supplies both BASE_GAME_ID and CP_KEY.
                SDKParams.BASE_GAME_ID = GameParams.OTHER.getJSONObject("local").getString("game_id");
                SDKParams.CP_KEY = GameParams.OTHER.getJSONObject("local").getString("cp_key");
            }
            //判断游戏是否使用金日头条渠道
            if (GameParams.OTHER.containsKey("is_jrtt")) {
                SDKParams.JRTT_FLAG = GameParams.OTHER.getBoolean("is_jrtt");
                if (SDKParams.JRTT_FLAG) {
                    // Only non-empty values from HumeSDK replace the empty channel fields set in
                    // init.
                    if (!TextUtils.isEmpty(HumeSDK.getChannel(mContext))) {
                        GameParams.CHANNEL_PACKAGE = HumeSDK.getChannel(mContext);
                    }
                    if (!TextUtils.isEmpty(HumeSDK.getVersion())) {
                        GameParams.CHANNEL_VERSION = HumeSDK.getVersion();
                    }
                }
            }

            //判断游戏是否使用腾讯广点通渠道
            if (GameParams.OTHER.containsKey("is_gdt")) {
                SDKParams.GDT_FLAG = GameParams.OTHER.getBoolean("is_gdt");
                if (SDKParams.GDT_FLAG) {
                    // A null channel from the reader becomes "", so CHANNEL_PACKAGE is never null
                    // on this path.
                    GameParams.CHANNEL_PACKAGE = ChannelReaderUtil.getChannel(mContext) == null ? "" : ChannelReaderUtil.getChannel(mContext);
                    GameParams.CHANNEL_VERSION = "";
                }
            }

            // Each channel block below compares its declared package_name with this one. A config
            // can therefore list several channels, and only the one matching the running app takes
            // effect.
            String packageName = mContext.getPackageName();
            HTLog.e("packageName == " + packageName);

            //判断游戏中是否有金日头条参数
            if (GameParams.OTHER.containsKey("jrtt")) {
                setJinRiTouTiao(packageName);
            }

            //判断游戏中是否有广点通参数
            if (GameParams.OTHER.containsKey("gdt")) {
                setGuangDianTong(packageName);
            }

            //判断游戏中是否有快手参数
            if (GameParams.OTHER.containsKey("ks")) {
                setKuaiShou(packageName);
            }

            //判断游戏中是否有百度参数
            if (GameParams.OTHER.containsKey("bd")) {
                setBaiDu(packageName);
            }

            //获取UC信息
            if (GameParams.OTHER.containsKey("uc")) {
                setUC(packageName);
            }

            //获取头条信息Map键值
            if (GameParams.OTHER.containsKey("tt_key")) {
                setTouTiaoMap(packageName);
            }
        }
    }

    /**
     * 设置金日头条信息
     */
    private void setJinRiTouTiao(String packageName) {
        // The package name is stored even when it does not match. The app id, name and channel are
        // read only on a match.
        SDKParams.JRTT_PACKAGE_NAME = GameParams.OTHER.getJSONObject("jrtt").getString("package_name");
        if (SDKParams.JRTT_PACKAGE_NAME.equals(packageName)) {
            SDKParams.JRTT_APP_ID = GameParams.OTHER.getJSONObject("jrtt").getString("app_id");
            SDKParams.JRTT_APP_NAME = GameParams.OTHER.getJSONObject("jrtt").getString("app_name");
            SDKParams.JRTT_CHANEL = GameParams.OTHER.getJSONObject("jrtt").getString("channel");
            // A non-empty app_id alone enables the ad and JRTT flags and pulls the channel from
            // HumeSDK, as the is_jrtt branch does.
            if (!TextUtils.isEmpty(SDKParams.JRTT_APP_ID)) {
                SDKParams.AD_FLAG = true;
                SDKParams.JRTT_FLAG = true;
                if (!TextUtils.isEmpty(HumeSDK.getChannel(mContext))) {
                    GameParams.CHANNEL_PACKAGE = HumeSDK.getChannel(mContext);
                }
                if (!TextUtils.isEmpty(HumeSDK.getVersion())) {
                    GameParams.CHANNEL_VERSION = HumeSDK.getVersion();
                }
            }
        }
    }

    /**
     * 设置腾讯广点通信息
     */
    private void setGuangDianTong(String packageName) {
        SDKParams.GDT_PACKAGE_NAME = GameParams.OTHER.getJSONObject("gdt").getString("package_name");
        if (SDKParams.GDT_PACKAGE_NAME.equals(packageName)) {
            SDKParams.GDT_USER_ID = GameParams.OTHER.getJSONObject("gdt").getString("user_id");
            SDKParams.GDT_APP_KEY = GameParams.OTHER.getJSONObject("gdt").getString("app_key");
            SDKParams.GDT_CHANEL = GameParams.OTHER.getJSONObject("gdt").getString("channel");
            // Both user_id and app_key must be non-empty before the ad and GDT flags are turned on
            // and the channel is read.
            if (!TextUtils.isEmpty(SDKParams.GDT_USER_ID) && !TextUtils.isEmpty(SDKParams.GDT_APP_KEY)) {
                SDKParams.AD_FLAG = true;
                SDKParams.GDT_FLAG = true;
                GameParams.CHANNEL_PACKAGE = ChannelReaderUtil.getChannel(mContext) == null ? "" : ChannelReaderUtil.getChannel(mContext);
                GameParams.CHANNEL_VERSION = "";
            }
        }
    }

    /**
     * 设置快手信息
     */
    private void setKuaiShou(String packageName) {
        SDKParams.KS_PACKAGE_NAME = GameParams.OTHER.getJSONObject("ks").getString("package_name");
        if (SDKParams.KS_PACKAGE_NAME.equals(packageName)) {
            SDKParams.KS_APP_ID = GameParams.OTHER.getJSONObject("ks").getString("app_id");
            SDKParams.KS_APP_NAME = GameParams.OTHER.getJSONObject("ks").getString("app_name");
            SDKParams.KS_CHANEL = GameParams.OTHER.getJSONObject("ks").getString("channel");
            // Kuaishou needs both app_id and app_name before its flags are turned on.
            if (!TextUtils.isEmpty(SDKParams.KS_APP_ID) && !TextUtils.isEmpty(SDKParams.KS_APP_NAME)) {
                SDKParams.AD_FLAG = true;
                SDKParams.KS_FLAG = true;
            }
        }
    }

    /**
     * 设置百度信息
     */
    private void setBaiDu(String packageName) {
        SDKParams.BD_PACKAGE_NAME = GameParams.OTHER.getJSONObject("bd").getString("package_name");
        if (SDKParams.BD_PACKAGE_NAME.equals(packageName)) {
            SDKParams.BD_APP_ID = GameParams.OTHER.getJSONObject("bd").getString("app_id");
            SDKParams.BD_APP_KEY = GameParams.OTHER.getJSONObject("bd").getString("app_key");
            SDKParams.BD_CHANEL = GameParams.OTHER.getJSONObject("bd").getString("channel");
            // Baidu needs both app_id and app_key before its flags are turned on.
            if (!TextUtils.isEmpty(SDKParams.BD_APP_ID) && !TextUtils.isEmpty(SDKParams.BD_APP_KEY)) {
                SDKParams.AD_FLAG = true;
                SDKParams.BD_FLAG = true;
            }
        }
    }

    /**
     * 设置UC信息
     */
    private void setUC(String packageName) {
        SDKParams.UC_PACKAGE_NAME = GameParams.OTHER.getJSONObject("uc").getString("package_name");
        if (SDKParams.UC_PACKAGE_NAME.equals(packageName)) {
            SDKParams.UC_SDK_ID = GameParams.OTHER.getJSONObject("uc").getString("sdk_id");
            SDKParams.UC_APP_NAME = GameParams.OTHER.getJSONObject("uc").getString("app_name");
            SDKParams.UC_CHANEL = GameParams.OTHER.getJSONObject("uc").getString("channel");
            // UC needs both sdk_id and app_name before its flags are turned on.
            if (!TextUtils.isEmpty(SDKParams.UC_SDK_ID) && !TextUtils.isEmpty(SDKParams.UC_APP_NAME)) {
                SDKParams.AD_FLAG = true;
                SDKParams.UC_FLAG = true;
            }
        }
    }

    /**
     * 设置头条信息Map键值
     */
    private void setTouTiaoMap(String packageName) {
        // Stores the raw "tt_key" string as it is, without parsing it.
        SDKParams.JRTT_MAP = GameParams.OTHER.getString("tt_key");
    }

    /**
     * 获取新特性开关
     */
    private void setSwitchButton(Context mContext) {
        // Keys are prefixed with GAME_ID; for GAME_ID "123" they read "123_status", "123_close"
        // and "123_ad_track". 100 is the default when nothing is stored.
        int status = (int) SharedPreferenceUtil.getPreference(mContext, GameParams.GAME_ID + "_status", 100);
        int close = (int) SharedPreferenceUtil.getPreference(mContext, GameParams.GAME_ID + "_close", 100);
        int ad_track = (int) SharedPreferenceUtil.getPreference(mContext, GameParams.GAME_ID + "_ad_track", 100);
        HTLog.e("status == " + status + " ;close == " + close + " ;ad_track == " + ad_track);
        // Only a stored 0 or 1 changes AD_FLAG. The default 100, or any other value, leaves
        // whatever setOther decided. status and close are only logged.
        if (ad_track == 0) {
            SDKParams.AD_FLAG = false;
        } else if (ad_track == 1) {
            SDKParams.AD_FLAG = true;
        }
    }

    public static String getProcessName(Context cxt) {
        String process = null;
        try {
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
            // Returns the name of the process whose pid matches this process. It gives null if
            // none matches or if any exception occurs, for example a null process list.
            for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
                if (procInfo.pid == pid) {
                    process = procInfo.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return process;
    }
}
