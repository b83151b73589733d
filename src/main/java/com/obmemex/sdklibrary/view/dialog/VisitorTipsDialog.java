/*
 * Shows a title, a text and one button. The type given at construction fixes whether the button
 * only closes the dialog or also ends the game.
 */
package com.obmemex.sdklibrary.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obmemex.sdklibrary.platform.ADHelper;
import com.obmemex.sdklibrary.view.base.BaseDialog;

/**
 * Type 1: a notice the user closes. Type 2: a kick; it cannot be cancelled and its button ends
 * the game as the exit confirm does.
 */
public class VisitorTipsDialog extends BaseDialog {
    public static final int TYPE_KICK = 2;
    private final TextView mTitle;
    private final TextView mContent;

    public VisitorTipsDialog(Context context, final int type) {
        super(context);
        setLayout("ql_dialog_visitor_tips");
        mTitle = view("ql_tips_title");
        mContent = view("ql_tips_content");
        Button button = view("ql_tips_button");
        // Any type other than TYPE_KICK behaves as the closable notice.
        boolean kick = type == TYPE_KICK;
        setCancelable(!kick);
        setCanceledOnTouchOutside(false);
        button.setText(kick ? "确定" : "关闭");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (kick) {
                    // ADHelper's exit runs first, then killProcess ends the app's own process; no
                    // code after it runs.
                    ADHelper.instance().exit();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
    }

    /**
     * A String overload, not the window title: it sets the layout's title view, since the window
     * has no title feature.
     */
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setContent(String content) {
        mContent.setText(content);
    }
}
