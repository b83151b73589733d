package com.hs.game;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.bytedance.applog.AppLog;
import com.obmemex.sdklibrary.QLGameSDK;
import com.obmemex.sdklibrary.manager.UserDataManager;
import com.obmemex.sdklibrary.param.SDKParams;
import com.obmemex.sdklibrary.view.dialog.IdentifyVerifyDialog;
import com.obmemex.sdklibrary.view.dialog.VisitorTipsDialog;
import com.obmemex.sdklibrary.view.floatMenu.FloatView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Push socket, float menu, kick.
 */
public class SocketTest extends AppTest {
    /**
     * Set by loginSocket and used by push and pay; it is null until then.
     */
    private String uid;

    private long sent(String type) {
        // Matches by substring on the raw JSON, so the other fields can come in any order, but the
        // type field must be written with no space after the colon.
        return d.server.socketMessages().stream().filter(m -> m.contains("\"type\":\"" + type + "\"")).count();
    }

    private void loginSocket() {
        uid = registerNewUser();
        assertTrue(d.waitFor(() -> sent("data") == 1, WAIT));
        String login = d.server.socketMessages().get(0);
        // The first data message the app sends after registering must carry both the new uid and
        // the token the server gave it.
        assertTrue(login.contains(uid) && login.contains(d.server.tokenOf(uid)));
    }

    private void push(String json) {
        // push must return 1 here; after a close the same call returns 0, which the first test
        // waits for.
        assertEquals(1, d.server.push(uid, json));
    }

    private void pushAndWait(String json) {
        long data = sent("data");
        push(json);
        // A login code 1 push makes the app send a data message, so once the count rises past the
        // value taken before, the JSON pushed ahead of it has also been read.
        push("{\"type\":\"login\",\"code\":1}");
        assertTrue(d.waitFor(() -> sent("data") > data, WAIT));
        d.step();
    }

    private String pay(String order) {
        // The money here is 600 and AppLog records purchase 6, so the amount reaches the report
        // divided by 100.
        return "{\"type\":\"pay\",\"code\":1,\"data\":{\"uid\":\"" + uid + "\",\"money\":\"600\",\"order_id\":\"" + order + "\",\"uuid\":\"u1\"}}";
    }

    @Test
    public void socketLogsInAnswersPingReportsPayOnceAndCloses() {
        loginSocket();
        assertTrue(d.server.deviceData(uid).contains("\"game_id\":\"101\""));
        // A login code 0 push also leads to one data message, so together with the marker's
        // message that makes two.
        pushAndWait("{\"type\":\"login\",\"code\":0}");
        assertEquals(2, sent("data"));
        long pings = sent("ping");
        // Two messages sent in one push and split by a newline; the wait needs both a ping reply
        // and the third data message, so each line must be read.
        push("{\"type\":\"ping\"}\n{\"type\":\"login\",\"code\":1}");
        assertTrue(d.waitFor(() -> sent("ping") > pings && sent("data") == 3, WAIT));
        pushAndWait(pay("o-1"));
        // The same order sent twice gives one purchase in AppLog but a postback for each push, two
        // in all.
        pushAndWait(pay("o-1"));
        assertEquals(1, AppLog.events().stream().filter(e -> e.equals("purchase 6")).count());
        assertEquals(2, d.server.postbacks().stream().filter(p -> p.contains("\"order_id\":\"o-1\"")).count());
        // With AD_FLAG off, the o-2 pay adds no postback, so the total stays at the two from o-1.
        SDKParams.AD_FLAG = false;
        pushAndWait(pay("o-2"));
        assertEquals(2, d.server.postbacks().size());
        push("{\"type\":\"close\"}");
        // Once the app has closed its socket, the server finds no one to push to, and the wait
        // polls with pings until that happens.
        assertTrue(d.waitFor(() -> d.server.push(uid, "{\"type\":\"ping\"}") == 0, WAIT));
    }

    @Test
    public void noPingFor30SecondsReconnectsOnceEachTime() throws Exception {
        loginSocket();
        Object service = service("QLSocketService");
        for (int logins = 2; logins <= 3; logins++) {
            // Back-dating sendTime by 30 seconds and idling the main looper 30 seconds lets the
            // service find 30 seconds without a ping, which makes it log in again.
            setField(service, "sendTime", System.currentTimeMillis() - 30000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            // expected copies logins because the lambda needs an effectively final value; each
            // round must bring exactly one more login and a socket that takes pushes again.
            int expected = logins;
            assertTrue(d.waitFor(() -> sent("login") == expected && d.server.push(uid, "{\"type\":\"ping\"}") == 1, WAIT));
        }
        // A further 500 ms of stepping must add no extra reconnect beyond the two forced ones.
        d.waitFor(() -> false, 500);
        assertEquals(3, sent("login"));
    }

    @Test
    public void noticeKickAndRealNameDialogs() {
        loginSocket();
        // The notice's data is a JSON string nested inside the JSON, which is why its quotes are
        // escaped twice.
        push("{\"type\":\"notice\",\"data\":\"{\\\"title\\\":\\\"公告\\\",\\\"content\\\":\\\"维护通知\\\"}\"}");
        assertTrue(d.waitFor(() -> d.dialog() instanceof VisitorTipsDialog, WAIT));
        assertEquals("公告", text("ql_tips_title"));
        assertEquals("维护通知", text("ql_tips_content"));
        d.tap("关闭");
        assertNull(d.dialog());

        String real = "{\"type\":\"real\",\"code\":1,\"message\":\"请实名\",\"data\":{\"uid\":\"%s\"}}";
        // A real-name push for another uid shows no dialog, while the same push for this uid opens
        // IdentifyVerifyDialog.
        pushAndWait(String.format(real, "other"));
        assertNull(d.dialog());
        push(String.format(real, uid));
        assertTrue(d.waitFor(() -> d.dialog() instanceof IdentifyVerifyDialog, WAIT));
        // A notice that arrives while the identity dialog is open does not take its place on top.
        pushAndWait("{\"type\":\"notice\",\"data\":\"{\\\"title\\\":\\\"x\\\"}\"}");
        assertTrue(d.dialog() instanceof IdentifyVerifyDialog);
        d.type("ql_identify_name", "张三");
        d.tap("ql_identify_submit");
        // Submitting with only a name filled in is refused with this toast, and the dialog stays
        // open.
        assertEquals("请输入姓名和身份证号", d.toast());
        d.type("ql_identify_number", "110101199003071234");
        d.tap("ql_identify_submit");
        assertTrue(d.waitFor(() -> d.dialog() == null, WAIT));
        assertTrue(ShadowToast.showedToast("身份证绑定成功"));
        assertTrue(UserDataManager.instance(d.app).getCurrentUser().isAuth());
        assertEquals(1, d.server.requests("safe/realAuth").size());
        assertTrue(d.server.accountByName(d.server.requests("user/reg").get(0).get("username")).auth);
        // Once the account is verified, a real-name push for the same uid shows nothing.
        pushAndWait(String.format(real, uid));
        assertNull(d.dialog());

        push("{\"type\":\"kick\",\"code\":1,\"message\":\"异地登录\"}");
        assertTrue(d.waitFor(() -> d.dialog() instanceof VisitorTipsDialog, WAIT));
        assertEquals("异地登录", text("ql_tips_content"));
        // Back does not dismiss the kick dialog, and the process lives on until 确定 is tapped.
        d.back();
        assertNotNull(d.dialog());
        assertFalse(d.killed());
        d.tap("确定");
        assertTrue(d.killed());
    }

    @Test
    public void kickUserShowsKickDialog() {
        launch();
        awaitLoginScreen();
        // kickUser shows the same kick dialog without any socket message, using the title 提示.
        QLGameSDK.defaultSDK().kickUser("账号已封禁");
        assertEquals("账号已封禁", text("ql_tips_content"));
        assertEquals("提示", text("ql_tips_title"));
        d.tap("确定");
        assertTrue(d.killed());
    }

    @Test
    public void floatMenuShowsAfterLoginWithPhoneHint() {
        launch();
        awaitLoginScreen();
        QLGameSDK.defaultSDK().showFloatMenu(d.top());
        d.step();
        // While the login screen is on top, showFloatMenu adds no float button to MainActivity.
        assertNull(d.main().findViewById(d.app.getResources().getIdentifier("ql_float_button", "id", d.app.getPackageName())));
        assertTrue(d.waitFor(() -> text("ql_register_account").length() > 0, WAIT));
        d.tap("注册并登录");
        assertTrue(d.waitFor(() -> d.top() instanceof MainActivity, WAIT));
        // user_phone_hint is read when the menu is shown: true shows ql_float_hint, while false
        // leaves it hidden or absent, so find throws.
        FloatView.user_phone_hint = true;
        QLGameSDK.defaultSDK().showFloatMenu(d.main());
        d.step();
        assertNotNull(d.find("ql_float_button"));
        assertEquals(View.VISIBLE, d.find("ql_float_hint").getVisibility());
        FloatView.user_phone_hint = false;
        QLGameSDK.defaultSDK().showFloatMenu(d.main());
        d.step();
        assertThrows(IllegalArgumentException.class, () -> d.find("ql_float_hint"));
    }
}
