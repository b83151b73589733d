/*
 * Shows and hides a blocking progress dialog; the caller keeps the returned Dialog and passes it
 * back to hideProgressTip.
 */
package com.lanrinex.nanobox.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.lanrinex.nanobox.log.NaNoLog;

public class ProgressUtil {

    /**
     * Shows a non-cancelable progress tip ("加载中..." for an empty message). A context that cannot
     * show a window only gets a log line; the dialog is returned either way.
     */
    public static Dialog showProgressTip(Context context, String msg) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(TextUtils.isEmpty(msg) ? "加载中..." : msg);
        // Both flags keep the back key and outside taps from closing it, so it stays up until
        // hideProgressTip or the Dialog itself dismisses it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        try {
            dialog.show();
        } catch (Exception e) {
            NaNoLog.e("progress tip not shown: " + e);
        }
        return dialog;
    }

    public static void hideProgressTip(Dialog dialog) {
        // A null, never-shown or already hidden dialog is skipped, so calling this twice does
        // nothing the second time.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
