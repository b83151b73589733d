/*
 * Collects a real name and an ID number and checks that both are non-empty after trimming. It then
 * sends them through QLGamePlatform.sendBindIDCardRequest, and the dialog stays open until that
 * request succeeds.
 */
package com.obmemex.sdklibrary.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obmemex.sdklibrary.callback.SDKSimpleCallBack;
import com.obmemex.sdklibrary.platform.QLGamePlatform;
import com.obmemex.sdklibrary.view.base.BaseDialog;

/**
 * Real-name verification: name and ID number are bound to the current user (BIND_ID); closes on
 * success only.
 */
public class IdentifyVerifyDialog extends BaseDialog {

    public IdentifyVerifyDialog(final Context context, String message) {
        super(context);
        setLayout("ql_dialog_identify_verify");
        // Neither back nor an outside tap closes the dialog, so the user can leave only through a
        // successful bind.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        TextView messageView = view("ql_identify_message");
        messageView.setText(message);
        final EditText name = view("ql_identify_name");
        final EditText number = view("ql_identify_number");
        view("ql_identify_submit").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String realName = name.getText().toString().trim();
                String idNumber = number.getText().toString().trim();
                // Empty or whitespace-only input shows a toast and sends nothing.
                if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(idNumber)) {
                    Toast.makeText(context, "请输入姓名和身份证号", Toast.LENGTH_SHORT).show();
                    return;
                }
                QLGamePlatform.instance(context).sendBindIDCardRequest(context, realName, idNumber, new SDKSimpleCallBack<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        dismiss();
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        // On failure the message is shown as a toast and the dialog stays open for
                        // another try; String.valueOf shows a null message as "null".
                        Toast.makeText(context, String.valueOf(errorMsg), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
