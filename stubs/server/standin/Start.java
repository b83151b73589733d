// The start (not part of the app): brings up the stand-in servers and the real NaNoApplication and
// MainActivity on the Robolectric device stand-in, then reads typed lines and prints what the app does.
package standin;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
            + " back, tap <view id or text>, type <view id> <text>, screen, push <uid> <json>, sms <mobile>, help";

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
        System.out.println("app started; " + HELP);
        int scripts = 0, toasts = 0, opened = 0;
        Dialog shownDialog = null;
        while (!device.killed()) {
            String line = lines.poll(100, TimeUnit.MILLISECONDS);
            if ("\u0004".equals(line)) {
                device.waitFor(() -> false, 3000);
                line = null;
            }
            try {
                if (line != null && !line.isBlank()) System.out.println(run(device, line.trim()));
                device.step();
            } catch (Exception e) {
                System.out.println("! " + (e.getCause() != null ? e.getCause() : e));
            }
            for (; scripts < device.scripts().size(); scripts++) System.out.println("page <- " + device.scripts().get(scripts));
            for (; opened < device.opened.size(); opened++) System.out.println("browser opens " + device.opened.get(opened));
            if (device.toasts().size() > toasts) {
                toasts = device.toasts().size();
                System.out.println("toast: " + device.toast());
            }
            Dialog dialog = device.dialog();
            if (dialog != null && dialog != shownDialog) System.out.println("dialog shows:" + device.screen().replaceFirst("(?s).*\n  dialog:", ""));
            shownDialog = dialog;
            if (line == null && lines.isEmpty() && !reader.isAlive()) break;
        }
        System.out.println(device.killed() ? "app ended" : "input ended");
        device.close();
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
