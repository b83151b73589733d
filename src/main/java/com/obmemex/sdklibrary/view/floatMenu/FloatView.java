/*
 * Attaches one inflated button to an activity's content frame, at the start edge and centered
 * vertically, and detaches it again. show reuses the view if it is still attached to the same
 * activity; otherwise it hides the old view and builds a new one. The static user_phone_hint flag
 * controls the mark through refreshHint, and a tap shows the current account as a toast.
 */
package com.obmemex.sdklibrary.view.floatMenu;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.obmemex.sdklibrary.entity.userData.UserData;
import com.obmemex.sdklibrary.manager.UserDataManager;
import com.obmemex.sdklibrary.util.GetResIdUtil;

/**
 * The SDK's floating button over the game, on the activity's content frame; a red mark shows
 * while the user should bind a phone (user_phone_hint). Tapping it shows the account.
 */
public class FloatView {
    /**
     * Read only when refreshHint or showAccount runs, so a change appears on the mark only after
     * refreshHint is called.
     */
    public static boolean user_phone_hint = false;
    private Activity mActivity;
    private View mView;
    private View mHint;

    public void show(final Activity activity) {
        // Already attached to this activity: only the mark is updated, so repeated show calls
        // never add a second view.
        if (mView != null && mActivity == activity && mView.getParent() != null) {
            refreshHint();
            return;
        }
        // Detaches any view left on a previous activity before switching to the new one.
        hide();
        mActivity = activity;
        mView = LayoutInflater.from(activity).inflate(GetResIdUtil.getId(activity, "layout", "ql_float_view"), null);
        mHint = mView.findViewById(GetResIdUtil.getId(activity, "id", "ql_float_hint"));
        mView.findViewById(GetResIdUtil.getId(activity, "id", "ql_float_button")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAccount();
            }
        });
        View content = activity.findViewById(android.R.id.content);
        // Falls back to the decor view when the content view is not a FrameLayout.
        FrameLayout root = content instanceof FrameLayout ? (FrameLayout) content : (FrameLayout) activity.getWindow().getDecorView();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
        root.addView(mView, params);
        refreshHint();
    }

    public void hide() {
        // Detaches the view if it is attached and drops every reference, so no activity is held
        // after hide.
        if (mView != null && mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        mView = null;
        mHint = null;
        mActivity = null;
    }

    public boolean isShowing() {
        return mView != null && mView.getParent() != null;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /** The hint mark follows user_phone_hint. */
    public void refreshHint() {
        if (mHint != null) {
            mHint.setVisibility(user_phone_hint ? View.VISIBLE : View.GONE);
        }
    }

    private void showAccount() {
        UserData user = UserDataManager.instance(mActivity).getCurrentUser();
        // With no user the text is "未登录"; a user without a name is shown as "UID " plus its uid.
        String text = user == null ? "未登录"
                : "账号：" + (user.getUserName() != null ? user.getUserName() : "UID " + user.getUid());
        Toast.makeText(mActivity, user_phone_hint ? text + "（请绑定手机）" : text, Toast.LENGTH_SHORT).show();
    }
}
