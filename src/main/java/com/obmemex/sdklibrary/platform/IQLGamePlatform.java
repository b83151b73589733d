/*
 * Declares the package-private SDK operations shared by the platform classes: initialisation with
 * JSON metadata and a typed callback, an init check, account login, registration and password
 * flows, payment, order queries, gift and article lists, and uploads of role, server and log data.
 * Most members take a Context and report their result through a DataCallback. init and
 * getUpdateData instead use SDKSimpleCallBack with a concrete result type. pay and
 * submitServerData declare no callback, so any result they produce is not delivered through this
 * interface. Account-scoped queries such as getGiftList, changePwd and receiveGift take a uid and
 * token pair alongside their own arguments.
 */
package com.obmemex.sdklibrary.platform;

import android.content.Context;

import com.obmemex.sdklibrary.callback.SDKSimpleCallBack;
import com.obmemex.sdklibrary.entity.InitInfo;
import com.obmemex.sdklibrary.entity.pay.PayInfo;
import com.obmemex.sdklibrary.entity.request.SubmitRequest;
import com.obmemex.sdklibrary.entity.role.SubmitRoleData;
import com.obmemex.sdklibrary.entity.userData.SubmitServerData;
import com.obmemex.sdklibrary.http.response.InitResponse;
import com.obmemex.sdklibrary.http.work.DataCallback;

import org.json.JSONObject;

/**
 * SDK共用接口
 */
interface IQLGamePlatform {

    /**
     *  1. 游戏初始化
     * @param context  上下文
     * @param metaData
     * @param initCallBack 回调
     */
    void init(Context context, JSONObject metaData, SDKSimpleCallBack<InitInfo> initCallBack);

    /**
     * 2. 查询SDK是否初始化
     * @return
     */
    Boolean isInit();

    /**
     * 3. 登录
     * @param activity
     * @param userName
     * @param password
     * @param dataCallback
     */
    void login(Context activity, String userName, String password, DataCallback dataCallback);

    /**
     * 自动登录
     * @param activity
     * @param uid
     * @param token
     * @param dataCallback
     */
    void autoLogin(Context activity, String uid, String token, DataCallback dataCallback);

    /**
     * 4. 发送短信验证码
     * @param type
     * @param mobile
     * @param dataCallback
     */
    void getVerifyCode(Context activity, int type,String mobile, DataCallback dataCallback);

    /**
     * 5. 手机登录
     * @param activity
     * @param mobile
     * @param password
     * @param verifyCode
     * @param dataCallback
     */
    void mobileLogin(Context activity, String mobile, String password, String verifyCode, DataCallback dataCallback);

    /**
     * 6. 查询账号的随机账号
     * @param activity
     * @param dataCallback
     */
    void getRandomAccount(Context activity,DataCallback dataCallback);

    /**
     * 7. 注册
     * @param activity
     * @param userName
     * @param password
     * @param dataCallback
     */
    void register(Context activity, String userName, String password, DataCallback dataCallback);

    /**
     * 8. 游戏登出
     * @param activity
     * @param uid
     * @param token
     * @param dataCallback
     */
    void logout(Context activity, String uid, String token, DataCallback dataCallback);

    /**
     * 9. 获取游戏充值渠道列表
     * @param activity
     * @param uid
     * @param token
     * @param page
     * @param dataCallback
     */
    void getRechargeList(Context activity, String uid, String token, int page, DataCallback dataCallback);

    /**
     * 10. 查询充值游戏列表
     * @param activity
     * @param uid
     * @param token
     * @param dataCallback
     */
    void getGiftList(Context activity, String uid, String token, DataCallback dataCallback);

    /**
     * 11. 查询已领取的充值游戏列表
     * @param activity
     * @param uid
     * @param token
     * @param dataCallback
     */
    void getReceivedGiftList(Context activity, String uid, String token, DataCallback dataCallback);

    /**
     * 12. 修改密码
     * @param activity
     * @param uid
     * @param token
     * @param password
     * @param newPassword
     * @param dataCallback
     */
    void changePwd(Context activity,String uid,String token,String password,String newPassword, DataCallback dataCallback);

    /**
     *13. 重置密码（忘记密码）
     * @param mobile
     * @param password
     * @param verifyCode
     * @param dataCallback
     */
    void resetPwd(Context activity,String mobile, String password, String verifyCode,DataCallback dataCallback);

    /**
     * 14. 获取资讯类型列表
     * @param activity
     * @param uid
     * @param token
     * @param type
     * @param pageNum
     * @param dataCallback
     */
    void getArticleList(Context activity, String uid,String token, int type, int pageNum, DataCallback dataCallback);

    /**
     * 15. 领取游戏充值礼包
     * @param activity
     * @param uid
     * @param token
     * @param giftId
     * @param dataCallback
     */
    void receiveGift(Context activity, String uid, String token, String giftId, DataCallback dataCallback);

    /**
     * 16. 绑定身份证
     * @param activity
     * @param uid
     * @param token
     * @param realName
     * @param idCard
     * @param dataCallback
     */
    void bindIDCard(Context activity, String uid, String token, String realName, String idCard, DataCallback dataCallback);

    /**
     * 17. 绑定手机号
     * @param activity
     * @param uid
     * @param token
     * @param phone
     * @param verifyCode
     * @param dataCallback
     */
    void bindPhone(Context activity, String uid, String token, String phone, String verifyCode, DataCallback dataCallback);

    /**
     * 获取用户信息
     * @param activity
     * @param uid
     * @param token
     * @param dataCallback
     */
    void getUserInfo(Context activity, String uid, String token, DataCallback dataCallback);

    /**
     * SDK升级
     * @param updateCallBack
     */
    void getUpdateData(Context activity, SDKSimpleCallBack<InitResponse.DataBean.UpdateBean> updateCallBack);

    /**
     * 21. 下单
     * @param payInfo
     */
    void pay(Context activity, PayInfo payInfo);

    /**
     * 22. 查询订单状态
     * @param activity
     * @param orderId
     * @param dataCallback
     */
    void checkOrderState(Context activity, String orderId, DataCallback dataCallback);

    /**
     * 上传角色数据
     * @param activity
     * @param roleData
     * @param dataCallback
     */
    void submitRoleData(Context activity, SubmitRoleData roleData, DataCallback dataCallback);

    /**
     * 上传游戏服务器数据
     * @param activity
     * @param requestData
     */
    void submitServerData(Context activity, SubmitServerData requestData);


    /**
     * Takes only a Context and a DataCallback, with no uid or token, unlike the account-scoped
     * requests around it.
     */
    void getServiceData(Context activity,  DataCallback dataCallback);
    /**
     * 25. 充值上报
     */
    void payReported(Context activity, String order_id,DataCallback dataCallback);
    /**
     * 26. 客户端错误日志上报
     */
    void sendLog(Context activity, SubmitRequest submitRequest,DataCallback dataCallback);

    /**
     * 28.平台解绑
     * @param activity
     * @param uid
     * @param token
     * @param mobile
     * @param mobileCode
     * @param areaCode
     * @param dataCallback
     */
    void unBindPhone(Context activity, String uid, String token,String mobile,String mobileCode, String areaCode, DataCallback dataCallback);

    /**
     * 29. VIP权益列表接口
     * @param activity
     * @param uid
     * @param token
     * @param dataCallback
     */
    void getVipServiceData(Context activity, String uid, String token, DataCallback dataCallback);

}
