/*
 * Resets the password of the account bound to a phone number. The captcha field is wired to read
 * the phone field itself when it sends a code, so the user types a phone, gets a code and then
 * enters it with a new password. A submit click checks all three and sends the phone, the captcha
 * and the encoded password. A reply with code 0 counts as success and is passed to the hosting
 * activity, which must implement RetrievePasswordListener; no account data is read from it.
 */
package com.selrovan.usersdk;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

/**
 * Sets a new password for the account bound to a phone, proven by a captcha sent to it.
 */
public class YYHRetrievePasswordFragment extends YYHFragment implements View.OnClickListener {

    private EditText phoneEdit;
    /**
     * A widget of its own type that sends captchas; it asks this fragment, through its callback,
     * for the phone to send to.
     */
    private CaptchaEditText captchaEdit;
    private EditText passwordEdit;

    public static YYHRetrievePasswordFragment newInstance(int orientation) {
        YYHRetrievePasswordFragment fragment = new YYHRetrievePasswordFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("arg_orientation", orientation);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceHelper.getLayout(getActivity(), "yyh_fragment_retrieve_password"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        phoneEdit = (EditText) view.findViewById(ResourceHelper.getId(getActivity(), "edit_retrieve_phone"));
        captchaEdit = (CaptchaEditText) view.findViewById(ResourceHelper.getId(getActivity(), "edit_retrieve_captcha"));
        passwordEdit = (EditText) view.findViewById(ResourceHelper.getId(getActivity(), "edit_retrieve_password"));
        captchaEdit.setSendChannel(1);
        captchaEdit.setUsage(3);
        // The callback runs each time the widget asks, so it uses the phone as typed at that
        // moment. When getPhone rejects the input, the widget receives its null.
        captchaEdit.setCallback(new CaptchaEditText.Callback() {
            @Override
            public String onGetInputAccountFromCaptcha() {
                return InputTextUtils.getPhone(phoneEdit);
            }
        });
        view.findViewById(ResourceHelper.getId(getActivity(), "btn_retrieve_submit")).setOnClickListener(this);
        view.findViewById(ResourceHelper.getId(getActivity(), "tv_retrieve_back")).setOnClickListener(this);
    }

    private RetrievePasswordListener getListener() {
        return (RetrievePasswordListener) getActivity();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceHelper.getId(getActivity(), "tv_retrieve_back")) {
            getListener().onRetrievePasswordCancel();
            return;
        }
        String phone = InputTextUtils.getPhone(phoneEdit);
        // Both values are read before either is checked, so both helpers run even when the phone
        // is invalid. A null from either one ends the click without a toast from this method.
        String captcha = InputTextUtils.readCaptcha(captchaEdit);
        if (phone == null || captcha == null) {
            return;
        }
        String password = InputTextUtils.getPassword(passwordEdit);
        // Only the password gets a toast of its own here, asking for 6 to 18 characters.
        if (password == null) {
            GlobalUtils.showToast(mActivity, "请填写6~18位密码");
            return;
        }
        showProgressDialog("提交中...");
        // The captcha is sent exactly as typed; whether it matches is decided only by the server's
        // reply.
        mHttpService.resetPassword(mHttpHandler, 1, phone, captcha, CredentialEncoder.encode(password));
    }

    @Override
    protected void handleSuccessMessage(Message msg) {
        ApiResponse response = ResponseParser.parse((String) ((HttpManager.QueuedRequest) msg.obj).result);
        // Unlike registration and account completion, success needs only code 0; the reply need
        // not carry an account.
        if (response != null && response.code == 0) {
            getListener().onRetrievePasswordSuccess();
        } else {
            // A reply that fails to parse gives a fixed failure text; any other failure shows the
            // server's message.
            GlobalUtils.showToast(mActivity, response == null ? "找回密码失败" : response.message);
        }
    }

    interface RetrievePasswordListener {
        void onRetrievePasswordCancel();
        void onRetrievePasswordSuccess();
    }
}
