/*
 * Drives logout, payment and role reports through the page bridge and the SDK's public classes,
 * and checks what reaches the server. report() and pay() call the bridge with fixed role data
 * (role r1 named hero, level 5, server 7 named S7), and pay() waits until both the opened cashier
 * pages and the server's orders reach the given count. spy() swaps a callback field for a proxy
 * that records each call into calls before passing it on, while polledOrder and pollingThreads
 * look into the running order polling service and its threads.
 */
package com.hs.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanrinex.nanobox.HongGuoSDK;
import com.lanrinex.nanobox.NaNoSDK;
import com.lanrinex.nanobox.param.PayParams;
import com.lanrinex.nanobox.param.UserExtraData;
import com.obmemex.sdklibrary.QLGameSDK;
import com.obmemex.sdklibrary.entity.pay.LocalOrderInfo;
import com.obmemex.sdklibrary.manager.UserDataManager;
import com.obmemex.sdklibrary.param.SDKParams;
import com.obmemex.sdklibrary.platform.QLGamePlatform;

import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import standin.StandInServer;
import standin.StandInServer.Order;
import standin.StandInServer.Request;

/**
 * Logout, pay and role reports from the page's bridge.
 */
public class LogoutPayRoleTest extends AppTest {
    /**
     * Each entry is a method name followed by its arguments as Arrays.toString prints them, e.g.
     * onSubmitRoleData[true, 1].
     */
    private final List<String> calls = new ArrayList<>();

    @Test
    public void logoutQuitsClearsTokenReportsRoleAndNextLoginShowsScreen() throws Exception {
        String uid = registerNewUser();
        // The token is read before logout because logout clears it, locally and in SDKParams.
        String token = d.server.tokenOf(uid);
        // A role is reported before logout, so the logout can send a second role request of type
        // logout with that role's id and server.
        report("3");
        assertTrue(d.waitFor(() -> d.server.requests("user/role").size() == 1, WAIT));
        d.bridge("logout");
        assertTrue(d.waitForScript("javascript:hybrid.logoutSuccess()", WAIT));
        Request quit = d.server.requests("safe/quit").get(0);
        assertEquals(List.of(uid, token), List.of(quit.get("uid"), quit.get("token")));
        assertNull(UserDataManager.instance(d.main()).getUserData(uid).getToken());
        assertEquals("", SDKParams.USER_TOKEN);
        assertTrue(d.waitFor(() -> d.server.requests("user/role").size() == 2, WAIT));
        Request role = d.server.requests("user/role").get(1);
        assertEquals(List.of("logout", uid, "r1", "7"), List.of(role.get("dataType"), role.get("uid"), role.get("role_id"), role.get("server_id")));
        // With the token gone, login now shows the login screen instead of logging in silently.
        d.bridge("login");
        awaitLoginScreen();
    }

    @Test
    public void payV2OrdersOpenCashierAndStartPolling() throws Exception {
        String uid = registerNewUser();
        // The amounts "6" and "30" become order money "600" and "3000", i.e. multiplied by 100,
        // and each order opens a cashier URL with its order id.
        pay("cp-1", "6", 1);
        pay("cp-2", "30", 2);
        List<Order> orders = d.server.orders();
        for (int i = 0; i < 2; i++) {
            Order o = orders.get(i);
            assertEquals(List.of(uid, "r1", "7", "cp-" + (i + 1), i == 0 ? "600" : "3000"), List.of(o.uid, o.roleId, o.serverId, o.cpOrderNum, o.money));
            assertFalse(o.paid);
            assertEquals("https://pay.api.gamesdk.example/cashier?order_id=" + o.orderId, d.opened.get(i));
        }
        // Only the latest order is kept in mOrderInfo, and the polling service ends up following
        // that order.
        assertEquals(orders.get(1).orderId, QLGamePlatform.mOrderInfo.getOrder_id());
        assertTrue(d.waitFor(() -> orders.get(1).orderId.equals(polledOrder()), WAIT));
    }

    @Test
    public void pollingGoesOnPastItsSecondTickAndEachTickThreadEnds() throws Exception {
        registerNewUser();
        pay("cp-1", "6", 1);
        // Waits until the service is polling the order and no polling thread is running, so the
        // ticks below start from a quiet state.
        assertTrue(d.waitFor(() -> polledOrder() != null && pollingThreads() == 0, WAIT));
        Object service = service("OrderPollingService");
        // sendTime is moved 10000 ms into the past before the ticks are driven.
        setField(service, "sendTime", (long) field(service, "sendTime") - 10000);
        for (int tick = 1; tick <= 2; tick++) {
            // Each 5-second idle of the main looper must run exactly one tick, counted in
            // loopTime, and the thread started for that tick must end.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(tick, field(service, "loopTime"));
            assertTrue(d.waitFor(() -> pollingThreads() == 0, WAIT));
        }
        // The heart handler is still set after the second tick, so polling has not stopped.
        assertNotNull(field(service, "mHeartHandler"));
    }

    @Test
    public void roleReportsReachServerAndVipReachesCallback() throws Exception {
        String uid = registerNewUser();
        // One order is marked paid before the role reports are sent.
        d.server.markPaid(pay("cp-1", "6", 1).orderId);
        spy(QLGameSDK.defaultSDK(), "mCallback");
        for (String type : new String[]{"1", "2", "3", "4", "5"}) report(type);
        // Five reports yield four role requests and one selectServer request; each of the four
        // role requests ends in onSubmitRoleData with true and 1.
        assertTrue(d.waitFor(() -> calls.stream().filter(c -> c.equals("onSubmitRoleData[true, 1]")).count() == 4
                && !d.server.requests("user/selectServer").isEmpty(), WAIT));
        List<Request> roles = d.server.requests("user/role");
        // Sorted because the role requests may reach the server in any order.
        assertEquals(List.of("createRole", "enterGame", "levelUp", "logout"), roles.stream().map(r -> r.get("dataType")).sorted().collect(Collectors.toList()));
        for (Request r : roles) assertEquals(List.of(uid, "r1", "hero", "5", "7", "S7"),
                List.of(r.get("uid"), r.get("role_id"), r.get("role_name"), r.get("role_level"), r.get("server_id"), r.get("server_name")));
        Request server = d.server.requests("user/selectServer").get(0);
        assertEquals(List.of(uid, "7", "S7"), List.of(server.get("uid"), server.get("server_id"), server.get("server_name")));
    }

    @Test
    public void payParamsBecomePayInfoTestModeAndLevelUpTime() throws Exception {
        String uid = registerNewUser();
        PayParams p = new PayParams();
        p.setServerId("9");
        p.setRoleId("r9");
        p.setRoleName("mage");
        p.setRoleLevel(12);
        // The price 650 reaches the server unchanged as money "650", with no multiplication here,
        // unlike payV2.
        p.setPrice(650);
        p.setOrderNo("cp-9");
        p.setProductName("gold");
        p.setProductDesc("100 gold");
        HongGuoSDK.getInstance().pay(d.main(), p);
        // Only the second call runs in test mode, so its order carries PAY_TEST_VALUE as money;
        // the list is sorted so creation order does not matter.
        SDKParams.PAY_TEST = true;
        HongGuoSDK.getInstance().pay(d.main(), p);
        assertTrue(d.waitFor(() -> d.server.orders().size() == 2, WAIT));
        Map<String, String> r = d.server.requests("pay/preOrder").get(0).params();
        // The order number fills both ext and cp_order_num, and appstore_id is sent empty.
        assertEquals(List.of(uid, "9", "r9", "mage", "12", "cp-9", "cp-9", "gold", "100 gold", ""), List.of(r.get("uid"), r.get("server_id"),
                r.get("role_id"), r.get("role_name"), r.get("role_level"), r.get("ext"), r.get("cp_order_num"), r.get("product_name"), r.get("product_desc"), r.get("appstore_id")));
        assertEquals(List.of(SDKParams.PAY_TEST_VALUE, "650"), d.server.orders().stream().map(o -> o.money).sorted().collect(Collectors.toList()));

        UserExtraData e = new UserExtraData();
        // Data type 4 is sent as levelUp, with the level-up time as update_time and the create
        // time as create_time.
        e.setDataType(4);
        e.setRoleID("r9");
        e.setServerID(9);
        e.setRoleCreateTime(100);
        e.setRoleLevelUpTime(123);
        HongGuoSDK.getInstance().submitExtraData(d.main(), e);
        assertTrue(d.waitFor(() -> !d.server.requests("user/role").isEmpty(), WAIT));
        Request role = d.server.requests("user/role").get(0);
        assertEquals(List.of("levelUp", "123", "100"), List.of(role.get("dataType"), role.get("update_time"), role.get("create_time")));
    }

    @Test
    public void payBeforeInitOrLoginMakesNoOrder() throws Exception {
        StandInServer.start().failInit(true);
        launch();
        spy(NaNoSDK.getInstance(), "listener");
        // Before init has succeeded, pay reports result 2 with "The sdk is not inited." to the
        // listener, and no cashier page or order appears.
        pay("cp-1", "6", 0);
        assertTrue(calls.contains("onInitResult[2, The sdk is not inited.]"));
        d.server.failInit(false);
        d = d.restart();
        awaitLoginScreen();
        // After a successful init but before any login, pay only shows a toast and sends no
        // preOrder request.
        pay("cp-2", "6", 0);
        assertEquals("请先登录", d.toast());
        assertTrue(d.server.requests("pay/preOrder").isEmpty());
    }

    private void report(String type) throws Exception {
        d.bridge("submitExtraData", type, "r1", "5", "0", "hero", "7", "S7");
    }

    private Order pay(String cpOrder, String amount, int orders) throws Exception {
        d.bridge("payV2", cpOrder, "gems", amount, "p1", "gem pack", "desc", "7", "S7", "hero", "r1", "5", "0", "x");
        // With orders at 0 the wait ends at once and null is returned.
        assertTrue(d.waitFor(() -> d.opened.size() == orders && d.server.orders().size() == orders, WAIT));
        return orders == 0 ? null : d.server.orders().get(orders - 1);
    }

    private String polledOrder() {
        // A missing service or any reflection failure counts as no polled order yet, so waitFor
        // keeps trying instead of failing.
        try {
            Object service = service("OrderPollingService");
            return service == null ? null : ((LocalOrderInfo) field(service, "mOrderInfo")).getOrder_id();
        } catch (Exception e) {
            return null;
        }
    }

    private static long pollingThreads() {
        // Polling threads are counted among all live threads by the class name ending in
        // OrderPollingService$InitThread.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getClass().getName().endsWith("OrderPollingService$InitThread")).count();
    }

    private void spy(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        Object real = f.get(owner);
        // The proxy implements only the field's declared type, which therefore has to be an
        // interface; every call is recorded and then invoked on the real object, whose return
        // value is passed back.
        f.set(owner, Proxy.newProxyInstance(f.getType().getClassLoader(), new Class<?>[]{f.getType()}, (proxy, m, args) -> {
            calls.add(m.getName() + Arrays.toString(args));
            return m.invoke(real, args);
        }));
    }
}
