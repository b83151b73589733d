/*
 * Decides in the background whether the device looks like an emulator, shows a progress dialog
 * while it works and reports a CheckResult to a listener. doInBackground gathers hardware, sensor,
 * installed-app and identifier values into one parameter map. On devices at or above a configured
 * API level it first scores these values locally and may finish without any network call;
 * otherwise it always asks the server. checkOnLine signs the map, posts it and fills mCheckResult
 * from the JSON reply. onPreExecute shows the dialog, and onPostExecute hides it and hands the
 * result over on the UI thread.
 */
package com.lanrinex.nanobox.mnq;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lanrinex.nanobox.NaNoSDK;
import com.lanrinex.nanobox.utils.ProgressUtil;
import com.lanrinex.nanobox.utils.me.AppUtil;
import com.lanrinex.nanobox.utils.me.ManifestUtil;
import com.lanrinex.nanobox.verify.NaNoProxy;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CheckMnqTask extends AsyncTask<Void, Void, Void> {

    private static final String URL_CHECK_MNQ = "https://check.example/api/check_dev";

    private Context mContext;
    /**
     * May be null, in which case onPostExecute drops the result.
     */
    private DCheckListener mCheckListener;
    /**
     * Created in the constructor, written only by the background work and read in onPostExecute,
     * which AsyncTask runs after doInBackground has returned.
     */
    private CheckResult mCheckResult;

    /**
     * Created in onPreExecute and hidden in onPostExecute.
     */
    private Dialog mTipDialog;

    public CheckMnqTask(Context context, DCheckListener listener) {

        this.mContext = context;

        this.mCheckResult = new CheckResult();

        this.mCheckListener = listener;

    }

    /**
     * Runs on the background thread. Signs the map with the SDK client secret, posts it and sets
     * mCheckResult. Every path except success, need_verify and is_emulator all being true leaves
     * the device marked as not an emulator.
     */
    private void checkOnLine(Map<String, String> params) {
        String appClientSecret = NaNoSDK.getInstance().getAppClientSecret();
        // The signature is computed before the sign key itself is put, so it covers exactly the
        // entries present at this point.
        String sign = NaNoProxy.signParams(params, appClientSecret);
        params.put("sign", sign);
        String result = HttpUtils.httpPost(URL_CHECK_MNQ, params);
        try {
            // A null or non-JSON reply throws here and lands in the catch, which marks the device
            // as not an emulator.
            JSONObject jsonObject = new JSONObject(result);
            boolean isSuccess = jsonObject.optBoolean("success");
            if (isSuccess) {
                // 获取后台返回数据
                JSONObject data = jsonObject.optJSONObject("data");
                // If data is absent, optJSONObject yields null and this call throws a
                // NullPointerException, which the same catch handles.
                boolean needVerify = data.optBoolean("need_verify");
                boolean isEmulator = data.optBoolean("is_emulator");
                int ruleCode = data.optInt("rule_code");
                int did = data.optInt("d_id");
                String tips = data.optString("tips");
                if (needVerify) {
                    if (isEmulator) {
                        // Rule code, d_id and tips are copied only in this case; otherwise they
                        // keep whatever CheckResult started with.
                        mCheckResult.setMnq(true);
                        mCheckResult.setRuleCode(ruleCode);
                        mCheckResult.setDid(did);
                        mCheckResult.setTips(tips);
                    } else {
                        mCheckResult.setMnq(false);
                    }
                } else {
                    mCheckResult.setMnq(false);
                }
            } else {
                mCheckResult.setMnq(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mCheckResult.setMnq(false);
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Set to 1 by any string match in the local check; together with suspectCount it only
        // decides whether the online check is needed.
        int isEmulator = 0;
        // Weighted count of weak signals: each empty property or missing feature adds 1, and an
        // empty base band adds 2.
        int suspectCount = 0;
        String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
        String WECHAT_PACKAGE = "com.tencent.mm";
        String QQ_PACKAGE = "com.tencent.mobileqq";

        String hardware = DeviceUtils.getHardware();//硬件名称
        String flavor = DeviceUtils.getFlavor();
        String model = DeviceUtils.getModel();//设备型号
        String manufacturer = DeviceUtils.getManufacturer();
        String board = DeviceUtils.getBoard(); //主板信息
        String platform = DeviceUtils.getPlatform();//硬件平台
        String base_band = DeviceUtils.getBaseBand();//基带版本
        int user_app_num = DeviceUtils.getUserAppNum();
        int sensor_num = DeviceUtils.getSensorNum(mContext);
        String sensor_info = DeviceUtils.getSensorInfo(mContext);
        int support_camera = DeviceUtils.supportCamera(mContext);
        int support_camera_flash = DeviceUtils.supportCameraFlash(mContext);
        int support_bluetooth = DeviceUtils.supportBluetooth(mContext);
        int has_light_sensor = DeviceUtils.hasLightSensor(mContext);
        String pro_group_info = DeviceUtils.getProGroupInfo();
        String android_id = DeviceUtils.getAndroidID(mContext);
        String imei = DeviceUtils.getIMEI(mContext);
        String android_sys_ver = DeviceUtils.getAndroidSysVer();
        int android_api_level = DeviceUtils.getAndroidApiLevel();

        Map<String, String> params = new HashMap<>();
        // Fixed request fields give the protocol version and the app, platform and package marks
        // from the SDK singleton; the device values that follow are all sent as strings.
        params.put("version", "1.6");
        params.put("app_id", NaNoSDK.getInstance().getAppId());
        params.put("platform_mark", NaNoSDK.getInstance().getPlatformMark());
        params.put("pkg_mark", NaNoSDK.getInstance().getPkgMark());
        params.put("hardware", hardware);
        params.put("flavor", flavor);
        params.put("model", model);
        params.put("manufacturer", manufacturer);
        params.put("board", board);
        params.put("platform", platform);
        params.put("base_band", base_band);
        params.put("sensor_info", sensor_info);
        params.put("sensor_num", String.valueOf(sensor_num));
        params.put("user_app_num", String.valueOf(user_app_num)); //非系统应用数量
        params.put("support_camera", String.valueOf(support_camera));
        params.put("support_camera_flash", String.valueOf(support_camera_flash));
        params.put("support_bluetooth", String.valueOf(support_bluetooth));
        params.put("has_light_sensor", String.valueOf(has_light_sensor));
        params.put("pro_group_info", pro_group_info);
        params.put("android_sys_ver", android_sys_ver);
        params.put("android_api_level", String.valueOf(android_api_level));
        params.put("android_id", android_id);
        params.put("imei", imei);

        //逍遥模拟器appList
        String[] xiaoYaoPackages = {"com.microvirt.guide", "com.microvirt.market", "com.microvirt.download", "com.microvirt.launcher2"};
        // Counts how many of the four listed packages are installed; the key is sent only when the
        // count is at least 1.
        int numberOfXiaoYao = 0;
        for (String packageName : xiaoYaoPackages) {
            boolean isInstall = AppUtil.isAppInstalled(mContext, packageName);
            if (isInstall) {
                numberOfXiaoYao++;
            }
        }
        if (numberOfXiaoYao > 0) {
            params.put("xiaoyao_app_count", String.valueOf(numberOfXiaoYao));
        }
        // wechat未安装状态
        boolean isWechat = AppUtil.isAppInstalled(mContext, WECHAT_PACKAGE);
        // The has_* keys are added only when a package is missing, so the server sees has_wechat=0
        // for an absent app and no key at all when the app is installed.
        if (!isWechat) {
            params.put("has_wechat", "0");
        }
        // 支付宝未安装状态
        boolean isAlipay = AppUtil.isAppInstalled(mContext, ALIPAY_PACKAGE);
        if (!isAlipay) {
            params.put("has_alipay", "0");
        }
        //qq未安装状态
        boolean isQQ = AppUtil.isAppInstalled(mContext, QQ_PACKAGE);
        if (!isQQ) {
            params.put("has_qq", "0");
        }
        // Set before either branch calls checkOnLine, so it is among the signed entries.
        params.put("sign_type", "MD5");

        // 达到渠道设置的Api级别（至少28）时先做本地筛选，明显不是模拟器则不再在线检测；否则直接在线检测
        int localCheckApiLevel = ManifestUtil.getInt(mContext, "nano_mnq_api_level", 28);
        // The threshold is the manifest value, but never below 28. A value of 26 gives 28, so an
        // API 27 device goes straight online. A value of 30 sends an API 29 device straight
        // online, while an API 30 device gets the local check.
        if (android_api_level >= (localCheckApiLevel >= 28 ? localCheckApiLevel : 28)) {
            isEmulator = 0;
            // A match in any of the hardware, flavor, model, manufacturer, board, platform or base
            // band tests flags an emulator; only an empty value, not a non-matching one, adds to
            // suspectCount.
            if ("ttvm".equals(hardware) || "nox".equals(hardware) || "cancro".equals(hardware)
                    || "intel".equals(hardware) || "vbox".equals(hardware) || "vbox86".equals(hardware)
                    || "android_x86".equals(hardware)) {
                isEmulator = 1;
            } else if (TextUtils.isEmpty(hardware)) {
                suspectCount++;
            }
            if (flavor.contains("vbox") || flavor.contains("sdk_gphone")) {
                isEmulator = 1;
            } else if (TextUtils.isEmpty(flavor)) {
                suspectCount++;
            }
            if (model.contains("google_sdk") || model.contains("emulator") || model.contains("android sdk built for x86")) {
                isEmulator = 1;
            } else if (TextUtils.isEmpty(model)) {
                suspectCount++;
            }
            if (manufacturer.contains("genymotion") || manufacturer.contains("netease")) {
                isEmulator = 1;
            } else if (TextUtils.isEmpty(manufacturer)) {
                suspectCount++;
            }
            if (board.contains("android") || board.contains("goldfish")) {
                isEmulator = 1;
            } else if (TextUtils.isEmpty(board)) {
                suspectCount++;
            }
            if (platform.contains("android")) {
                isEmulator = 1;
            } else if (TextUtils.isEmpty(platform)) {
                suspectCount++;
            }
            if (base_band.contains("1.0.0.0")) {
                isEmulator = 1;
            } else if (TextUtils.isEmpty(base_band)) {
                suspectCount += 2;
            }
            // Seven sensors or fewer and five user apps or fewer each count as one suspect signal,
            // and each feature probe counts when it returns 0.
            if (sensor_num <= 7) {
                suspectCount++;
            }
            if (user_app_num <= 5) {
                suspectCount++;
            }
            if (support_camera == 0) {
                suspectCount++;
            }
            if (support_camera_flash == 0) {
                suspectCount++;
            }
            if (support_bluetooth == 0) {
                suspectCount++;
            }
            if (has_light_sensor == 0) {
                suspectCount++;
            }
            if (TextUtils.isEmpty(pro_group_info)) {
                suspectCount++;
            }
            // The work ends locally only with no string match and at most 3 suspects. For example,
            // 7 or fewer sensors (+1) and no light sensor (+1) give 2, so the result is false with
            // no request. Adding an empty base band (+2) gives 4, and the map goes to the server
            // with suspect_count=4.
            if (isEmulator == 0 && suspectCount <= 3) {
                mCheckResult.setMnq(false);
                return null;
            } else {
                params.put("suspect_count", String.valueOf(suspectCount));
                checkOnLine(params);
            }
        } else {
            // Below the threshold no string matching is done. The same empty-value and feature
            // scoring is computed and sent, and the server is asked whatever the count.
            if (TextUtils.isEmpty(hardware)) {
                suspectCount++;
            }
            if (TextUtils.isEmpty(flavor)) {
                suspectCount++;
            }
            if (TextUtils.isEmpty(model)) {
                suspectCount++;
            }
            if (TextUtils.isEmpty(manufacturer)) {
                suspectCount++;
            }
            if (TextUtils.isEmpty(board)) {
                suspectCount++;
            }
            if (TextUtils.isEmpty(platform)) {
                suspectCount++;
            }
            if (TextUtils.isEmpty(base_band)) {
                suspectCount += 2;
            }
            if (sensor_num <= 7) {
                suspectCount++;
            }
            if (user_app_num <= 5) {
                suspectCount++;
            }
            if (support_camera == 0) {
                suspectCount++;
            }
            if (support_camera_flash == 0) {
                suspectCount++;
            }
            if (support_bluetooth == 0) {
                suspectCount++;
            }
            if (has_light_sensor == 0) {
                suspectCount++;
            }
            if (TextUtils.isEmpty(pro_group_info)) {
                suspectCount++;
            }
            params.put("suspect_count", String.valueOf(suspectCount));
            checkOnLine(params);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        ProgressUtil.hideProgressTip(mTipDialog);
        if (null != mCheckListener) {
            this.mCheckListener.onCheckFinish(mCheckResult);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog reference is kept so that onPostExecute can hide it.
        mTipDialog = ProgressUtil.showProgressTip(mContext, "");
    }

}
