// Stand-in for the game's servers (not the real service): the push server, over TLS. Clients send "<json>\r\n" lines
// (login / data / ping / pay); the server writes "<json>\n" lines, pings every 10 s and pushes on demand.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;

final class PushServer {
    private final StandInServer server;
    private final ServerSocket listener;
    private final Set<Conn> conns = ConcurrentHashMap.newKeySet();
    private final List<String> messages = new CopyOnWriteArrayList<>();   // every line received
    private final List<String> postbacks = new CopyOnWriteArrayList<>();  // "data" of pay postbacks
    private final Map<String, String> devices = new ConcurrentHashMap<>(); // uid -> last device "data"

    PushServer(StandInServer server) throws Exception {
        this.server = server;
        listener = StandInServer.sslContext().getServerSocketFactory().createServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        daemon("standin-push-accept", this::acceptLoop).start();
        ScheduledExecutorService pinger = Executors.newSingleThreadScheduledExecutor(r -> daemon("standin-push-ping", r));
        pinger.scheduleAtFixedRate(() -> conns.forEach(c -> c.send("{\"type\":\"ping\"}")), 10, 10, TimeUnit.SECONDS);
    }

    int port() { return listener.getLocalPort(); }
    List<String> messages() { return List.copyOf(messages); }
    List<String> postbacks() { return List.copyOf(postbacks); }
    String deviceData(String uid) { return devices.get(uid); }

    /** Writes json to every connection logged in as uid; returns how many got it. */
    int push(String uid, String json) {
        int n = 0;
        for (Conn c : conns) if (uid.equals(c.uid) && c.send(json)) n++;
        return n;
    }

    /** Drops received messages and closes open connections (the client sees end of stream and stops). */
    void reset() {
        messages.clear(); postbacks.clear(); devices.clear();
        conns.forEach(Conn::close);
        conns.clear();
    }

    private void acceptLoop() {
        while (!listener.isClosed()) {
            try {
                Conn c = new Conn(listener.accept());
                conns.add(c);
                daemon("standin-push-conn", c::readLoop).start();
            } catch (IOException e) {
                if (!listener.isClosed()) e.printStackTrace();
            }
        }
    }

    private static Thread daemon(String name, Runnable r) { Thread t = new Thread(r, name); t.setDaemon(true); return t; }

    private final class Conn {
        final Socket socket;
        volatile String uid;

        Conn(Socket socket) { this.socket = socket; }

        void readLoop() {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    line = line.trim();
                    if (!line.isEmpty()) { messages.add(line); onMessage(line); }
                }
            } catch (IOException ignored) {
                // connection gone
            } finally {
                close();
                conns.remove(this);
            }
        }

        private void onMessage(String line) {
            JSONObject m;
            try { m = JSON.parseObject(line); } catch (Exception e) { return; }
            if (m == null) return;
            JSONObject data = m.getJSONObject("data");
            switch (String.valueOf(m.getString("type"))) {
                case "login": {
                    String u = data == null ? null : data.getString("uid"), t = data == null ? null : data.getString("token");
                    boolean valid = u != null && t != null && t.equals(server.tokenOf(u));
                    if (valid) uid = u;
                    send("{\"type\":\"login\",\"code\":" + (valid ? 1 : 0) + "}");
                    break;
                }
                case "data": if (uid != null && data != null) devices.put(uid, data.toJSONString()); break;
                case "pay": if (data != null) postbacks.add(data.toJSONString()); break;
                default: break; // "ping" answers need nothing back
            }
        }

        /** The json, as one line (its own "\n" lines stay, so several messages can go in one write). */
        synchronized boolean send(String json) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write((json + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
                return true;
            } catch (IOException e) {
                close();
                return false;
            }
        }

        void close() { try { socket.close(); } catch (IOException ignored) { } }
    }
}
