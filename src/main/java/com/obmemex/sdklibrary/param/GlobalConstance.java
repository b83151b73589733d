/*
 * Builds the SDK's server endpoint addresses by appending "?ct=…&ac=…" query strings to two base
 * addresses, BASE_PAY_URL for payment calls and BASE_URL for everything else. Each derived field
 * is concatenated once, when the class initializes, so it holds a copy of its base's value at that
 * moment. Reassigning a base later leaves every address already built unchanged. The non-final
 * fields can instead be overwritten one at a time at runtime.
 */
package com.obmemex.sdklibrary.param;

public class GlobalConstance {

    // API Url
    public static String BASE_CHECK_URL = "";
    /**
     * Base for the order, order-status, order-report and combined-pay addresses below; reassigning
     * it after class load has no effect on them.
     */
    public static String BASE_PAY_URL = "https://pay.api.gamesdk.example/";//支付地址
    public static String BASE_URL = "https://sdk.api.gamesdk.example/";//sdk地址

    //接口地址

    public static String PAY = GlobalConstance.BASE_PAY_URL + "?ct=pay&ac=preOrder";   //预订单接口地址
    /**
     * Static initializers run in textual order, so the bases must stay declared above these
     * fields; a field moved above its base would read the base as null and become "null?ct=…".
     */
    public static final String LOGIN = GlobalConstance.BASE_URL + "?ct=user&ac=login";
    public static final String AUTO_LOGIN = GlobalConstance.BASE_URL + "?ct=user&ac=autoLogin";
    public static final String REGISTER = GlobalConstance.BASE_URL + "?ct=user&ac=reg";
    public static final String FIND_PASSWORD = GlobalConstance.BASE_URL + "?ct=user&ac=resetPwd";

    /**
     * Resolves to exactly the same address as REGISTER (ac=reg), so the two can only be told apart
     * by the request parameters sent with them.
     */
    public static final String PHONE_LOGIN = GlobalConstance.BASE_URL + "?ct=user&ac=reg";
    public static final String PHONE_LOGIN_CODE = GlobalConstance.BASE_URL + "?ct=user&ac=verity";
    public static final String BIND_PHONE = GlobalConstance.BASE_URL + "?ct=safe&ac=bind";
    public static final String UNBIND_PHONE = GlobalConstance.BASE_URL + "?ct=safe&ac=unbind";
    public static final String BIND_PHONE_CODE = GlobalConstance.BASE_URL + "?ct=safe&ac=verity";
    public static final String CHANGE_PWD = GlobalConstance.BASE_URL + "?ct=safe&ac=modifyPwd";
    public static final String BIND_ID = GlobalConstance.BASE_URL + "?ct=safe&ac=realAuth";
    public static final String LOGOUT = GlobalConstance.BASE_URL + "?ct=safe&ac=quit";

    public static final String GET_GIFT_LIST = GlobalConstance.BASE_URL + "?ct=safe&ac=getGiftList";
    public static final String GET_RECEIVED_GIFT_LIST = GlobalConstance.BASE_URL + "?ct=safe&ac=getGiftUserList";
    public static final String RECEIVE_GIFT = GlobalConstance.BASE_URL + "?ct=safe&ac=getGift";
    public static final String ARTICLE_LIST = GlobalConstance.BASE_URL + "?ct=safe&ac=article";
    public static final String VIP_SERVICE_DATA = GlobalConstance.BASE_URL + "?ct=safe&ac=service";
    public static final String SERVICE_DATA = GlobalConstance.BASE_URL + "?ct=user&ac=service";
    public static final String RECHARGE_LIST = GlobalConstance.BASE_URL + "?ct=safe&ac=payLog";

    //公共接口
    public static String DATA_ACTIVE = GlobalConstance.BASE_URL + "?ct=user&ac=active";   //激活设备接口地址
    public static String DATA_INIT = GlobalConstance.BASE_URL + "?ct=user&ac=init";  //初始配置
    public static String REGISTER_PASSWORD = GlobalConstance.BASE_URL + "?ct=user&ac=rand";  //返回注册随机密码


    /**
     * Copies BASE_CHECK_URL as it stands at class initialization rather than referring to it, so a
     * new check address has to be assigned to this field directly.
     */
    public static String LOGIN_CHECK = GlobalConstance.BASE_CHECK_URL;   //登录校验地址
    public static String SELECT_SERVER = GlobalConstance.BASE_URL + "?ct=user&ac=selectServer";   //选区合服接口地址


    public static String ENTER_DATA = GlobalConstance.BASE_URL + "?ct=user&ac=role";   //上报数据
    /**
     * Built from no base, so it is only what is assigned here or later at runtime.
     */
    public static String GAME_URL = "";         //游戏打开地址

    public static String UPDATE_CHECK = GlobalConstance.BASE_URL + "?ct=user&ac=checkUpgrade";   //游戏更新地址
    public static String H5_INIT = GlobalConstance.BASE_URL + "?ct=game&ac=init";   //H5初始化地址
    public static String USER_INFO =  GlobalConstance.BASE_URL + "?ct=safe&ac=getUserInfo";   //获取用户信息


    //支付获取订单状态接口
    public static String ORDERSTATE_CHEACK = GlobalConstance.BASE_PAY_URL + "?ct=pay&ac=checkPay";   //获取订单状态接口
    public static String PAY_REPORTED = GlobalConstance.BASE_PAY_URL + "?ct=pay&ac=payReported";   //订单上报接口


    //SDK 合并接口
    public static final String PAY_SWITCH = GlobalConstance.BASE_URL + "?ct=combine&ac=checkPay";   //获取支付数据
    public static final String COMBINE_LOGIN_SWITCH = GlobalConstance.BASE_URL + "?ct=combine&ac=checkLogin";   //获取合并登陆
    public static final String COMBINE_LOGIN = GlobalConstance.BASE_URL + "?ct=combine&ac=login";   //合并登陆接口
    public static String COMBINE_PAY = GlobalConstance.BASE_PAY_URL + "?ct=combine&ac=pay";   //合并支付接口
    public static String COMBINE_PAY_CALLBACK = GlobalConstance.BASE_PAY_URL + "?ct=combine&ac=payCallback";   //合并回调监听接口

}
