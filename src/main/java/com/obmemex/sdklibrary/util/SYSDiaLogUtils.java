/*
 * Builds AlertDialogs on the given activity and returns them already showing. The confirm dialog
 * has two buttons and reports the choice to a listener; the info dialog has one button.
 */
package com.obmemex.sdklibrary.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

/**
 * The SDK's plain system dialogs.
 */
public class SYSDiaLogUtils {

    public interface ConfirmDialogListener {
        /**
         * From these buttons closeDialog is always true; confirm is true for the positive button
         * and false for the negative one.
         */
        void onClickButton(boolean closeDialog, boolean confirm);
    }

    public static Dialog showConfirmDialog(Activity activity, String title, String message, String confirmText,
                                           String cancelText, final ConfirmDialogListener listener) {
        // Not cancelable, so back and outside taps do nothing and every close goes through the
        // listener. The listener is called without a null check, so it must be non-null.
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClickButton(true, true);
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClickButton(true, false);
                    }
                })
                .show();
    }

    /**
     * A null click listener on the button just closes the dialog; cancelable decides whether back
     * also closes it.
     */
    public static Dialog showInfoDialog(Activity activity, String title, String message, String buttonText, boolean cancelable) {
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(buttonText, null)
                .show();
    }
}
