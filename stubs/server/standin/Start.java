// The start (not part of the app): brings up the stand-in servers and the real NaNoApplication and
// MainActivity on the Robolectric device stand-in, then reads typed lines and prints what the app does.
package standin;

import android.app.Dialog;

import com.bytedance.applog.AppLog;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class Start {
    private static final String HELP = "commands: <bridge call> [args...] (login, logout, payV2 ..., submitExtraData ..., getAppParam KEY, ...),"
            + " back, tap <view id or text>, type <view id> <text>, screen, push <uid> <json>, sms <mobile>, restart, help";
    /** A line waits until the app has shown nothing new for this long, so lines typed ahead meet a settled app. */
    private static final long SETTLE_MILLIS = 500;
    private long lastShown;

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) lines.put(line);
            } catch (Exception ignored) {
                // input closed
            }
            lines.add("\u0004");
        });
        reader.setDaemon(true);
        reader.start();

        Device device = Device.launch();
        show("app started; " + HELP);
        int scripts = 0, toasts = 0, opened = 0, urls = 0, ads = 0, requests = 0, consoles = 0;
        Dialog shownDialog = null;
        while (!device.killed()) {
            String line = null;
            if (System.currentTimeMillis() - lastShown < SETTLE_MILLIS) Thread.sleep(20);
            else line = lines.poll(100, TimeUnit.MILLISECONDS);
            if ("\u0004".equals(line)) {
                device.waitFor(() -> false, 3000);
                line = null;
            }
            try {
                if (line != null && line.trim().equals("restart")) {
                    device = device.restart();
                    show("> restarted");
                    scripts = opened = urls = ads = 0;
                } else if (line != null && !line.isBlank()) {
                    show(run(device, line.trim()));
                }
                device.step();
            } catch (Exception e) {
                show("! " + (e.getCause() != null ? e.getCause() : e));
            }
            List<StandInServer.Request> received = device.server.requests();
            for (; requests < received.size(); requests++) {
                StandInServer.Request r = received.get(requests);
                StringBuilder params = new StringBuilder();
                r.params().forEach((k, v) -> params.append(' ').append(k).append('=').append(v));
                show("server <- " + r.route() + params);
            }
            for (; urls < RecordingWebView.URLS.size(); urls++) show("page loads " + RecordingWebView.URLS.get(urls));
            for (; scripts < device.scripts().size(); scripts++) show("page <- " + device.scripts().get(scripts));
            List<ShadowLog.LogItem> console = ShadowLog.getLogsForTag("TS");
            for (; consoles < console.size(); consoles++) show("console: " + console.get(consoles).msg);
            for (; ads < AppLog.events().size(); ads++) show("ad report: " + AppLog.events().get(ads));
            for (; opened < device.opened.size(); opened++) show("browser opens " + device.opened.get(opened));
            if (device.toasts().size() > toasts) {
                toasts = device.toasts().size();
                show("toast: " + device.toast());
            }
            Dialog dialog = device.dialog();
            if (dialog != null && dialog != shownDialog) show("dialog shows:" + device.screen().replaceFirst("(?s).*\n  dialog:", ""));
            shownDialog = dialog;
            if (line == null && lines.isEmpty() && !reader.isAlive()) break;
        }
        System.out.println(device.killed() ? "app ended" : "input ended");
        device.close();
    }

    private void show(String text) {
        System.out.println(text);
        lastShown = System.currentTimeMillis();
    }

    private static String run(Device device, String line) throws Exception {
        String[] parts = line.split("\\s+", 2);
        String command = parts[0], rest = parts.length > 1 ? parts[1] : "";
        String[] head = rest.split("\\s+", 2);
        String tail = head.length > 1 ? head[1] : "";
        switch (command) {
            case "help": return HELP;
            case "screen": return device.screen();
            case "back": device.back(); return "> back";
            case "tap": device.tap(rest); return "> tapped " + rest;
            case "type": device.type(head[0], tail); return "> typed";
            case "push": return "> pushed to " + device.server.push(head[0], tail) + " connection(s)";
            case "sms": return "SMS code for " + rest + ": " + device.server.lastCode(rest);
            default:
                Object result = device.bridge(command, split(rest).toArray(new String[0]));
                return "> " + command + (result == null ? "" : " = " + result);
        }
    }

    /** Words split on spaces; "double quotes" keep spaces inside one word. */
    private static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line);
        while (m.find()) words.add(m.group(1) != null ? m.group(1) : m.group(2));
        return words;
    }
}
