package com.hs.game;

import static org.junit.Assert.assertTrue;

import com.obmemex.sdklibrary.view.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.Device;
import standin.RecordingWebView;

/**
 * Runs the app from its start on the device stand-in against the stand-in servers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public abstract class AppTest {
    protected static final long WAIT = 10000;
    protected Device d;

    @Before
    public void noteProcessState() {
        Device.noteProcessState();
    }

    @After
    public void closeApp() {
        if (d != null) d.close();
    }

    protected Device launch() {
        d = Device.launch();
        return d;
    }

    protected void awaitLoginScreen() {
        assertTrue("login screen", d.waitFor(() -> d.top() instanceof LoginActivity, WAIT));
    }

    /** Launches the app and registers the account the login screen offers; returns its uid. */
    protected String registerNewUser() {
        launch();
        awaitLoginScreen();
        assertTrue("account offered", d.waitFor(() -> text("ql_register_account").length() > 0, WAIT));
        d.tap("注册并登录");
        assertTrue("logged in", d.waitFor(() -> loginSuccessUid() != null, WAIT));
        return loginSuccessUid();
    }

    protected String text(String id) {
        return ((android.widget.TextView) d.find(id)).getText().toString();
    }

    /** The uid of the last hybrid.loginSuccess call, or null. */
    protected String loginSuccessUid() {
        String uid = null;
        for (String script : d.scripts()) {
            if (script.startsWith("javascript:hybrid.loginSuccess('")) uid = script.substring(32, script.length() - 2);
        }
        return uid;
    }
}
