/*
 * Covers the back-key exit prompt, the emulator check run by CheckMnqTask, and when the SDK turns
 * its ad reporting on. check() runs one task and returns its result. realDevice() fills in radio
 * version, build properties, sensors, features and installed packages until the check passes
 * locally, and the tests then remove these pieces one by one and read suspect_count from the last
 * /api/check_dev request. loadParams writes channel JSON into a temporary zip and reruns
 * ParamService with an overridden package name and source path, so the ad flags can be checked for
 * other packages and channel settings.
 */
package com.hs.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.bytedance.applog.AppLog;
import com.lanrinex.nanobox.mnq.CheckMnqTask;
import com.lanrinex.nanobox.mnq.CheckResult;
import com.obmemex.sdklibrary.callback.SDKNormalCallback;
import com.obmemex.sdklibrary.param.SDKParams;
import com.obmemex.sdklibrary.service.ParamService;
import com.obmemex.sdklibrary.util.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Exit, emulator check, ad reports. */
public class ExitCheckAdTest extends AppTest {

    /**
     * The task reports through result::set, possibly from another thread, hence the
     * AtomicReference; a ProgressDialog must be showing while the task runs and be dismissed once
     * a result has arrived.
     */
    private CheckResult check() {
        AtomicReference<CheckResult> result = new AtomicReference<>();
        new CheckMnqTask(d.main(), result::set).execute();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof ProgressDialog && tip.isShowing());
        assertTrue(d.waitFor(() -> result.get() != null, WAIT));
        assertFalse(tip.isShowing());
        return result.get();
    }

    private String suspects() {
        var checks = d.server.requests("/api/check_dev");
        // Returns suspect_count from the most recent check request, or null when the server was
        // never asked.
        return checks.isEmpty() ? null : checks.get(checks.size() - 1).get("suspect_count");
    }

    private ShadowSensorManager realDevice() {
        ShadowBuild.setRadioVersion("M8994F-2.6.42");
        ShadowSystemProperties.override("ro.build.flavor", "star2-user");
        ShadowSystemProperties.override("ro.board.platform", "msm8998");
        ShadowSensorManager sensors = shadowOf(d.app.getSystemService(SensorManager.class));
        // Adds one sensor for each type from 1 through 8, which includes Sensor.TYPE_PROXIMITY
        // (8), removed again in a later test.
        for (int type = 1; type <= 8; type++) sensors.addSensor(ShadowSensor.newInstance(type));
        ShadowPackageManager pm = shadowOf(d.app.getPackageManager());
        for (String f : new String[]{PackageManager.FEATURE_CAMERA_ANY, PackageManager.FEATURE_CAMERA_FLASH, PackageManager.FEATURE_BLUETOOTH}) {
            pm.setSystemFeature(f, true);
        }
        // Five ordinary installed packages, each with an ApplicationInfo carrying the same package
        // name.
        for (int i = 0; i < 5; i++) {
            PackageInfo p = new PackageInfo();
            p.packageName = "user.app" + i;
            p.applicationInfo = new ApplicationInfo();
            p.applicationInfo.packageName = p.packageName;
            pm.installPackage(p);
        }
        return sensors;
    }

    private void loadParams(String packageName, String channelJson) throws Exception {
        // A temporary zip whose only entry is META-INF/qlchannel holding the channel JSON;
        // ParamService reads it through the source path below.
        File apk = File.createTempFile("channel", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/qlchannel"));
            zip.write(channelJson.getBytes("UTF-8"));
        }
        // Resetting the flags and app id first means the assertions see only what this init run
        // sets, not values left over from earlier runs.
        SDKParams.AD_FLAG = SDKParams.JRTT_FLAG = false;
        SDKParams.JRTT_APP_ID = "";
        new ParamService(new ContextWrapper(d.app) {
            @Override
            public String getPackageName() {
                return packageName;
            }

            @Override
            public ApplicationInfo getApplicationInfo() {
                ApplicationInfo info = new ApplicationInfo(d.app.getApplicationInfo());
                // An empty channelJson leaves sourceDir empty, so no channel file can be read at
                // all.
                info.sourceDir = channelJson.isEmpty() ? "" : apk.getPath();
                return info;
            }
        }, new SDKNormalCallback() {
            // Both results are ignored; the tests read the outcome from SDKParams instead.
            public void onSuccess(JSONObject s) { }

            public void onFailed(String s) { }
        }).init();
    }

    @Test
    public void backKeyTellsPageAndAsksBeforeExit() {
        registerNewUser();
        // Back sends exitGame to the page and opens a confirm dialog; cancel closes it without
        // killing the app, and a second back followed by confirm kills it.
        d.back();
        assertTrue(d.scripts().contains("javascript:hybrid.exitGame()"));
        assertNotNull(d.find("是否退出"));
        d.tap("取消");
        assertNull(d.dialog());
        assertFalse(d.killed());
        d.back();
        d.tap("确认");
        assertTrue(d.killed());
    }

    @Test
    public void emulatorCheckAsksServerOrPassesLocally() {
        launch();
        // Goldfish hardware makes the check report rule 1 with the hardware in its tips, after
        // asking the server once with a 32-character sign.
        ShadowBuild.setHardware("goldfish");
        CheckResult emulator = check();
        assertTrue(emulator.isMnq());
        assertEquals(1, emulator.getRuleCode());
        assertEquals(1, emulator.getDid());
        assertTrue(emulator.getTips().contains("hardware=goldfish"));
        assertEquals(32, d.server.requests("/api/check_dev").get(0).get("sign").length());

        // With qcom hardware and a full device profile the check passes locally: the server
        // request count stays at 1.
        ShadowBuild.setHardware("qcom");
        realDevice();
        assertFalse(check().isMnq());
        assertEquals(1, d.server.requests("/api/check_dev").size());
    }

    @Test
    public void suspectPointsAboveThreeOrAMarkerOrLowApiLevelGoOnline() {
        launch();
        ShadowSensorManager sensors = realDevice();
        Bundle meta = shadowOf(d.app.getPackageManager()).getInternalMutablePackageInfo("com.hs.game").applicationInfo.metaData;
        // Setting this meta-data to 36 makes the check ask the server even with zero suspect
        // points; it is removed again so later checks cannot go online through it.
        meta.putString("nano_mnq_api_level", "36");
        assertFalse(check().isMnq());
        assertEquals("0", suspects());
        meta.remove("nano_mnq_api_level");

        // Removing the proximity sensor, the camera flash and the build flavor gives three points,
        // which is not above three, so the request count stays at 1.
        sensors.removeSensor(d.app.getSystemService(SensorManager.class).getDefaultSensor(Sensor.TYPE_PROXIMITY));
        shadowOf(d.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        ShadowSystemProperties.override("ro.build.flavor", "");
        assertFalse(check().isMnq());
        assertEquals(1, d.server.requests("/api/check_dev").size());

        // Dropping Bluetooth brings the count to four, which does go to the server with
        // suspect_count 4.
        shadowOf(d.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, false);
        assertFalse(check().isMnq());
        assertEquals("4", suspects());
        ShadowBuild.setRadioVersion("");
        assertEquals(8, check().getRuleCode());
        assertEquals("6", suspects());
        ShadowBuild.setRadioVersion("1.0.0.0");
        assertEquals(7, check().getRuleCode());
        assertEquals("4", suspects());
    }

    @Test
    public void adReportsForThisPackageOnly() throws Exception {
        // Both flags are expected to be on before this test launches anything.
        assertTrue(SDKParams.AD_FLAG && SDKParams.JRTT_FLAG);
        String uid = registerNewUser();
        assertTrue(AppLog.events().contains("init 200001"));
        assertTrue(AppLog.events().contains("register hs_jrtt"));
        // The pay push is sent only after a socket message with a data field has been seen for
        // this app.
        assertTrue(d.waitFor(() -> d.server.socketMessages().stream().anyMatch(m -> m.contains("\"data\"")), WAIT));
        // The pushed money "600" has to show up as "purchase 6", i.e. divided by 100.
        d.server.push(uid, "{\"type\":\"pay\",\"code\":1,\"data\":{\"uid\":\"" + uid + "\",\"money\":\"600\",\"order_id\":\"o1\",\"uuid\":\"u1\"}}");
        assertTrue(d.waitFor(() -> AppLog.events().contains("purchase 6"), WAIT));
        // The restart logs in by stored token, which is reported as a login event.
        d = d.restart();
        assertTrue(d.waitFor(() -> AppLog.events().contains("login hs_jrtt"), WAIT));

        d.close();
        // The app is closed before params are reloaded under another package name with no channel
        // file; JRTT_PACKAGE_NAME stays com.hs.game, both flags go off, and the next registration
        // records no AppLog events.
        loadParams("com.other.game", "");
        assertFalse(SDKParams.AD_FLAG || SDKParams.JRTT_FLAG);
        assertEquals("com.hs.game", SDKParams.JRTT_PACKAGE_NAME);
        registerNewUser();
        assertTrue(AppLog.events().isEmpty());
    }

    @Test
    public void adFlagsNeedAppIdOrSwitch() throws Exception {
        launch();
        // A jrtt entry with an empty app_id turns both flags off.
        loadParams("com.hs.game", "{\"other\":{\"jrtt\":{\"package_name\":\"com.hs.game\",\"app_id\":\"\"}}}");
        assertFalse(SDKParams.AD_FLAG || SDKParams.JRTT_FLAG);
        // is_jrtt alone turns on JRTT_FLAG but not AD_FLAG.
        loadParams("com.hs.game", "{\"other\":{\"is_jrtt\":true}}");
        assertTrue(SDKParams.JRTT_FLAG);
        assertFalse(SDKParams.AD_FLAG);
        // The preference key joins the game id 101 with _ad_track; set to 1, it turns AD_FLAG on
        // even though the channel JSON has no switch.
        SharedPreferenceUtil.savePreference(d.app, "101_ad_track", 1);
        loadParams("com.hs.game", "{\"other\":{}}");
        assertTrue(SDKParams.AD_FLAG);
        SharedPreferenceUtil.savePreference(d.app, "101_ad_track", 0);
        // With the preference at 0 and no channel file, AD_FLAG stays off, and JRTT_APP_ID is
        // "200001" again, the same id the init event reports.
        loadParams("com.hs.game", "");
        assertFalse(SDKParams.AD_FLAG);
        assertEquals("200001", SDKParams.JRTT_APP_ID);
    }
}
