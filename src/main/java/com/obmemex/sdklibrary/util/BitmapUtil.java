/*
 * Captures a view's current drawing into an in-memory bitmap and writes it as a PNG file,
 * reporting the outcome only through the log and the returned file.
 */
package com.obmemex.sdklibrary.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.obmemex.sdklibrary.param.SDKParams;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtil {

    /**
     * Saves a picture of the view (the new account's credentials) as a PNG under
     * SDKParams.SDK_SAVE_PATH; returns the file, or null when it could not be saved.
     */
    public static File savePhoto(Context context, View view) {
        FileOutputStream out = null;
        try {
            // A view not yet laid out has width or height 0, which createBitmap rejects, so each
            // side is at least 1 pixel.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            File dir = new File(SDKParams.SDK_SAVE_PATH);
            // mkdirs' result is not checked; a directory that could not be made shows up when the
            // file is opened, and null is returned.
            dir.mkdirs();
            // The millisecond timestamp keeps successive captures from overwriting one another.
            File file = new File(dir, "account_" + System.currentTimeMillis() + ".png");
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            HTLog.e("账号截图已保存：" + file);
            return file;
        } catch (Exception e) {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception ex) {
                // the first failure is the one handled
            }
            HTLog.e("账号截图保存失败：" + e);
            return null;
        }
    }
}
