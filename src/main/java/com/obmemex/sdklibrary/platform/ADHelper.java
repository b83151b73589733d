/*
 * Bridges the SDK to ByteDance's AppLog attribution library, sending registration, login and
 * purchase events when AD_FLAG and JRTT_FLAG are both set. A single shared instance is expected to
 * get onCreate first, which stores the Context, and then init with an Activity, which builds the
 * AppLog configuration and records whether it started. onResume and onPaused forward to AppLog
 * only after a successful init. register, login and pay check the two flags alone and post work
 * through the Activity that init stored.
 */
package com.obmemex.sdklibrary.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.obmemex.sdklibrary.entity.pay.PayInfo;
import com.obmemex.sdklibrary.entity.role.SubmitRoleData;
import com.obmemex.sdklibrary.param.GameParams;
import com.obmemex.sdklibrary.param.SDKParams;
import com.obmemex.sdklibrary.util.HTLog;
import com.obmemex.sdklibrary.util.SharedPreferenceUtil;

public class ADHelper {

    protected QLGamePlatform mPlatform;
    /**
     * Set true only after AppLog.init returns without throwing, and reset to false if it throws;
     * it gates only the resume and pause forwarding.
     */
    private boolean isInit = false;
    private Context mContext;
    private Application mApplication;
    private Activity mActivity;

    /**
     * Volatile so that the double-checked lock in instance() never hands out a reference to a
     * partly constructed object.
     */
    private volatile static ADHelper mAD;

    public static ADHelper instance() {
        if (mAD == null) {
            synchronized (ADHelper.class) {
                if (mAD == null) {
                    mAD = new ADHelper();
                }
            }
        }
        return mAD;
    }

    public void onCreate(Context context, Application application) {
        mContext = context;
        mApplication = application;
        HTLog.e("JRTT_FLAG == " + SDKParams.JRTT_FLAG);
    }

    public void onResume(Context context) {
        if (SDKParams.AD_FLAG && isInit) {
            AppLog.onResume(context);
        }

    }

    public void onPaused(Context context) {
        if (SDKParams.AD_FLAG && isInit) {
            AppLog.onPause(context);
        }
    }

    public void onDestroy(Context context) {

    }

    public void init(Context context) {
        // Runs before mContext is replaced, so it receives the Context stored by onCreate, or null
        // if onCreate was never called.
        mPlatform = QLGamePlatform.instance(mContext);
        mContext = context;
        // The cast happens outside the try block, so passing a non-Activity Context throws
        // ClassCastException to the caller.
        mActivity = (Activity) mContext;
        HTLog.e("当前Activity对象 == " + mActivity);
        HTLog.e("SDKParams.JRTT_FLAG == " + SDKParams.JRTT_FLAG);
        if (SDKParams.AD_FLAG && SDKParams.JRTT_FLAG) {
            try {
                HTLog.e("AppLog", "JRTT_APP_ID:" + SDKParams.JRTT_APP_ID);
                // Reports under GameParams.CHANNEL_PACKAGE unless it equals "", in which case
                // JRTT_CHANEL is used; the same choice is repeated in register, login and pay.
                InitConfig config = new InitConfig(SDKParams.JRTT_APP_ID, GameParams.CHANNEL_PACKAGE.equals("") ? SDKParams.JRTT_CHANEL : GameParams.CHANNEL_PACKAGE);
                config.setUriConfig(0);
                // SDK_INT above 29 means Android 11 and later, where IMEI collection is switched
                // off.
                if (Build.VERSION.SDK_INT > 29) {
                    config.setImeiEnable(false);
                }
                config.setAutoTrackEnabled(true);
                config.setLogEnable(HTLog.isDebug);
                config.setEnablePlay(true);
                config.setMacEnable(false);
                AppLog.setEncryptAndCompress(true);
                AppLog.init(mContext, config, mActivity);
                isInit = true;
                HTLog.e("Applog 初始化结束");
            } catch (Exception e) {
                HTLog.e("Applog 初始化失败：" + e.getMessage());
                isInit = false;
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the stored flag and saves true if it was absent, then reports the registration event
     * whether or not the device had registered before. mActivity must already have been set by
     * init, or runOnUiThread throws NullPointerException.
     */
    public void register(final String userId, final String uid) {
        if (SDKParams.AD_FLAG && SDKParams.JRTT_FLAG) {
            //注册
            SDKParams.HAS_REGISTER_FLAG = (Boolean) SharedPreferenceUtil.getPreference(mContext, "HAS_REGISTER", false);
            if (!SDKParams.HAS_REGISTER_FLAG) {
                SharedPreferenceUtil.savePreference(mContext, "HAS_REGISTER", true);
            }
        }
        if (SDKParams.AD_FLAG && SDKParams.JRTT_FLAG) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GameReportHelper.onEventRegister(GameParams.CHANNEL_PACKAGE.equals("") ? SDKParams.JRTT_CHANEL : GameParams.CHANNEL_PACKAGE, true);
                    HTLog.i("AppLog>>register UserUniqueID = " + uid);
                }
            });
        }
    }

    /**
     * First-install trace: the stored flag reads false, so login saves true and calls register.
     * register re-reads true, so it skips its own save, sets HAS_REGISTER_FLAG to true and posts
     * the registration event. On later logins the stored flag reads true and only the login event
     * is sent.
     */
    public void login(final String userId, final String uid) {
        //注册
        if (SDKParams.AD_FLAG && SDKParams.JRTT_FLAG) {
            SDKParams.HAS_REGISTER_FLAG = (Boolean) SharedPreferenceUtil.getPreference(mContext, "HAS_REGISTER", false);
            if (SDKParams.FIRST_INSTALL_FLAG && !SDKParams.HAS_REGISTER_FLAG) {
                SharedPreferenceUtil.savePreference(mContext, "HAS_REGISTER", true);
                register(userId, uid);
            }
        }
        //登录
        if (SDKParams.AD_FLAG && SDKParams.JRTT_FLAG) {
            // Unlike register and pay, this event is sent on the calling thread rather than posted
            // to the UI thread.
            GameReportHelper.onEventLogin(GameParams.CHANNEL_PACKAGE.equals("") ? SDKParams.JRTT_CHANEL : GameParams.CHANNEL_PACKAGE, true);
            HTLog.i("AppLog>>Login UserUniqueID = " + uid);
        }
    }

    public void logout() {
        if (SDKParams.AD_FLAG && SDKParams.JRTT_FLAG) {
            // Clears the user identity AppLog attaches to later events; it is not gated by isInit.
            AppLog.setUserUniqueID(null);
        }
    }

    public void onCreateRole(final SubmitRoleData submitRoleData) {
    }

    public void onUpdateLevel(final SubmitRoleData submitRoleData) {
    }

    public void exit() {
    }

    /**
     * 生成订单
     * @param payInfo
     * @param orderId
     */
    public void createOrder(PayInfo payInfo, String orderId) {
    }

    /**
     * 支付
     * @param input_money
     * @param input_product_name
     * @param orderId
     */
    public void pay(final String input_product_name, final String input_money, final String orderId) {
        // Stores the order id under a preference key equal to itself before reporting.
        if (SDKParams.AD_FLAG && SDKParams.JRTT_FLAG) {
            //付费成功
            SharedPreferenceUtil.savePreference(mContext, orderId, orderId);

            final String payment_channel = GameParams.CHANNEL_PACKAGE.equals("") ? SDKParams.JRTT_CHANEL : GameParams.CHANNEL_PACKAGE;
            final String content_name = "元宝";
            final String content_type = "游戏币";
            final String content_id = "1";
            final String content_num = "1";
            final String currency = "¥";
            final String is_success = "true";
            int currency_amount = 0;
            // Integer division by 100: "650" becomes 6 and "99" becomes 0. A non-numeric or
            // decimal string such as "6.50" throws NumberFormatException before anything is
            // posted.
            currency_amount = Integer.valueOf(input_money) / 100;
            // 测试支付固定上报 6 元
            if (SDKParams.PAY_TEST) {
                currency_amount = 6;
            }
            // An effectively final copy is needed because the anonymous Runnable cannot capture
            // the reassigned currency_amount.
            final int finalCurrency_amount = currency_amount;
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HTLog.d("AppLog", "头条支付回传>>content_type:" + content_type);
                    HTLog.d("AppLog", "头条支付回传>>content_name:" + content_name);
                    HTLog.d("AppLog", "头条支付回传>>content_id:" + content_id);
                    HTLog.d("AppLog", "头条支付回传>>content_num:" + content_num);
                    HTLog.d("AppLog", "头条支付回传>>payment_channel:" + payment_channel);
                    HTLog.d("AppLog", "头条支付回传>>currency:" + currency);
                    HTLog.d("AppLog", "头条支付回传>>is_success:" + is_success);
                    HTLog.d("AppLog", "头条支付回传>>finalCurrency_amount:" + finalCurrency_amount);
                    // content_num is parsed back to the int 1 here; the success argument is passed
                    // as the literal true rather than from is_success.
                    GameReportHelper.onEventPurchase(
                            content_type,
                            content_name,
                            content_id,
                            Integer.valueOf(content_num),
                            payment_channel,
                            currency,
                            true,
                            finalCurrency_amount);
                }
            });



        }


    }

}
