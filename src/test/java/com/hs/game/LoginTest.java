/*
 * Covers the SDK's login flow from init: registering the account the screen offers, init failure,
 * account-and-password login after logout, phone-code login with password reset, and token login
 * on the next start. Outcomes are read from the server's recorded requests and accounts, from the
 * scripts sent to the page, and from which activity is on top. Each test starts a fresh app, and
 * restart keeps stored data, so the next start can log in by token.
 */
package com.hs.game;

import static org.junit.Assert.*;

import com.obmemex.sdklibrary.entity.ErrorEntity;
import com.obmemex.sdklibrary.event.SDKEventManager;
import com.obmemex.sdklibrary.param.SDKParams;
import com.obmemex.sdklibrary.view.activity.LoginActivity;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * Init, the login screen's four pages, auto login on the next start.
 */
public class LoginTest extends AppTest {

    @Test
    public void initReportsGameAndOpensRegisterPageThatLogsIn() {
        String uid = registerNewUser();
        // The first init request carries the game id, channel 1 and the game key.
        StandInServer.Request init = d.server.requests("user/init").get(0);
        assertEquals("101", init.get("game_id"));
        assertEquals("1", init.get("channel_id"));
        assertEquals("hs-game-key", init.get("game_key"));
        assertFalse(d.server.requests("user/active").isEmpty());

        // The registered username is resolved to its server account, whose uid must equal the uid
        // sent to the page.
        String registeredUid = d.server.accountByName(d.server.requests("user/reg").get(0).get("username")).uid;
        assertEquals(registeredUid, uid);
        // loginSign with a 32-character lowercase hex value has to come right before loginSuccess;
        // if loginSuccess were missing, indexOf would give -1 and the get below would throw.
        int success = d.scripts().indexOf("javascript:hybrid.loginSuccess('" + uid + "')");
        assertTrue(d.scripts().get(success - 1).matches("javascript:hybrid.loginSign\\('[0-9a-f]{32}'\\)"));
        assertTrue("screen closed", d.waitFor(() -> d.top() instanceof MainActivity, WAIT));
        // After login the save path must be a directory holding at least one file; a missing
        // directory makes list() return null, and the check fails with an exception.
        assertTrue("snapshot", new File(SDKParams.SDK_SAVE_PATH).list().length > 0);
        assertTrue("push login", d.waitFor(() -> d.server.socketMessages().stream().anyMatch(m -> m.contains("\"login\"")), WAIT));
    }

    @Test
    public void failedInitReachesOnFailedAndAsksNoLogin() {
        List<ErrorEntity.ERROR_TYPE> errors = new ArrayList<>();
        // The init failure is set on the server before launch, so the app's very first init fails.
        StandInServer.start().failInit(true);
        launch();
        SDKEventManager.instance().addEventListener("test", e -> {
            // Only events of type "error event" are collected, each by its ErrorEntity error type.
            if (e.getmEventType().equals("error event")) errors.add(((ErrorEntity) e.getmEventData()).getErrorType());
        });
        assertTrue(d.waitFor(() -> !errors.isEmpty(), WAIT));
        assertEquals(ErrorEntity.ERROR_TYPE.ERROR_INIT, errors.get(0));
        // With a condition that is never true, this only waits 300 ms, giving a login screen time
        // to appear before checking that none did.
        d.waitFor(() -> false, 300);
        assertTrue(d.top() instanceof MainActivity);
    }

    @Test
    public void accountLoginAfterLogoutAndWrongOrEmptyPassword() throws Exception {
        String uid = registerNewUser();
        StandInServer.Account account = d.server.accountByName(d.server.requests("user/reg").get(0).get("username"));
        d.bridge("logout");
        assertTrue(d.waitForScript("javascript:hybrid.logoutSuccess()", WAIT));
        d.bridge("login");
        awaitLoginScreen();
        d.tap("已有账号，去登录");
        // An empty password is rejected on the device with an immediate toast, while a wrong one
        // goes to the server and its error toast is awaited; both leave LoginActivity on top.
        d.type("ql_login_password", "");
        d.tap("ql_login_submit");
        assertEquals("请输入账号和密码", d.toast());
        d.type("ql_login_password", "wrong-password");
        d.tap("ql_login_submit");
        assertTrue(d.waitFor(() -> "账号或密码错误".equals(d.toast()), WAIT));
        assertTrue(d.top() instanceof LoginActivity);

        d.type("ql_login_account", account.username);
        d.type("ql_login_password", account.password);
        d.tap("ql_login_submit");
        // Two matching scripts are expected: one from the registration and one from this login,
        // both with the same uid.
        assertTrue(d.waitFor(() -> d.scripts().stream().filter(s -> s.equals("javascript:hybrid.loginSuccess('" + uid + "')")).count() == 2, WAIT));
        assertTrue(d.top() instanceof MainActivity);
    }

    @Test
    public void phoneCodeLoginThenResetPasswordByCode() throws Exception {
        // LOGIN_TYPE 1 is set before launch, so the login screen opens on the phone page.
        SDKParams.LOGIN_TYPE = 1;
        launch();
        awaitLoginScreen();
        d.type("ql_phone_number", "13800000001");
        d.tap("ql_phone_get_code");
        // The code is taken from the server's record for this number rather than typed from a
        // message.
        assertTrue(d.waitFor(() -> d.server.lastCode("13800000001") != null, WAIT));
        d.type("ql_phone_code", d.server.lastCode("13800000001"));
        d.type("ql_phone_password", "first-pass");
        d.tap("ql_phone_submit");
        assertTrue(d.waitFor(() -> loginSuccessUid() != null, WAIT));

        d.bridge("logout");
        assertTrue(d.waitForScript("javascript:hybrid.logoutSuccess()", WAIT));
        d.bridge("login");
        awaitLoginScreen();
        d.tap("ql_phone_to_login");
        d.tap("忘记密码");
        d.type("ql_reset_phone", "13800000001");
        d.tap("ql_reset_get_code");
        assertTrue(d.waitFor(() -> "验证码已发送".equals(d.toast()), WAIT));
        d.type("ql_reset_code", d.server.lastCode("13800000001"));
        d.type("ql_reset_password", "second-pass");
        d.tap("ql_reset_submit");
        // Resetting by code logs straight in; the server now holds the new password, and the first
        // user/login request used the phone number as its username.
        assertTrue(d.waitFor(() -> d.top() instanceof MainActivity, WAIT));
        assertEquals("second-pass", d.server.accountByName("13800000001").password);
        assertEquals("13800000001", d.server.requests("user/login").get(0).get("username"));
    }

    @Test
    public void nextStartLogsInByStoredTokenOrShowsLoginWhenRefused() throws Exception {
        String uid = registerNewUser();
        // The restart logs in through user/autoLogin with the same uid and without showing the
        // login screen.
        d = d.restart();
        assertTrue(d.waitFor(() -> loginSuccessUid() != null, WAIT));
        assertEquals(uid, loginSuccessUid());
        assertFalse(d.server.requests("user/autoLogin").isEmpty());
        assertTrue(d.top() instanceof MainActivity);

        // A login call while logged in sends loginSuccess again but makes no new server request.
        int requests = d.server.requests().size();
        d.bridge("login");
        assertEquals(2, d.scripts().stream().filter(s -> s.startsWith("javascript:hybrid.loginSuccess")).count());
        assertEquals(requests, d.server.requests().size());

        // Once the server refuses tokens, the next start shows the login screen, and the new
        // device has no loginSuccess script.
        d.server.refuseTokens();
        d = d.restart();
        awaitLoginScreen();
        assertNull(loginSuccessUid());
    }
}
