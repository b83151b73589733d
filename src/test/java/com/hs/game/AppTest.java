/*
 * Base class for the app tests: each test runs under Robolectric with the recording WebView
 * shadow, process state is noted before it, and any Device left in d is closed after it.
 * Subclasses get the app through launch, or through registerNewUser, which goes through the login
 * screen and reads the uid back from the loginSuccess script sent to the page. The reflection
 * helpers read and set private fields and find the service behind a named SDK event listener.
 */
package com.hs.game;

import static org.junit.Assert.assertTrue;

import com.obmemex.sdklibrary.event.SDKEventManager;
import com.obmemex.sdklibrary.view.activity.LoginActivity;

import java.lang.reflect.Field;
import java.util.Map;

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
    /**
     * Timeout in milliseconds for every waitFor in the tests.
     */
    protected static final long WAIT = 10000;
    protected Device d;

    @Before
    public void noteProcessState() {
        Device.noteProcessState();
    }

    @After
    public void closeApp() {
        // d stays null in tests that never launch the app, such as the pure isNextDay test.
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
        // The register button is tapped only after the account field has been filled in.
        assertTrue("account offered", d.waitFor(() -> text("ql_register_account").length() > 0, WAIT));
        d.tap("注册并登录");
        assertTrue("logged in", d.waitFor(() -> loginSuccessUid() != null, WAIT));
        return loginSuccessUid();
    }

    protected String text(String id) {
        return ((android.widget.TextView) d.find(id)).getText().toString();
    }

    /** A private field's value, read the way the tests look into the app's state. */
    protected static Object field(Object owner, String name) throws Exception {
        return declared(owner, name).get(owner);
    }

    /** Sets a private field, as time that passed would have. */
    protected static void setField(Object owner, String name, Object value) throws Exception {
        declared(owner, name).set(owner, value);
    }

    /**
     * Looks only at fields declared on the owner's own class, not on its superclasses, and opens
     * them to reflective access.
     */
    private static Field declared(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** The running service that listens to the SDK's events under its class's simple name, or null. */
    protected static Object service(String name) throws Exception {
        // mListeners maps a listener's name to the listener; this$0 is the synthetic field through
        // which an inner-class instance holds its enclosing object, so the result is the service
        // that owns the listener.
        Object listener = ((Map<?, ?>) field(SDKEventManager.instance(), "mListeners")).get(name);
        return listener == null ? null : field(listener, "this$0");
    }

    /** The uid of the last hybrid.loginSuccess call, or null. */
    protected String loginSuccessUid() {
        String uid = null;
        // Keeps the last match: the prefix "javascript:hybrid.loginSuccess('" is 32 characters
        // long and the trailing "')" is 2, so "javascript:hybrid.loginSuccess('42')" yields "42".
        for (String script : d.scripts()) {
            if (script.startsWith("javascript:hybrid.loginSuccess('")) uid = script.substring(32, script.length() - 2);
        }
        return uid;
    }
}
