// Stand-in for the Android device (not a real device): under Robolectric it does Android's part for
// the app — launches the activities it starts and finishes, runs the services it starts, keeps time
// moving on the main thread, shows its dialogs and toasts, has an ANDROID_ID — for the start and for the tests.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hs.game.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

public class Device {
    /** Classes whose static state is the app process's; a restart or a new test starts them anew. */
    private static final String[] PROCESS_CLASSES = {
            "com.lanrinex.nanobox.NaNoSDK", "com.lanrinex.nanobox.HongGuoSDK", "com.lanrinex.nanobox.platform.NaNoPlatform",
            "com.obmemex.sdklibrary.QLGameSDK", "com.obmemex.sdklibrary.QLApplicationManager",
            "com.obmemex.sdklibrary.platform.QLGamePlatform", "com.obmemex.sdklibrary.platform.QLGamePlatformHelper",
            "com.obmemex.sdklibrary.platform.ADHelper", "com.obmemex.sdklibrary.platform.CombinePlatform",
            "com.obmemex.sdklibrary.manager.UserDataManager", "com.obmemex.sdklibrary.manager.CacheManager",
            "com.obmemex.sdklibrary.event.SDKEventManager", "com.obmemex.sdklibrary.view.SDKViewManager",
            "com.obmemex.sdklibrary.view.floatMenu.FloatView", "com.obmemex.sdklibrary.param.SDKParams",
            "com.obmemex.sdklibrary.param.GameParams"};
    private static Map<Field, Object> initialStatics;

    public final StandInServer server = StandInServer.start();
    public final Application app = RuntimeEnvironment.getApplication();
    public final List<String> opened = new ArrayList<>();
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private long lastStep = System.currentTimeMillis();

    /** Notes the app process's static state as it first came up, for later process starts. */
    public static void noteProcessState() {
        if (initialStatics == null) initialStatics = readStatics();
    }

    /** The app as launched from the home screen; a device without an ANDROID_ID gets one, kept with its storage. */
    public static Device launch() {
        noteProcessState();
        ContentResolver settings = RuntimeEnvironment.getApplication().getContentResolver();
        // A real device always has an ANDROID_ID; here one is made from StandInServer.randomHex
        // only when the setting is empty, and it stays for as long as the storage does.
        if (Settings.Secure.getString(settings, Settings.Secure.ANDROID_ID) == null) {
            Settings.Secure.putString(settings, Settings.Secure.ANDROID_ID, StandInServer.randomHex(8));
        }
        Device device = new Device();
        device.start(MainActivity.class, new Intent());
        device.step();
        return device;
    }

    /** The app's process ends and the servers forget everything. */
    public void close() {
        endProcess();
        server.reset();
    }

    /** The app started again from the home screen in a new process; the device's storage stays. */
    public Device restart() {
        endProcess();
        app.onCreate();
        return launch();
    }

    /** Every activity is destroyed and the app's static state goes. */
    private void endProcess() {
        while (!stack.isEmpty()) {
            ActivityController<? extends Activity> c = stack.pop();
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
        initialStatics.forEach((field, value) -> {
            try {
                field.set(null, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
        RecordingWebView.SCRIPTS.clear();
        RecordingWebView.URLS.clear();
        com.bytedance.applog.AppLog.events().clear();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    public MainActivity main() {
        return (MainActivity) stack.peekLast().get();
    }

    public List<String> scripts() {
        return RecordingWebView.SCRIPTS;
    }

    public boolean killed() {
        return ShadowProcess.wasKilled(android.os.Process.myPid());
    }

    /** Lets Android run: main-thread work due by now, activities and services the app started, finished activities. */
    public void step() {
        long now = System.currentTimeMillis();
        // Main-thread time moves only when step runs, by the wall-clock time since the last step,
        // whereas on Android the main looper runs on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - lastStep)));
        lastStep = now;
        boolean changed = true;
        while (changed) {
            changed = false;
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                changed = true;
                if (intent.getComponent() != null) {
                    start(load(intent.getComponent().getClassName()), intent);
                } else {
                    // An intent with no component is only recorded in opened and never resolved to
                    // an activity, as Android would resolve it.
                    opened.add(intent.getDataString());
                }
            }
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                changed = true;
                // Each started service is built and created anew, while Android hands a repeat
                // start to the running instance's onStartCommand.
                Robolectric.buildService(load(intent.getComponent().getClassName()).asSubclass(Service.class), intent)
                        .create().startCommand(0, 1);
            }
            // Only a finishing top activity above the bottom one is destroyed; a finishing bottom
            // activity stays on the stack, unlike on Android.
            if (stack.size() > 1 && top().isFinishing()) {
                changed = true;
                stack.pop().pause().stop().destroy();
                stack.peek().restart().resume();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Steps until the condition holds; false when it doesn't within the time. */
    public boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            step();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Waits for a script to reach the page; true when it did. */
    public boolean waitForScript(String script, long millis) {
        return waitFor(() -> scripts().contains(script), millis);
    }

    /** A call of the page's JavaScript on the bridge, with its arguments as typed. */
    public Object bridge(String method, String... args) throws Exception {
        WebView webView = main().findViewById(main().getResources().getIdentifier("webView", "id", app.getPackageName()));
        Object bridge = shadowOf(webView).getJavascriptInterface("HybridJsInterface");
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (!m.getName().equals(method) || m.getParameterCount() != args.length) continue;
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                values[i] = m.getParameterTypes()[i] == int.class ? Integer.parseInt(args[i]) : args[i];
            }
            m.setAccessible(true);
            Object result = m.invoke(bridge, values);
            step();
            return result;
        }
        throw new IllegalArgumentException("no bridge call " + method + " with " + args.length + " arguments");
    }

    /** The dialog on top, if one shows. */
    public Dialog dialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) return dialogs.get(i);
        }
        return null;
    }

    public String toast() {
        return shadowOf(app).getShownToasts().isEmpty() ? null : org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    public List<Toast> toasts() {
        return shadowOf(app).getShownToasts();
    }

    /** The shown view with this id name or text, on the top dialog or else the top screen. */
    public View find(String idOrText) {
        List<View> views = new ArrayList<>();
        Dialog dialog = dialog();
        if (dialog != null) collect(dialog.getWindow().getDecorView(), views);
        collect(top().getWindow().getDecorView(), views);
        for (View v : views) {
            if (idOrText.equals(idName(v)) || (v instanceof TextView && idOrText.contentEquals(((TextView) v).getText()))) return v;
        }
        throw new IllegalArgumentException("nothing shows " + idOrText);
    }

    public void tap(String idOrText) {
        find(idOrText).performClick();
        step();
    }

    public void type(String id, String text) {
        ((EditText) find(id)).setText(text);
    }

    public void back() {
        Dialog dialog = dialog();
        if (dialog != null) {
            dialog.onBackPressed();
        } else {
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        step();
    }

    /** What the top screen (and a dialog over it) shows: texts, fields as [id: text], buttons as (text). */
    public String screen() {
        StringBuilder out = new StringBuilder(top().getClass().getSimpleName());
        List<View> views = new ArrayList<>();
        collect(top().getWindow().getDecorView(), views);
        describe(views, out);
        Dialog dialog = dialog();
        if (dialog != null) {
            out.append("\n  dialog:");
            views.clear();
            collect(dialog.getWindow().getDecorView(), views);
            describe(views, out);
        }
        return out.toString();
    }

    private void describe(List<View> views, StringBuilder out) {
        for (View v : views) {
            if (v instanceof EditText) out.append(" [").append(idName(v)).append(": ").append(((EditText) v).getText()).append(']');
            else if (v instanceof android.widget.Button) out.append(" (").append(((TextView) v).getText()).append(')');
            else if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append(' ').append(((TextView) v).getText());
        }
    }

    private void collect(View view, List<View> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private String idName(View v) {
        try {
            return v.getId() == View.NO_ID ? null : v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void start(Class<?> activityClass, Intent intent) {
        // Intent flags and launch modes are ignored: every start pushes a new activity over the
        // top one, which is paused and stopped.
        if (!stack.isEmpty()) stack.peek().pause().stop();
        stack.push(Robolectric.buildActivity(activityClass.asSubclass(Activity.class), intent).setup());
    }

    private static Class<?> load(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<Field, Object> readStatics() {
        Map<Field, Object> statics = new HashMap<>();
        for (String name : PROCESS_CLASSES) {
            for (Field field : load(name).getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) continue;
                field.setAccessible(true);
                try {
                    // A singleton starts unmade; settings start as the app first loaded them.
                    statics.put(field, field.getType() == field.getDeclaringClass() ? null : field.get(null));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return statics;
    }
}
