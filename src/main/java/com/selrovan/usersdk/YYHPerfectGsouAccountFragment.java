/*
 * Lets a logged-in user whose account still lacks its own user name and password give it one, or
 * skip that step. A submit click reads and checks both fields, shows a progress dialog and sends
 * them with the current user's ticket and the encoded password. The reply reaches
 * handleSuccessMessage, which on success swaps in the returned account and tells the hosting
 * activity. Skip and success both go through that activity, which must implement
 * PerfectAccountListener.
 */
package com.selrovan.usersdk;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

/**
 * Completion of an account that needs it (e.g. a quick-login one): a user name and password of its
 * own. Either way out finishes the login.
 */
public class YYHPerfectGsouAccountFragment extends YYHFragment implements View.OnClickListener {

    /**
     * Both fields are bound in onViewCreated, so onClick only works once the view exists.
     */
    private EditText accountEdit;
    private EditText passwordEdit;

    public static YYHPerfectGsouAccountFragment newInstance(int orientation) {
        YYHPerfectGsouAccountFragment fragment = new YYHPerfectGsouAccountFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("arg_orientation", orientation);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceHelper.getLayout(getActivity(), "yyh_fragment_perfect_account"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        accountEdit = (EditText) view.findViewById(ResourceHelper.getId(getActivity(), "edit_perfect_account"));
        passwordEdit = (EditText) view.findViewById(ResourceHelper.getId(getActivity(), "edit_perfect_password"));
        view.findViewById(ResourceHelper.getId(getActivity(), "btn_perfect_submit")).setOnClickListener(this);
        view.findViewById(ResourceHelper.getId(getActivity(), "tv_perfect_skip")).setOnClickListener(this);
    }

    private PerfectAccountListener getListener() {
        // The cast fails at once if the host activity does not implement PerfectAccountListener.
        return (PerfectAccountListener) getActivity();
    }

    @Override
    public void onClick(View v) {
        // Only the skip link is matched by id; any other click, which here means the submit
        // button, is treated as a submit.
        if (v.getId() == ResourceHelper.getId(getActivity(), "tv_perfect_skip")) {
            getListener().onPerfectGsouAccountCancel();
            return;
        }
        String account = InputTextUtils.getText(accountEdit);
        // A null account ends the click with no request, and this method shows no toast for it,
        // unlike the password case.
        if (account == null) {
            return;
        }
        String password = InputTextUtils.getPassword(passwordEdit);
        if (password == null) {
            GlobalUtils.showToast(mActivity, "请填写6~18位密码");
            return;
        }
        showProgressDialog("提交中...");
        // The current user's ticket names the account being completed, so a user must already be
        // logged in; the password leaves here only in encoded form.
        mHttpService.perfectAccount(mHttpHandler, 1, AccountManager.getCurrentUser().ticket, account,
                CredentialEncoder.encode(password));
    }

    @Override
    protected void handleSuccessMessage(Message msg) {
        ApiResponse response = ResponseParser.parse((String) ((HttpManager.QueuedRequest) msg.obj).result);
        if (response != null && response.code == 0 && response.account != null) {
            Account account = response.account;
            // Copies the login way of the user being replaced into the new account, so the
            // replacement keeps how the user logged in.
            account.loginWay = AccountManager.getCurrentUser().loginWay;
            AccountManager.setCurrentUser(mActivity, account);
            getListener().onPerfectGsouAccountSuccess();
        } else {
            // A reply that fails to parse gets a fixed failure text. Any other failure, including
            // code 0 with no account, shows the server's own message.
            GlobalUtils.showToast(mActivity, response == null ? "完善帐号失败" : response.message);
        }
    }

    interface PerfectAccountListener {
        void onPerfectGsouAccountCancel();
        void onPerfectGsouAccountSuccess();
    }
}
