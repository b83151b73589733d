/*
 * Exercises QLGamePlatform's account calls after a fresh user registers. Each test checks what the
 * callback returns, what the server recorded, and how the current and stored UserData change.
 * Callbacks from cb() push their result, or "failed " plus the message, onto got. await then waits
 * for a result, checks the first request on the given route, and pops the oldest result, so each
 * call is awaited before the next one. Requests on "safe/" routes must carry the logged-in uid and
 * token.
 */
package com.hs.game;

import static org.junit.Assert.*;

import com.obmemex.sdklibrary.callback.SDKNormalCallback;
import com.obmemex.sdklibrary.callback.SDKSimpleCallBack;
import com.obmemex.sdklibrary.entity.ErrorEntity;
import com.obmemex.sdklibrary.entity.userData.UserData;
import com.obmemex.sdklibrary.event.SDKEventManager;
import com.obmemex.sdklibrary.http.response.AccountGiftListResponse.GiftData;
import com.obmemex.sdklibrary.http.response.AccountNotifyListResponse;
import com.obmemex.sdklibrary.http.response.AccountServiceDataResponse;
import com.obmemex.sdklibrary.http.response.BaseResponse;
import com.obmemex.sdklibrary.http.response.InitResponse;
import com.obmemex.sdklibrary.http.response.OrderStateCheckResponse;
import com.obmemex.sdklibrary.http.response.RechargeListResponse;
import com.obmemex.sdklibrary.manager.UserDataManager;
import com.obmemex.sdklibrary.platform.QLGamePlatform;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import standin.StandInServer.Request;

/**
 * QLGamePlatform's account calls after login.
 */
public class AccountCallsTest extends AppTest {
    /**
     * Results in arrival order; await always takes the oldest.
     */
    private final List<Object> got = new ArrayList<>();
    private String uid, token;
    private QLGamePlatform p;

    @Test
    public void phonePasswordIdAndLogoutUpdateStoredUser() throws Exception {
        login();
        StandInServer.Account account = d.server.accountByName(stored().getUserName());
        // Type 3 requests a code before binding and type 4 before unbinding; code waits until the
        // server holds a code for that number.
        p.sendVerifyCodeRequest(d.main(), 3, "13900000002");
        p.sendBindPhoneRequest(d.main(), "13900000002", code("13900000002"), cb());
        await("safe/bind");
        // The verify-code request on "safe/verity" must also carry uid and token.
        auth(d.server.requests("safe/verity").get(0));
        // Each change must show up in both the current user and the stored copy.
        assertTrue(user().isPhone() && stored().isPhone());
        assertEquals("13900000002", account.phone);

        p.sendVerifyCodeRequest(d.main(), 4, "13900000002");
        p.sendUnBindPhoneRequest(d.main(), "13900000002", code("13900000002"), "86", cb());
        await("safe/unbind");
        assertFalse(user().isPhone() || stored().isPhone());

        // Changes from the account's current password; afterwards both the stored user and the
        // server account must hold the new one.
        p.sendChangePwdRequest(d.main(), account.password, "new-pass-1", cb());
        await("safe/modifyPwd");
        assertEquals("new-pass-1", stored().getPwd());
        assertEquals("new-pass-1", account.password);

        p.sendBindIDCardRequest(d.main(), "张三", "110101199001011234", cb());
        await("safe/realAuth");
        assertTrue(user().isAuth() && stored().isAuth() && account.auth);

        p.sendLogoutRequest(d.main(), new SDKNormalCallback() {
            public void onSuccess(com.alibaba.fastjson.JSONObject s) { got.add("quit"); }
            public void onFailed(String s) { got.add(s); }
        });
        // Logout must clear the current user and the stored token.
        assertEquals("quit", await("safe/quit"));
        assertNull(user());
        assertNull(stored().getToken());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void listAndInfoCallsHandParsedAnswers() throws Exception {
        login();
        p.sendGetGiftListRequest(d.main(), cb());
        assertEquals("新手礼包", ((List<GiftData>) await("safe/getGiftList")).get(0).getName());
        // Gift 2 is received here, so the received list holds one code starting with "GIFT2-".
        p.receiveGift(d.main(), 2, cb());
        await("safe/getGift");
        p.sendGetReceivedGiftListRequest(d.main(), cb());
        List<GiftData> received = (List<GiftData>) await("safe/getGiftUserList");
        assertEquals(1, received.size());
        assertTrue(received.get(0).getCode().startsWith("GIFT2-"));
        p.getArticleList(d.main(), 1, 1, cb());
        AccountNotifyListResponse.DataBeanX articles = (AccountNotifyListResponse.DataBeanX) await("safe/article");
        assertEquals(2, articles.getTotal());
        assertEquals("开服公告", articles.getData().get(0).getTitle());
        p.getVipServiceData(d.main(), cb());
        assertEquals("800000001", ((AccountServiceDataResponse.DataBean) await("safe/service")).getQq());
        p.getServiceData(d.main(), cb());
        assertEquals("gamesdk_service", ((AccountServiceDataResponse.DataBean) await("user/service")).getWechat());
        p.getUpdateData(d.main(), cb());
        assertEquals("1.0", ((InitResponse.DataBean.UpdateBean) await("user/checkUpgrade")).getVersion());
        // sendUserInfoRequest takes no callback, so the test waits for the "请绑定手机" toast and then
        // checks the request's auth.
        p.sendUserInfoRequest(d.main());
        assertTrue(d.waitFor(() -> "请绑定手机".equals(d.toast()), WAIT));
        auth(d.server.requests("safe/getUserInfo").get(0));
    }

    @Test
    public void orderCallsFollowTheServersOrder() throws Exception {
        login();
        // This pay call must leave exactly one order on the server before the recharge list is
        // read.
        d.bridge("payV2", "cp-1", "gems", "6", "p1", "gem pack", "desc", "7", "S7", "hero", "r1", "5", "0", "x");
        assertTrue(d.waitFor(() -> d.server.orders().size() == 1, WAIT));
        StandInServer.Order order = d.server.orders().get(0);
        p.getRechargeList(d.main(), 1, cb());
        RechargeListResponse.DataBean row = ((RechargeListResponse.DataBeanX) await("safe/payLog")).getData().get(0);
        // The first list row must match the order's id, money "600", product name and status "0".
        assertEquals(List.of(order.orderId, "600", "gem pack", "0"), List.of(row.getOrder_id(), row.getMoney(), row.getProduct_name(), row.getStatus()));
        p.checkOrderState(d.main(), "no-such-order", cb());
        // An unknown order id comes back through onFailed, hence the "failed " prefix.
        assertEquals("failed 订单不存在", await("pay/checkPay"));
        // Once the server marks the order paid, checkOrderState must report status "1".
        d.server.markPaid(order.orderId);
        p.checkOrderState(d.main(), order.orderId, cb());
        assertEquals("1", ((OrderStateCheckResponse.DataBean) await("pay/checkPay")).getStatus());
        p.payReported(d.main(), order.orderId, cb());
        assertEquals("1", ((BaseResponse) await("pay/payReported")).getState());
        // payReported must also flag the order as reported on the server.
        assertTrue(order.reported);
    }

    /**
     * With no login, the test collects "error event" events in order. The bind phone call gives
     * the not-logged-in message, and logout with a null callback gives the ERROR_LOGOUT type.
     */
    @Test
    public void callsWithoutUserReportNotLoggedIn() throws Exception {
        launch();
        awaitLoginScreen();
        List<ErrorEntity> errors = new ArrayList<>();
        SDKEventManager.instance().addEventListener("test", e -> {
            if (e.getmEventType().equals("error event")) errors.add((ErrorEntity) e.getmEventData());
        });
        p = QLGamePlatform.instance(d.main());
        p.sendBindPhoneRequest(d.main(), "13900000002", "000000", cb());
        p.sendLogoutRequest(d.main(), null);
        assertEquals("当前用户未登录或登录已失效，请重新登录", errors.get(0).getErrorMsg());
        assertEquals(ErrorEntity.ERROR_TYPE.ERROR_LOGOUT, errors.get(1).getErrorType());
    }

    @Test
    public void emptyAnswersToPhoneCallsReportNoData() throws Exception {
        login();
        List<String> errors = new ArrayList<>();
        SDKEventManager.instance().addEventListener("test", e -> {
            if (e.getmEventType().equals("error event")) errors.add(((ErrorEntity) e.getmEventData()).getErrorMsg());
        });
        // With empty answers switched on, each of the three phone calls must end in a "无返回数据"
        // error event.
        d.server.emptyAnswers(true);
        p.sendVerifyCodeRequest(d.main(), 3, "13900000002");
        p.sendBindPhoneRequest(d.main(), "13900000002", "000000", cb());
        p.sendUnBindPhoneRequest(d.main(), "13900000002", "000000", "86", cb());
        assertTrue(d.waitFor(() -> errors.size() == 3, WAIT));
        assertEquals(List.of("无返回数据", "无返回数据", "无返回数据"), errors);
    }

    /**
     * Registers a new user and keeps its uid and the server's token for it, which auth compares
     * against.
     */
    private void login() {
        uid = registerNewUser();
        token = d.server.tokenOf(uid);
        p = QLGamePlatform.instance(d.main());
    }

    /**
     * The in-memory current user; stored() reads the persisted record for uid.
     */
    private UserData user() {
        return UserDataManager.instance(d.main()).getCurrentUser();
    }

    private UserData stored() {
        return UserDataManager.instance(d.main()).getUserData(uid);
    }

    private String code(String mobile) {
        assertTrue(d.waitFor(() -> d.server.lastCode(mobile) != null, WAIT));
        return d.server.lastCode(mobile);
    }

    private Object await(String route) {
        // If no result arrives within WAIT, the route is used as the failure message.
        assertTrue(route, d.waitFor(() -> !got.isEmpty(), WAIT));
        auth(d.server.requests(route).get(0));
        return got.remove(0);
    }

    private void auth(Request r) {
        // Only routes starting with "safe/" are checked; others, such as "user/service" or
        // "pay/checkPay", are not.
        if (r.route().startsWith("safe/")) assertEquals(List.of(uid, token), List.of(r.get("uid"), r.get("token")));
    }

    private <T> SDKSimpleCallBack<T> cb() {
        return new SDKSimpleCallBack<T>() {
            public void onSuccess(T data) { got.add(data); }
            public void onFailed(String msg) { got.add("failed " + msg); }
        };
    }
}
