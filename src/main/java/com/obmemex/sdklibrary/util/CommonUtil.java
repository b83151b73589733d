/*
 * Text-reading helpers: an asset file, a channel JSON entry inside the installed package's zip, a
 * day comparison of two timestamp strings, and a UTF-8 stream reader the others share.
 */
package com.obmemex.sdklibrary.util;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class CommonUtil {
    private static final String META_INF_CHANNEL = "META-INF/qlchannel";

    /**
     * The text of an asset file, or null when it can't be read.
     */
    public static String getAssetJson(String fileName, Context context) {
        InputStream is = null;
        try {
            is = context.getAssets().open(fileName);
            // readAll leaves closing to the caller, so the stream is closed here, and again in the
            // catch if reading failed.
            String text = readAll(is);
            is.close();
            return text;
        } catch (Exception e) {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception ex) {
                // the first failure is the one handled
            }
            HTLog.e("读取 " + fileName + " 失败：" + e);
            return null;
        }
    }

    /**
     * Channel parameters written into the installed package's META-INF (an entry whose name
     * starts with META-INF/qlchannel, holding JSON); null when the package has none.
     */
    public static JSONObject getMetaInfChannel(Context context) {
        ZipFile apk = null;
        InputStream is = null;
        try {
            // sourceDir is the path of the installed package file, opened as a zip so its entries
            // can be scanned.
            apk = new ZipFile(context.getApplicationInfo().sourceDir);
            Enumeration<? extends ZipEntry> entries = apk.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // A prefix match: the first entry whose name starts with META-INF/qlchannel is
                // used, whatever follows the prefix.
                if (entry.getName().startsWith(META_INF_CHANNEL)) {
                    is = apk.getInputStream(entry);
                    // Text that is not a JSON object throws into the catch, and the method returns
                    // null.
                    JSONObject channel = JSONObject.parseObject(readAll(is));
                    is.close();
                    apk.close();
                    return channel;
                }
            }
            // No matching entry: the zip is closed and the method falls through to return null.
            apk.close();
        } catch (Exception e) {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception ex) {
                // the first failure is the one handled
            }
            try {
                if (apk != null) {
                    apk.close();
                }
            } catch (Exception ex) {
                // the first failure is the one handled
            }
            HTLog.e("META-INF 渠道读取失败：" + e);
        }
        return null;
    }

    /**
     * Whether the resume falls on a later calendar day than the pause; both times start with
     * "yyyy-MM-dd". False when either is missing.
     */
    public static boolean isNextDay(String pausedTime, String resumedTime) {
        // Both strings need the 10 characters of yyyy-MM-dd; shorter or null input gives false.
        if (pausedTime == null || resumedTime == null || pausedTime.length() < 10 || resumedTime.length() < 10) {
            return false;
        }
        // Zero-padded yyyy-MM-dd text sorts like the dates it holds, so a positive comparison
        // means a later day: a pause at 23:59 and a resume at 00:01 the next day give true, two
        // times on the same day give false, and a resume on an earlier day also gives false.
        return resumedTime.substring(0, 10).compareTo(pausedTime.substring(0, 10)) > 0;
    }

    /**
     * Reads to the end in 4096-byte chunks and decodes the whole as UTF-8; the stream stays open
     * for the caller to close.
     */
    public static String readAll(InputStream is) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = is.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
