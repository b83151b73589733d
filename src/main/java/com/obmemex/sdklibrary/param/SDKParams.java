/*
 * Holds the SDK's process-wide settings as plain mutable statics: feature switches, agreement and
 * support addresses, the logged-in identity, test-payment options and per-channel ad-attribution
 * credentials. Nothing here is synchronized, and any code can read or overwrite a field at any
 * time. The first access to any field loads the class, and with it SDK_SAVE_PATH is computed.
 * ADHelper reads AD_FLAG, JRTT_FLAG, JRTT_CHANEL, PAY_TEST and FIRST_INSTALL_FLAG, and writes
 * HAS_REGISTER_FLAG from a stored preference.
 */
package com.obmemex.sdklibrary.param;

import com.alibaba.fastjson.JSONObject;
import com.obmemex.sdklibrary.util.DevicesUtil;

public class SDKParams {

    //可插拔 公共参数---------------
    public static boolean IS_CRASH = false ;//上报收集错误信息
    public static int AUTH_CLOSE = 0 ;  //实名系统启动接口（是否进行实名认证状态，0：代表实名，1：不实名）
    public static int SOCKET_CLOSE = 1;


    public static String KEFU_QQ = "800000000";  //关于--客服QQ号
    public static String KEFU_URL = "http://q.url.cn/cdLp3l?type=wpa&qidian=true&uin="; //关于--客服QQ
    public static boolean LOG_FLAG = false;      //是否开启log
    public static boolean PERMISSION_FLAG = false; // 是否开启默认权限申请
    public static String PRIVACY_AGREEMENT="https://sdk.api.gamesdk.example/privacy.html";  //隐私协议地址
    public static String USER_AGREEMENT = "https://sdk.api.gamesdk.example/reg.html"; //用户协议地址
    public static String SDK_OAID = "";             //OAID 号
    /**
     * Evaluated once, during class initialization, by calling DevicesUtil; even the JRTT_FLAG log
     * line in ADHelper.onCreate triggers it if the class is not yet loaded.
     */
    public static String SDK_SAVE_PATH = DevicesUtil.getLocalSavePath();   //本地存储路径
    public static boolean SHOW_FLOAT_FLAG = false; //是否开启浮动SDK图标
    public static boolean RED_ENVELOPE_FLAG = false; //是否开启绑定手机，赠送红包功能



    //动态参数---------------
    public static boolean DEBUG_FLAG = false;       //测试模式，正试模式
    public static boolean SELF_LOG_FLAG = false;    //是否返回log流到web平台

    public static int OPEN_ADULT_SWITCH = 2;   //实名系统开关（实名弹窗大开关）, 1: 强制实名，2：可实名可游客；
    public static String RED_ENVELOPE_URL = "";   //绑定手机弹窗地址

    public static String SDK_UID = "";
    public static String USER_TOKEN= "";
    /**
     * Defaults to true; ADHelper.login reports a registration only while this is true and the
     * stored HAS_REGISTER preference is still false.
     */
    public static boolean FIRST_INSTALL_FLAG = true;//是否为第一次安装，做注册登陆使用
    /**
     * Overwritten by ADHelper.register and login with the stored "HAS_REGISTER" preference as it
     * was read before any save, so on the first report it can still be false after the preference
     * has just been set true.
     */
    public static boolean HAS_REGISTER_FLAG = false;//是否注册过，注册登陆使用
    public static boolean ONLY_MOBILE_LOGIN = true; //是否使用本机一键登陆流程
    public static boolean NORMAL_LOGIN = false;     //是否使用普通登陆流程
    public static boolean VISITOR_MODEL_FLAG = false; //是否默认进入游客模式

    public static int LOGIN_TYPE = 2;    //登陆初始页，1：手机验证码注册页，2：普通游戏注册页（默认）

    public static String GAME_PLATFORM = "default";    //H5游戏默认打开参数

    //---CP配置---
    public static boolean PAY_TEST = false ;      //是否开启测试支付
    public static String PAY_TEST_VALUE = "1";    //测试支付默认金额
    public static boolean PAY_RANDOM = false ;
    /**
     * Null until something assigns them, so any reader must check for null before using them.
     */
    public static JSONObject RANDOM_1 = null;
    public static JSONObject RANDOM_2 = null;


    //+++TD统计
    public static String BASE_GAME_ID = ""; //TD统计gameid
    public static String CP_KEY = "";
    //++++渠道参数---------------

    public static boolean AD_FLAG = false;   //AD统计控制开关
    //今日头条配置参数
    public static boolean JRTT_FLAG = false;   //今日头条统计控制开关
    public static String JRTT_APP_ID = "";   //今日头条统计appid
    public static String JRTT_APP_NAME = "";   //今日头条统计appname
    /**
     * Used as the reporting channel only when GameParams.CHANNEL_PACKAGE equals the empty string;
     * otherwise CHANNEL_PACKAGE wins.
     */
    public static String JRTT_CHANEL = "";   //今日头条统计channeid
    public static String JRTT_PACKAGE_NAME = "";   //今日头条统计包名
    public static String JRTT_MAP = "";   //今日头条参数释义

    //广点通配置参数
    public static boolean GDT_FLAG = false;   //广点通统计控制开关
    public static String GDT_USER_ID = "";   //广点通统计user_id
    public static String GDT_APP_KEY = "";   //广点通统计AppKey
    public static String GDT_CHANEL = "";   //广点通统计channeid
    public static String GDT_PACKAGE_NAME = "";   //广点通统计包名

    //快手
    public static boolean KS_FLAG = false;   //快手统计控制开关
    public static String KS_APP_ID = "";   //快手appid
    public static String KS_APP_NAME = "";   //快手appname
    public static String KS_CHANEL = "";   //快手channeid
    public static String KS_PACKAGE_NAME = "";   //快手包名

    //百度
    public static boolean BD_FLAG = false;   //百度统计控制开关
    public static String BD_APP_ID = "";   //appid
    public static String BD_APP_KEY = "";   //百度AppKey
    public static String BD_CHANEL = "";   //百度channeid
    public static String BD_PACKAGE_NAME = "";   //百度包名

    //uc
    public static boolean UC_FLAG = false;   //UC统计控制开关
    public static String UC_SDK_ID = "";   //UC AppId
    public static String UC_APP_NAME = "";   //UC appname
    public static String UC_CHANEL = "";   //UC channeid
    public static String UC_PACKAGE_NAME = "";   //UC包名
}
