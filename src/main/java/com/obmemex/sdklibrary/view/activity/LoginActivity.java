/*
 * Runs the login screen, whose four pages share one layout and are switched by showPage. Each
 * submit button checks its trimmed fields and passes them to QLGamePlatform. Results come back as
 * SDK events, which the listener moves onto the UI thread: a random account fills the register
 * fields, a sent code shows a toast, and a successful login, register or mobile login closes the
 * screen. SDKParams.LOGIN_TYPE picks the starting page, and back returns to the login page before
 * it closes the activity.
 */
package com.obmemex.sdklibrary.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.obmemex.sdklibrary.callback.SDKEventCallBack;
import com.obmemex.sdklibrary.entity.userData.UserData;
import com.obmemex.sdklibrary.event.SDKEvent;
import com.obmemex.sdklibrary.event.SDKEventManager;
import com.obmemex.sdklibrary.http.response.RandomAccountResponse;
import com.obmemex.sdklibrary.manager.UserDataManager;
import com.obmemex.sdklibrary.param.SDKParams;
import com.obmemex.sdklibrary.platform.QLGamePlatform;
import com.obmemex.sdklibrary.util.GetResIdUtil;
import com.obmemex.sdklibrary.util.HTLog;

/**
 * The SDK's login screen: account login, register (a random account offered), phone code login
 * and reset password, as four pages of one layout. Closes on a login, register or mobile login
 * event. Listens as "LoginActivity".
 */
public class LoginActivity extends Activity {
    /**
     * The instance whose listener is registered under "LoginActivity". It is set in onCreate and
     * cleared only by that same instance.
     */
    private static LoginActivity sListening;
    private QLGamePlatform mPlatform;
    private View mLoginPage;
    private View mRegisterPage;
    private View mPhonePage;
    private View mResetPage;
    private View mRegisterPanel;
    private EditText mLoginAccount;
    private EditText mLoginPassword;
    private EditText mRegisterAccount;
    private EditText mRegisterPassword;
    private EditText mPhoneNumber;
    private EditText mPhoneCode;
    private EditText mPhonePassword;
    private EditText mResetPhone;
    private EditText mResetCode;
    private EditText mResetPassword;

    /**
     * Events may arrive on any thread; onEvent changes views and calls finish, so it has to run on
     * the UI thread.
     */
    private final SDKEventCallBack mEvents = new SDKEventCallBack() {
        @Override
        public void distribute(final SDKEvent event) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onEvent(event);
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are found by resource name through GetResIdUtil. Every id used here must exist in
        // the layout, or view returns null and click throws.
        setContentView(GetResIdUtil.getId(this, "layout", "ql_activity_login"));
        mPlatform = QLGamePlatform.instance(this);
        mLoginPage = view("ql_page_login");
        mRegisterPage = view("ql_page_register");
        mPhonePage = view("ql_page_phone");
        mResetPage = view("ql_page_reset");
        mRegisterPanel = view("ql_register_panel");
        mLoginAccount = view("ql_login_account");
        mLoginPassword = view("ql_login_password");
        mRegisterAccount = view("ql_register_account");
        mRegisterPassword = view("ql_register_password");
        mPhoneNumber = view("ql_phone_number");
        mPhoneCode = view("ql_phone_code");
        mPhonePassword = view("ql_phone_password");
        mResetPhone = view("ql_reset_phone");
        mResetCode = view("ql_reset_code");
        mResetPassword = view("ql_reset_password");

        // When a user name is known, the last account and its saved password are filled into the
        // login page.
        UserData last = UserDataManager.instance(this).getLastUserData();
        if (last != null && !TextUtils.isEmpty(last.getUserName())) {
            mLoginAccount.setText(last.getUserName());
            mLoginPassword.setText(last.getPwd());
        }

        click("ql_to_register", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(mRegisterPage);
            }
        });
        click("ql_to_phone", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(mPhonePage);
            }
        });
        click("ql_to_reset", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(mResetPage);
            }
        });
        click("ql_register_to_login", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(mLoginPage);
            }
        });
        click("ql_phone_to_login", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(mLoginPage);
            }
        });
        click("ql_reset_to_login", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(mLoginPage);
            }
        });
        click("ql_login_submit", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        click("ql_register_submit", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
        click("ql_phone_get_code", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode(mPhoneNumber, 1);
            }
        });
        click("ql_phone_submit", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobileLogin();
            }
        });
        click("ql_reset_get_code", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode(mResetPhone, 2);
            }
        });
        click("ql_reset_submit", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPassword();
            }
        });

        // The listener is registered before showPage because showing the register page sends the
        // random account request, and its answer arrives as an event.
        sListening = this;
        SDKEventManager.instance().addEventListener("LoginActivity", mEvents);
        // LOGIN_TYPE 1 opens the phone page, 2 the register page, and any other value the account
        // login page.
        showPage(SDKParams.LOGIN_TYPE == 1 ? mPhonePage : SDKParams.LOGIN_TYPE == 2 ? mRegisterPage : mLoginPage);
    }

    @Override
    protected void onDestroy() {
        // A newer login screen may have taken the name over; only this one's listener is removed.
        if (sListening == this) {
            SDKEventManager.instance().removeEventListener("LoginActivity");
            sListening = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // From any page other than login, back returns to the login page; only from the login page
        // does back close the screen.
        if (mLoginPage.getVisibility() != View.VISIBLE) {
            showPage(mLoginPage);
        } else {
            super.onBackPressed();
        }
    }

    private void onEvent(SDKEvent event) {
        // String.valueOf turns a null type into "null", which avoids the NullPointerException a
        // switch on a null string would throw; it then falls to default.
        String type = String.valueOf(event.getmEventType());
        HTLog.d("LoginActivity event == " + type);
        switch (type) {
            case "register account event":
                // Fills the register fields from the random account answer; a null answer or null
                // data leaves them as they were.
                RandomAccountResponse response = (RandomAccountResponse) event.getmEventData();
                if (response != null && response.getData() != null) {
                    mRegisterAccount.setText(response.getData().getUsername());
                    mRegisterPassword.setText(response.getData().getPassword());
                }
                break;
            case "verify code event":
                toast("验证码已发送");
                break;
            case "login event":
            case "register event":
            case "mobile login event":
                // Each success event closes the screen. Other event types, such as errors, fall to
                // default and leave it open.
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Shows exactly one page and hides the others with GONE. Every showing of the register page
     * sends a new random account request, and its answer overwrites the register fields.
     */
    private void showPage(View page) {
        for (View v : new View[]{mLoginPage, mRegisterPage, mPhonePage, mResetPage}) {
            v.setVisibility(v == page ? View.VISIBLE : View.GONE);
        }
        if (page == mRegisterPage) {
            mPlatform.sendRandomAccountRequest(this);
        }
    }

    private void login() {
        String user = text(mLoginAccount);
        String pwd = text(mLoginPassword);
        if (user.isEmpty() || pwd.isEmpty()) {
            toast("请输入账号和密码");
            return;
        }
        mPlatform.sendLoginRequest(this, user, pwd);
    }

    private void register() {
        // These fields may hold the random account that onEvent filled in, or the user's own
        // edits.
        String user = text(mRegisterAccount);
        String pwd = text(mRegisterPassword);
        if (user.isEmpty() || pwd.isEmpty()) {
            toast("请输入账号和密码");
            return;
        }
        mPlatform.sendRegisterRequest(this, user, pwd, mRegisterPanel);
    }

    /**
     * Shared by two pages: type 1 comes from the phone login page and type 2 from the reset page.
     * Only the phone field is checked before the request goes out.
     */
    private void sendCode(EditText phoneField, int type) {
        String phone = text(phoneField);
        if (phone.isEmpty()) {
            toast("请输入手机号");
            return;
        }
        mPlatform.sendVerifyCodeRequest(this, type, phone);
    }

    private void mobileLogin() {
        String phone = text(mPhoneNumber);
        String code = text(mPhoneCode);
        String pwd = text(mPhonePassword);
        // Fields are checked in page order and only the first empty one gets a toast. The request
        // takes the password before the code, not in field order.
        if (phone.isEmpty()) {
            toast("请输入手机号");
        } else if (code.isEmpty()) {
            toast("请输入验证码");
        } else if (pwd.isEmpty()) {
            toast("请输入密码");
        } else {
            mPlatform.sendMobileLoginRequest(this, phone, pwd, code);
        }
    }

    private void resetPassword() {
        String phone = text(mResetPhone);
        String code = text(mResetCode);
        String pwd = text(mResetPassword);
        // Same checks as mobileLogin, ending with the new password; this request also takes the
        // password before the code.
        if (phone.isEmpty()) {
            toast("请输入手机号");
        } else if (code.isEmpty()) {
            toast("请输入验证码");
        } else if (pwd.isEmpty()) {
            toast("请输入新密码");
        } else {
            mPlatform.sendResetPwdRequest(this, phone, pwd, code);
        }
    }

    /**
     * The return type is inferred from the assignment, so a layout view of another class throws
     * ClassCastException there.
     */
    private <T extends View> T view(String idName) {
        return findViewById(GetResIdUtil.getId(this, "id", idName));
    }

    private void click(String idName, View.OnClickListener listener) {
        view(idName).setOnClickListener(listener);
    }

    /**
     * Trims the input, so whitespace-only text counts as empty; "  bob " becomes "bob".
     */
    private static String text(EditText field) {
        return field.getText().toString().trim();
    }

    private void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
