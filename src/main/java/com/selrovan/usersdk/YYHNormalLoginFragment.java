/*
 * Shows the user-name login page and routes its clicks. The login button checks both fields, shows
 * a progress dialog and sends the login through the inherited mHttpService, with the reply sent to
 * mHttpHandler; the other links hand control to the host activity through NormalLoginListener. The
 * reply reaches handleSuccessMessage with the dialog already closed. A code of 0 with an account
 * becomes a normal login passed to the activity, and any other reply shows a toast. The host must
 * implement NormalLoginListener, and fast login also needs it to be a YYHLoginActivity, or the
 * casts throw.
 */
package com.selrovan.usersdk;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

/**
 * Login with user name and password; links to register, retrieve password and fast login.
 */
public class YYHNormalLoginFragment extends YYHFragment implements View.OnClickListener {

    private EditText accountEdit;
    private EditText passwordEdit;

    public static YYHNormalLoginFragment newInstance(int orientation) {
        YYHNormalLoginFragment fragment = new YYHNormalLoginFragment();
        Bundle bundle = new Bundle();
        // Kept in the arguments, which the framework restores when it recreates the fragment.
        bundle.putInt("arg_orientation", orientation);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceHelper.getLayout(getActivity(), "yyh_fragment_normal_login"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        accountEdit = (EditText) view.findViewById(ResourceHelper.getId(getActivity(), "edit_login_account"));
        passwordEdit = (EditText) view.findViewById(ResourceHelper.getId(getActivity(), "edit_login_password"));
        // All five views share this fragment as their click listener; onClick tells them apart by
        // looking up the same names again.
        for (String id : new String[]{"btn_normal_login", "tv_register", "tv_retrieve_password", "tv_fast_login", "iv_login_close"}) {
            view.findViewById(ResourceHelper.getId(getActivity(), id)).setOnClickListener(this);
        }
    }

    private NormalLoginListener getListener() {
        // The cast is made on each call, so a host that lacks the interface fails only when a link
        // is used.
        return (NormalLoginListener) getActivity();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceHelper.getId(getActivity(), "btn_normal_login")) {
            String account = InputTextUtils.getText(accountEdit);
            String password = InputTextUtils.getText(passwordEdit);
            // A null from either field stops here, before any dialog is shown or request sent.
            if (account == null || password == null) {
                return;
            }
            showLoginProgressDialog("登录中...");
            // The password goes through CredentialEncoder before sending, and mHttpHandler routes
            // the reply back to this fragment's handlers.
            mHttpService.login(account, CredentialEncoder.encode(password), mHttpHandler, 257);
        } else if (id == ResourceHelper.getId(getActivity(), "tv_register")) {
            getListener().switchRegister();
        } else if (id == ResourceHelper.getId(getActivity(), "tv_retrieve_password")) {
            getListener().switchRetrievePassword();
        } else if (id == ResourceHelper.getId(getActivity(), "tv_fast_login")) {
            ((YYHLoginActivity) getActivity()).switchFastLogin();
        } else if (id == ResourceHelper.getId(getActivity(), "iv_login_close")) {
            getListener().onNormalLoginCancel();
        }
    }

    @Override
    protected void handleSuccessMessage(Message msg) {
        // The reply text is the result held by the HttpManager.QueuedRequest in msg.obj; text that
        // is not JSON parses to null.
        ApiResponse response = ResponseParser.parse((String) ((HttpManager.QueuedRequest) msg.obj).result);
        // Success needs all three: a parsed reply, code 0 and an account object.
        if (response != null && response.code == 0 && response.account != null) {
            Account account = response.account;
            // Tags the account with way_normal as the way it logged in, before it goes to the
            // activity.
            account.loginWay = "way_normal";
            getListener().onNormalLoginSuccess(account);
        } else {
            // An unparsable reply shows a fixed failure text; otherwise the server's message is
            // shown, which is empty when the reply had none.
            GlobalUtils.showToast(mActivity, response == null ? "登录失败" : response.message);
        }
    }

    interface NormalLoginListener {
        void onNormalLoginSuccess(Account account);
        void onNormalLoginCancel();
        void switchRegister();
        void switchRetrievePassword();
    }
}
