/*
 * Creates a new account from a user name and password typed into two fields. A submit click
 * validates both, shows a progress dialog and sends the name with the encoded password.
 * handleSuccessMessage parses the reply and on success stores the new account's ticket before
 * telling the hosting activity, which must implement RegisterListener. The back link only reports
 * a cancel.
 */
package com.selrovan.usersdk;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

/**
 * Registers a new account; its ticket is kept so that the login that follows uses it.
 */
public class YYHRegisterFragment extends YYHFragment implements View.OnClickListener {

    /**
     * Set in onViewCreated; onClick reads them, so it needs the view to exist.
     */
    private EditText accountEdit;
    private EditText passwordEdit;

    public static YYHRegisterFragment newInstance(int orientation) {
        YYHRegisterFragment fragment = new YYHRegisterFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("arg_orientation", orientation);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceHelper.getLayout(getActivity(), "yyh_fragment_register"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        accountEdit = (EditText) view.findViewById(ResourceHelper.getId(getActivity(), "edit_register_account"));
        passwordEdit = (EditText) view.findViewById(ResourceHelper.getId(getActivity(), "edit_register_password"));
        view.findViewById(ResourceHelper.getId(getActivity(), "btn_register")).setOnClickListener(this);
        view.findViewById(ResourceHelper.getId(getActivity(), "tv_register_back")).setOnClickListener(this);
    }

    private RegisterListener getListener() {
        return (RegisterListener) getActivity();
    }

    @Override
    public void onClick(View v) {
        // Any click that is not the back link, which here means the register button, counts as a
        // submit.
        if (v.getId() == ResourceHelper.getId(getActivity(), "tv_register_back")) {
            getListener().onRegisterCancel();
            return;
        }
        String account = InputTextUtils.getText(accountEdit);
        // A null account stops the click here, with no toast from this method.
        if (account == null) {
            return;
        }
        String password = InputTextUtils.getPassword(passwordEdit);
        if (password == null) {
            GlobalUtils.showToast(mActivity, "请填写6~18位密码");
            return;
        }
        showProgressDialog("注册中...");
        // The password reaches the request only in its encoded form.
        mHttpService.register(mHttpHandler, 1, account, CredentialEncoder.encode(password));
    }

    @Override
    protected void handleSuccessMessage(Message msg) {
        ApiResponse response = ResponseParser.parse((String) ((HttpManager.QueuedRequest) msg.obj).result);
        if (response != null && response.code == 0 && response.account != null) {
            // The ticket is saved before the listener runs, so whatever the listener starts can
            // already find it. The current user is not changed here.
            AccountManager.saveTicket(mActivity, response.account.ticket);
            getListener().onRegisterSuccess();
        } else {
            // A reply that fails to parse shows a fixed failure text. A non-zero code or a missing
            // account shows the server's message.
            GlobalUtils.showToast(mActivity, response == null ? "注册失败" : response.message);
        }
    }

    interface RegisterListener {
        void onRegisterCancel();
        void onRegisterSuccess();
    }
}
