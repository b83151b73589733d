/*
 * Wraps one ProgressDialog that show creates and dismiss tears down. The dialog cannot be
 * cancelled by the user, so only dismiss closes it.
 */
package com.obmemex.sdklibrary.http.progress;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * A progress dialog with a message; shown only over an Activity that is still alive.
 */
public class DefaultHttpProgress {
    private final Context mContext;
    private final String mMessage;
    private ProgressDialog mDialog;

    public DefaultHttpProgress(Context context, String message) {
        this.mContext = context;
        this.mMessage = message;
    }

    public void show() {
        // An Application or Service context cannot host a dialog window, so nothing is shown in
        // that case.
        if (!(mContext instanceof Activity) || ((Activity) mContext).isFinishing()) return;
        mDialog = new ProgressDialog(mContext);
        mDialog.setMessage(mMessage);
        mDialog.setCancelable(false);
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
        // Cleared even when the dialog is not showing, so a later show starts fresh.
        mDialog = null;
    }
}
