/*
 * Each operation reports back through its own method with a success flag, while onFailed instead
 * carries an ErrorEntity.ERROR_TYPE and a message. The two onLogin overloads differ only in how
 * many strings they pass.
 */
package com.obmemex.sdklibrary.callback;

import com.obmemex.sdklibrary.entity.ErrorEntity;
import com.obmemex.sdklibrary.entity.InitInfo;

/**
 * What the game hears from QLGameSDK.
 */
public interface SDKCallback {
    void onInit(boolean isSuccess, InitInfo info);

    void onLogin(boolean isSuccess, String verify_token);

    void onLogin(boolean isSuccess, String first, String second, String third);

    void onLogout(boolean isSuccess);

    void onPay(boolean isSuccess);

    void onSubmitRoleData(boolean isSuccess, int code);

    void onFailed(ErrorEntity.ERROR_TYPE errorType, String message);
}
