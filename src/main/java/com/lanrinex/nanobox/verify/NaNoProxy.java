/*
 * Builds and signs requests to the token-check endpoint. checkToken gathers the manifest
 * identifiers and the channel token, signs them with signParams, posts them through HttpUtils and
 * turns the JSON answer into a LoginResult or null.
 */
package com.lanrinex.nanobox.verify;

import com.lanrinex.nanobox.NaNoSDK;
import com.lanrinex.nanobox.log.NaNoLog;
import com.lanrinex.nanobox.mnq.HttpUtils;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Signed calls to NaNo's server.
 */
public class NaNoProxy {

    private static final String URL_CHECK_TOKEN = "https://check.example/api/check_token";

    /**
     * Lower-case MD5 hex of the params sorted by key as k=v joined with "&", with the secret
     * appended. A "sign" entry is left out; a null value counts as "".
     */
    public static String signParams(Map<String, String> params, String secret) {
        StringBuilder sb = new StringBuilder();
        // Example: {time=1700, app_id=a, sign=x} with secret S hashes "app_id=a&time=1700S"; the
        // secret follows with no separator.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            // Skipping sign lets the signature be computed over a map that already holds one.
            if ("sign".equals(entry.getKey())) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        sb.append(secret == null ? "" : secret);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Has NaNo's server verify the access token. Blocking: call it off the UI thread. Returns null
     * when the check fails or cannot be reached.
     */
    public static LoginResult checkToken(VerifyToken token) {
        NaNoSDK sdk = NaNoSDK.getInstance();
        Map<String, String> params = new HashMap<>();
        params.put("app_id", sdk.getAppId());
        params.put("access_token", token == null ? "" : token.getAccessToken());
        // Unix seconds, e.g. 5000 ms since the epoch is sent as 5.
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("platform_mark", sdk.getPlatformMark());
        params.put("pkg_mark", sdk.getPkgMark());
        // sign is added after every other param, so the hash covers each field sent except itself.
        params.put("sign", signParams(params, sdk.getAppClientSecret()));
        String body = HttpUtils.httpPost(URL_CHECK_TOKEN, params);
        try {
            // An empty body from a failed post makes this throw, so network errors end in the
            // catch, which logs the empty body.
            JSONObject json = new JSONObject(body);
            JSONObject data = json.optJSONObject("data");
            // It needs both success true and a data object; success without data counts as failure
            // and logs msg.
            if (json.optBoolean("success") && data != null) {
                return new LoginResult(data.optString("user_id"), data.optString("username"), data.optString("login_sign"));
            }
            NaNoLog.e("token check failed: " + json.optString("msg"));
        } catch (Exception e) {
            NaNoLog.e("token check failed: " + body);
        }
        return null;
    }
}
