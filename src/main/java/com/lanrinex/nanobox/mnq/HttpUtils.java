/*
 * Sends one blocking HTTP POST with form-encoded parameters and reads the whole reply as UTF-8
 * text. Failures are logged and returned as "" rather than thrown, so a caller sees failure only
 * as an empty body.
 */
package com.lanrinex.nanobox.mnq;

import com.lanrinex.nanobox.log.NaNoLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils {

    /**
     * Posts the params form-encoded (UTF-8) and returns the response body, or "" on any error or a
     * non-2xx answer. Blocking: call it off the UI thread.
     */
    public static String httpPost(String url, Map<String, String> params) {
        HttpURLConnection conn = null;
        OutputStream out = null;
        InputStream in = null;
        try {
            StringBuilder body = new StringBuilder();
            // Pairs follow the map's iteration order, and URLEncoder turns spaces into '+', e.g.
            // {a=1, b=x y} is sent as a=1&b=x+y.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            // Connecting and each read may wait up to 15 seconds before a timeout exception, which
            // ends in the catch below.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            // The body must be written and closed before getResponseCode, which sends the request
            // and waits for the status.
            out.close();
            // Integer division accepts any 2xx: 200 and 204 give 2 and continue, while 404 gives 4
            // and 500 gives 5, and both return "".
            if (conn.getResponseCode() / 100 != 2) {
                NaNoLog.e("POST " + url + " answered " + conn.getResponseCode());
                return "";
            }
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            in = conn.getInputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) result.write(buffer, 0, n);
            in.close();
            return result.toString("UTF-8");
        } catch (Exception e) {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception ex) {
                // the first failure is the one handled
            }
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception ex) {
                // the first failure is the one handled
            }
            NaNoLog.e("POST " + url + " failed: " + e);
            return "";
        } finally {
            // Runs on every path, including the early returns, so disconnect is called whenever a
            // connection was opened.
            if (conn != null) conn.disconnect();
        }
    }
}
