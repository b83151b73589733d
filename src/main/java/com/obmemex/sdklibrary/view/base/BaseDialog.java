/*
 * Base for SDK dialogs. The no-title feature is requested in the constructor, before any subclass
 * sets content, and show and dismiss add and drop this dialog's entry in SDKViewManager's map.
 */
package com.obmemex.sdklibrary.view.base;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.obmemex.sdklibrary.util.GetResIdUtil;
import com.obmemex.sdklibrary.view.SDKViewManager;

/**
 * An SDK dialog: while it shows it is in SDKViewManager's dialog map under its class name.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void show() {
        super.show();
        // If a second instance of the same class is showing, it replaces the first under the
        // shared key.
        manager().getDialogMap().put(getClass().getName(), this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The two-argument remove drops the entry only if it still maps to this dialog, so
        // dismissing an older instance leaves a newer one listed.
        manager().getDialogMap().remove(getClass().getName(), this);
    }

    /** Sets the layout named name and returns its root. */
    protected View setLayout(String name) {
        View view = getLayoutInflater().inflate(GetResIdUtil.getId(getContext(), "layout", name), null);
        setContentView(view);
        return view;
    }

    protected <T extends View> T view(String idName) {
        return findViewById(GetResIdUtil.getId(getContext(), "id", idName));
    }

    private SDKViewManager manager() {
        // Casts the application context to Application, which holds for an ordinary app context.
        return SDKViewManager.instance((Application) getContext().getApplicationContext());
    }
}
