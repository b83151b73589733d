/*
 * Drives the app from launch through its WebView page and checks what startup, device-id
 * forwarding, page helper calls and activity lifecycle leave behind. Each test gets a running app
 * from AppTest's launch or registerNewUser, then reads results three ways: values the page bridge
 * returns through d.bridge, scripts the app sent into the WebView, and requests the server
 * recorded. Lifecycle checks read SDK private fields with ReflectionHelpers and backdate the
 * stored pause time so that the next resume falls on a later date. d is replaced on every restart
 * and closed after each test by AppTest.
 */
package com.hs.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.util.Base64;
import android.webkit.WebView;

import com.bytedance.applog.AppLog;
import com.lanrinex.nanobox.hongguo.NaNoApplication;
import com.obmemex.sdklibrary.QLGameSDK;
import com.obmemex.sdklibrary.param.GameParams;
import com.obmemex.sdklibrary.param.SDKParams;
import com.obmemex.sdklibrary.util.CommonUtil;
import com.obmemex.sdklibrary.view.SDKViewManager;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** Start, OAID, page helpers, lifecycle. */
public class AppStartTest extends AppTest {

    /**
     * The lookup goes through d.main() on every call, so it finds the current activity's view even
     * after d has been replaced by a restart.
     */
    private WebView webView() {
        return d.main().findViewById(d.main().getResources().getIdentifier("webView", "id", "com.hs.game"));
    }

    /**
     * The cast assumes the bridge answers getAppParam with a String; an unknown key yields ""
     * rather than null, as pageHelpersGiveParamsAndAssets shows.
     */
    private String param(String key) throws Exception {
        return (String) d.bridge("getAppParam", key);
    }

    @Test
    public void startLoadsParamsBridgeAndLinkUrlOrMetaDataUrl() throws Exception {
        launch();
        assertTrue(d.app instanceof NaNoApplication);
        assertEquals("101", GameParams.GAME_ID);
        assertEquals("hs-game-key", GameParams.GAME_KEY);
        assertTrue(GameParams.IS_H5);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, d.main().getRequestedOrientation());
        assertNotNull(shadowOf(webView()).getJavascriptInterface("HybridJsInterface"));
        // The page URL is checked only after the init request has reached the server; with the
        // link lookup up, the loaded URL carries spid=hs01 and sServerList holds a JSON array of
        // server objects.
        assertTrue(d.waitFor(() -> !d.server.requests("user/init").isEmpty(), WAIT));
        assertTrue(d.waitFor(() -> "https://game.example/h5/index.html?spid=hs01".equals(shadowOf(webView()).getLastLoadedUrl()), WAIT));
        assertTrue(param("sServerList").startsWith("[{\"id\""));

        // Taking the link endpoint down before the restart makes the app load the bare page URL,
        // and the server list falls back to an empty JSON array.
        d.server.linkDown(true);
        d = d.restart();
        assertTrue(d.waitFor(() -> "https://game.example/h5/index.html".equals(shadowOf(webView()).getLastLoadedUrl()), WAIT));
        assertEquals("[]", param("sServerList"));
    }

    @Test
    public void oaidFromDeviceIdReachesPageAndSdk() throws Exception {
        launch();
        // The OAID expected everywhere is the device's ANDROID_ID; the same value must reach the
        // page script, the getAppParam answer and SDKParams.SDK_OAID.
        String id = Settings.Secure.getString(d.app.getContentResolver(), Settings.Secure.ANDROID_ID);
        assertTrue(d.waitForScript("javascript:hybrid.updateOAID('" + id + "')", WAIT));
        assertEquals(id, param("OAID"));
        assertEquals(id, SDKParams.SDK_OAID);
    }

    @Test
    public void pageHelpersGiveParamsAndAssets() throws Exception {
        // Registering first gives UID a value; without a login, the UID check below would have
        // nothing to compare.
        String uid = registerNewUser();
        assertEquals("1.0.0", param("sVersion"));
        assertEquals("com.hs.game", param("sPackageName"));
        assertEquals("hs01", param("spid"));
        assertEquals("https://game.example/report", param("sReportUrl"));
        assertEquals("https://game.example/history", param("sHistoryApi"));
        assertEquals(uid, param("UID"));
        assertEquals("hongguo", param("nano_platform_mark"));
        assertEquals("", param("no_such_key"));

        // The helper wraps any asset as an image/png data URI, so even a JSON file comes back this
        // way; substring(22) cuts the 22 characters of "data:image/png;base64," before decoding.
        String uri = (String) d.bridge("getBase64ImageFromAsset", "gameInfo.json");
        assertTrue(uri.startsWith("data:image/png;base64,"));
        assertTrue(new String(Base64.decode(uri.substring(22), Base64.DEFAULT)).contains("\"game_key\""));
        // A missing asset gives an empty string rather than an exception or null.
        assertEquals("", d.bridge("getBase64ImageFromAsset", "missing.png"));
        assertEquals(true, d.bridge("isAssetFileExist", "package.json"));
        assertEquals(false, d.bridge("isAssetFileExist", "missing.png"));
    }

    @Test
    public void lifecycleTracksActivityAndNextDayResumeLogsOut() throws Exception {
        registerNewUser();
        // The login screen closes asynchronously, so the test waits for MainActivity to be on top
        // before inspecting the view manager.
        assertTrue(d.waitFor(() -> d.top() instanceof MainActivity, WAIT));
        Instrumentation in = new Instrumentation();
        SDKViewManager views = SDKViewManager.instance(null);
        assertSame(d.main(), ReflectionHelpers.getField(views, "mCurrentActivity"));
        assertTrue(((List<?>) ReflectionHelpers.getField(views, "mActivities")).contains(d.main()));
        // Clearing the event log makes the pause check see exactly one entry.
        AppLog.events().clear();
        in.callActivityOnPause(d.main());
        assertNull(ReflectionHelpers.getField(views, "mCurrentActivity"));
        assertEquals(List.of("pause"), AppLog.events());
        // Exactly 86400000 ms (24 hours) before now, in the yyyy-MM-dd HH:mm:ss form that
        // isNextDay parses, so the resume below always falls on a later calendar date.
        String yesterday = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 86400000L));
        // Written between pause and resume, so that the resume compares against this backdated
        // time.
        ReflectionHelpers.setField(QLGameSDK.defaultSDK(), "mOnPausedTime", yesterday);
        in.callActivityOnResume(d.main());
        assertSame(d.main(), ReflectionHelpers.getField(views, "mCurrentActivity"));
        assertTrue(AppLog.events().contains("resume"));
        // A next-day resume while logged in pushes logoutSuccess to the page and sends exactly one
        // safe/quit request.
        assertTrue(d.waitForScript("javascript:hybrid.logoutSuccess()", WAIT));
        assertEquals(1, d.server.requests("safe/quit").size());
        in.callActivityOnDestroy(d.main());
        assertFalse(((List<?>) ReflectionHelpers.getField(views, "mActivities")).contains(d.main()));
    }

    @Test
    public void nextDayResumeWhileLoggedOutSendsNoLogout() throws Exception {
        registerNewUser();
        // The user logs out explicitly first; that logout accounts for the one safe/quit request
        // counted at the end.
        d.bridge("logout");
        assertTrue(d.waitForScript("javascript:hybrid.logoutSuccess()", WAIT));
        Instrumentation in = new Instrumentation();
        in.callActivityOnPause(d.main());
        String yesterday = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 86400000L));
        ReflectionHelpers.setField(QLGameSDK.defaultSDK(), "mOnPausedTime", yesterday);
        in.callActivityOnResume(d.main());
        // Lets pending work run, so a second quit caused by the resume would show up in the count.
        d.step();
        assertEquals(1, d.server.requests("safe/quit").size());
    }

    @Test
    public void nextDayOnlyWhenResumeDateIsLater() {
        // One second apart but on different dates counts as the next day, and so does the step
        // into a new year.
        assertTrue(CommonUtil.isNextDay("2024-01-01 23:59:59", "2024-01-02 00:00:00"));
        assertTrue(CommonUtil.isNextDay("2024-12-31 10:00:00", "2025-01-01 09:00:00"));
        // Nearly 12 hours later on the same date is not the next day, an earlier resume date is
        // not either, and null or date-only strings give false instead of throwing.
        assertFalse(CommonUtil.isNextDay("2024-01-02 00:00:00", "2024-01-02 11:59:59"));
        assertFalse(CommonUtil.isNextDay("2024-01-02 10:00:00", "2024-01-01 10:00:00"));
        assertFalse(CommonUtil.isNextDay(null, "2024-01-02 00:00:00"));
        assertFalse(CommonUtil.isNextDay("2024-01", "2024-01-02"));
    }
}
