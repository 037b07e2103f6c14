/*
 * Drives a quick-login screen whose account name comes from the server or from preferences rather
 * than being typed. On view creation, initQuickLogin takes one of three paths. It asks the server
 * to create an account (request 258), logs in at once with stored credentials when this account's
 * reset flag is set (request 257), or fills in the stored name and waits for a password. Pressing
 * login stores the password and either resets the quick-login password (request 259) or logs in
 * normally. A successful 259 sets the per-account flag, so later visits log in automatically, and
 * successful logins go to the host through GsouLoginCallback.
 */
package com.selrovan.usersdk;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.selrovan.android.support.v4.app.FragmentActivity;

public class YYHGsouLoginFragment extends YYHFragment implements View.OnClickListener {

    private EditText accountEdit;
    private EditText passwordEdit;
    /**
     * True when the shown name came from preferences or a creation request and its password has
     * not been reset yet. A login click with that same name then goes through quickLogin instead
     * of a plain login.
     */
    private boolean autoLoginReady;

    /**
     * Saves account, password and the current time through LoginRecord.save. It is called on each
     * login attempt before the server replies.
     */
    private void saveLoginRecord(String username, String password) {
        LoginRecord loginRecord = new LoginRecord();
        loginRecord.account = username;
        loginRecord.password = password;
        loginRecord.timestamp = System.currentTimeMillis();
        LoginRecord.save(getActivity(), loginRecord);
    }

    /**
     * Stores the orientation under the key arg_orientation.
     */
    public static YYHGsouLoginFragment newInstance(int orientation) {
        YYHGsouLoginFragment fragment = new YYHGsouLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("arg_orientation", orientation);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws when the host activity does not implement GsouLoginCallback.
        ensureCallback();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceHelper.getLayout(getActivity(), "yyh_fragment_gsou_login"), container, false);
    }

    private void ensureCallback() {
        if (getCallback() == null) {
            throw new RuntimeException("Activity must be implements GsouLoginCallback");
        }
    }

    private GsouLoginCallback getCallback() {
        FragmentActivity activity = getActivity();
        return (activity != null && activity instanceof GsouLoginCallback) ? (GsouLoginCallback) activity : null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        accountEdit = (EditText) view.findViewById(ResourceHelper.getId(getActivity(), "edit_gsou_account"));
        passwordEdit = (EditText) view.findViewById(ResourceHelper.getId(getActivity(), "edit_gsou_password"));
        view.findViewById(ResourceHelper.getId(getActivity(), "tv_header_back")).setOnClickListener(this);
        view.findViewById(ResourceHelper.getId(getActivity(), "btn_login")).setOnClickListener(this);
        // The account field is read-only; it is filled from preferences or from the creation
        // reply.
        accountEdit.setClickable(false);
        accountEdit.setFocusable(false);
        initQuickLogin();
    }

    /**
     * Sends the encoded account and password plus the plain account with id 259. The record is
     * saved right away, whatever the outcome.
     */
    private void quickLogin() {
        String account = accountEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        showLoginProgressDialog("极速登录中...");
        mHttpService.resetQuickLoginPassword(mHttpHandler, 259, CredentialEncoder.encode(account),
                CredentialEncoder.encode(password), account);
        saveLoginRecord(account, password);
    }

    private void initQuickLogin() {
        String gsouUserName = PreferenceHelper.getString(getActivity(), "yyh_quick_login_username", null);
        // No stored name, so an account is requested. If creation fails, the field stays empty and
        // a later login click returns early.
        if (TextUtils.isEmpty(gsouUserName)) {
            LogUtils.e("YYHGsouLoginFragment", "gsou account is empty...");
            showProgressDialog("帐号创建中...");
            mHttpService.createQuickLoginAccount(mHttpHandler, 258);
            autoLoginReady = true;
        } else {
            String gsouPassword = PreferenceHelper.getString(getActivity(), "yyh_quick_login_password", null);
            // The flag key is the username followed by a fixed suffix, so it is tracked per
            // account.
            if (PreferenceHelper.getBoolean(getActivity(), gsouUserName + "yyh_is_quick_login_password_reset", false)) {
                autoLoginReady = false;
                accountEdit.setText(gsouUserName);
                passwordEdit.setText(gsouPassword);
                showLoginProgressDialog("极速登录中...");
                mHttpService.login(gsouUserName, CredentialEncoder.encode(gsouPassword),
                        mHttpHandler, 257);
                saveLoginRecord(gsouUserName, gsouPassword);
            } else {
                accountEdit.setText(gsouUserName);
                autoLoginReady = true;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceHelper.getId(getActivity(), "tv_header_back")) {
            GsouLoginCallback callback = getCallback();
            if (callback != null) {
                callback.onGsouLoginCancel();
            }
        } else if (v.getId() == ResourceHelper.getId(getActivity(), "btn_login")) {
            // An empty account, for example after a failed creation request, ends the click
            // without a message.
            String account = accountEdit.getText().toString();
            if (TextUtils.isEmpty(account)) {
                return;
            }
            String password = InputTextUtils.getPassword(passwordEdit);
            // A null from getPassword counts as invalid, and the toast asks for 6 to 18
            // characters.
            if (password == null) {
                GlobalUtils.showToast(getActivity(), "请填写6~18位密码");
            } else {
                // The password is stored before the request so the automatic login on a later
                // visit can reuse it.
                PreferenceHelper.putString(getActivity(), "yyh_quick_login_password", password);
                // Quick login applies only while the name still matches the stored quick-login
                // name. The empty-string default keeps equals from running on null when the
                // preference is missing.
                if (autoLoginReady && PreferenceHelper.getString(getActivity(), "yyh_quick_login_username", "").equals(account)) {
                    quickLogin();
                } else {
                    showLoginProgressDialog("登录中...");
                    mHttpService.login(account, CredentialEncoder.encode(password), mHttpHandler, 257);
                    saveLoginRecord(account, password);
                }
            }

        }
    }

    @Override
    protected void handleErrorMessage(Message msg) {
        GlobalUtils.showToast(mActivity, "网络错误");
    }

    @Override
    protected void handleSuccessMessage(Message msg) {
        HttpManager.QueuedRequest qr = (HttpManager.QueuedRequest) msg.obj;
        switch (qr.requestId) {
            case 258: {
                ApiResponse response = ResponseParser.parse((String) qr.result);
                if (response != null && response.code == 0) {
                    Account account = response.account;
                    accountEdit.setText(account.userName);
                    PreferenceHelper.putString(getActivity(), "yyh_quick_login_username", account.userName);
                    // Clearing the stored password means a password must be entered on the next
                    // login click.
                    PreferenceHelper.putString(getActivity(), "yyh_quick_login_password", null);
                } else {
                    LogUtils.e("YYHGsouLoginFragment", "create gsou login account failed..");
                    GlobalUtils.showToast(mActivity, "创建极速登录帐号失败，请重试");
                }
                break;
            }
            case 259: {
                ApiResponse response = ResponseParser.parse((String) qr.result);
                if (response != null && response.code == 0) {
                    Account account = response.account;
                    // Marks this account's password as reset, so the next initQuickLogin logs in
                    // directly with request 257.
                    PreferenceHelper.putBoolean(getActivity(), account.userName + "yyh_is_quick_login_password_reset", true);
                    account.loginWay = "way_quicklogin";
                    GsouLoginCallback callback = getCallback();
                    if (callback != null) {
                        callback.onGsouLoginSuccess(account);
                    }
                } else {
                    LogUtils.e("YYHGsouLoginFragment", "reset gsou login password failed..");
                    GlobalUtils.showToast(mActivity, "极速登录失败");
                }
                break;
            }
            case 257: {
                ApiResponse response = ResponseParser.parse((String) qr.result);
                if (response != null && response.code == 0) {
                    LogUtils.e("YYHGsouLoginFragment", "login success..");
                    Account account = response.account;
                    // Both successful login paths tag the account with way_quicklogin before
                    // handing it to the host.
                    account.loginWay = "way_quicklogin";
                    GsouLoginCallback callback = getCallback();
                    if (callback != null) {
                        callback.onGsouLoginSuccess(account);
                    }
                } else {
                    LogUtils.e("YYHGsouLoginFragment", "login error..");
                    GlobalUtils.showToast(mActivity, response == null ? "登录失败" : response.message);
                }
                break;
            }
        }
    }

    /**
     * Implemented by the host activity; onCreate throws if it is missing.
     */
    interface GsouLoginCallback {
        void onGsouLoginSuccess(Account account);
        void onGsouLoginCancel();
    }

}
