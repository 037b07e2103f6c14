/*
 * Fragment form of the real-name verification flow, reporting outcomes to its host activity
 * through AuthenticationCallback. onCreate loads the current account and throws if the host does
 * not implement the callback. onViewCreated wires the form and reports success at once for an
 * already verified account. Submission goes through captcha verification (request 1101) and then
 * real-name submission (request 1102), or straight to 1102 for a bound phone, using the inherited
 * mHttpService and mHttpHandler. Replies are handled in the overridden handleSuccessMessage and
 * handleErrorMessage.
 */
package com.selrovan.usersdk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.selrovan.android.support.v4.app.FragmentActivity;
import com.selrovan.android.support.v4.content.LocalBroadcastManager;

public class YYHAuthenticationFragment extends YYHFragment implements View.OnClickListener {

    /**
     * Loaded in onCreate and may stay null when nobody is logged in; onViewCreated then returns
     * before filling the form.
     */
    private Account currentAccount;
    private boolean phoneBound;
    private EditText phoneEdit;
    private CaptchaEditText captchaEdit;
    private EditText nameEdit;
    private EditText idcardEdit;

    /**
     * Stores the orientation under the key arg_param.
     */
    public static YYHAuthenticationFragment newInstance(int orientation) {
        YYHAuthenticationFragment fragment = new YYHAuthenticationFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("arg_param", orientation);
        fragment.setArguments(bundle);
        return fragment;
    }

    // Keeps the first startLength and last endLength characters and replaces the rest with '*'
    private String maskPhone(String phone, int startLength, int endLength) {
        // Masks only when both counts are positive and their sum is shorter than the string; e.g.
        // ABCDEFGHIJK with 3 and 4 becomes ABC****HIJK. Anything shorter, null or empty is
        // returned unchanged.
        if (!TextUtils.isEmpty(phone) && startLength > 0 && startLength < phone.length() && endLength > 0 &&
                endLength < phone.length() && phone.length() > (startLength + endLength)) {
            StringBuilder builder = new StringBuilder(phone.substring(0, startLength));
            for(int i = 0; i < phone.length() - endLength - startLength; i++) {
                builder.append("*");
            }
            builder.append(phone.substring(phone.length() - endLength));
            return builder.toString();
        }
        return phone;
    }

    /**
     * The reply returns to handleSuccessMessage with request id 1102.
     */
    private void requestAuthentication(String phone, String name, String idcard) {
        mHttpService.submitRealNameAuthentication(mHttpHandler, 1102, currentAccount.ticket,
                phone, name, idcard);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentAccount = AccountManager.getCurrentUser();
        if (currentAccount != null) {
            phoneBound = !TextUtils.isEmpty(currentAccount.phone);
        }
        // Fails fast when the host is wrong. The later null checks on getCallback cover
        // getActivity returning null.
        ensureCallback();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceHelper.getLayout(getActivity(), "yyh_fragment_authentication"), container, false);
    }

    private void ensureCallback() {
        if (getCallback() == null) {
            throw new RuntimeException("Activity must be implements AuthenticationCallback");
        }
    }

    private AuthenticationCallback getCallback() {
        FragmentActivity activity = getActivity();
        return (activity != null && activity instanceof AuthenticationCallback) ? (AuthenticationCallback) activity : null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        phoneEdit = (EditText) view.findViewById(ResourceHelper.getId(getActivity(), "edit_authentication_phone"));
        captchaEdit = (CaptchaEditText) view.findViewById(ResourceHelper.getId(getActivity(), "edit_authentication_captcha"));
        nameEdit = (EditText) view.findViewById(ResourceHelper.getId(getActivity(), "edit_authentication_name"));
        idcardEdit = (EditText) view.findViewById(ResourceHelper.getId(getActivity(), "edit_authentication_idcard"));
        YYHVoiceCaptchaView yyhVoiceCaptchaView = (YYHVoiceCaptchaView) view.findViewById(ResourceHelper
                .getId(getActivity(), "edit_authentication_voiceCaptcha"));
        captchaEdit.setSendChannel(1);
        captchaEdit.setUsage(4);
        captchaEdit.setVoiceCaptchaView(yyhVoiceCaptchaView, true);
        captchaEdit.setCallback(new CaptchaEditText.Callback() {
            @Override
            public String onGetInputAccountFromCaptcha() {
                return InputTextUtils.getPhone(phoneEdit);
            }
        });

        // The title acts as the cancel control; both views share onClick.
        view.findViewById(ResourceHelper.getId(getActivity(), "text_authentication_title")).setOnClickListener(this);
        view.findViewById(ResourceHelper.getId(getActivity(), "button_authentication_submit")).setOnClickListener(this);


        if (currentAccount == null) {
            return;
        }
        // An already verified account reports success straight away instead of presenting the
        // form.
        if (currentAccount.isRealNameAuthentication()) {
            AuthenticationCallback callback = getCallback();
            if (callback != null) {
                callback.onAuthenticationSuccess();
            }
        } else {
            // Same condition as phoneBound: show a locked masked phone and hide the captcha
            // inputs.
            if (!TextUtils.isEmpty(currentAccount.phone)) {
                phoneEdit.setText(maskPhone(currentAccount.phone, 3, 4));
                phoneEdit.setEnabled(false);
                phoneEdit.setFocusable(false);
                captchaEdit.setVisibility(View.GONE);
                yyhVoiceCaptchaView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by resource name on each click, matching the names used when the
        // listeners were attached.
        if (v.getId() == ResourceHelper.getId(getActivity(), "text_authentication_title")) {
            AuthenticationCallback callback = getCallback();
            if (callback != null) {
                callback.onAuthenticationCancel();
            }
        } else if (v.getId() == ResourceHelper.getId(getActivity(), "button_authentication_submit")) {
            onSubmitClicked();
        }
    }

    private void onSubmitClicked() {
        // Any empty field aborts silently. A bound account uses its stored phone, because the
        // field holds a masked copy.
        String myPhone = phoneBound ? currentAccount.phone : InputTextUtils.getPhone(phoneEdit);
        if (TextUtils.isEmpty(myPhone)) {
            return;
        }
        String name = InputTextUtils.getText(nameEdit);
        if (TextUtils.isEmpty(name)) {
            return;
        }
        String idcard = InputTextUtils.getIdcard(idcardEdit);
        if (TextUtils.isEmpty(idcard)) {
            return;
        }
        // Unbound phone: verify the captcha first (1101); its success then calls
        // submitAuthentication.
        if (!phoneBound) {
            verifyCaptcha();
        } else {
            showProgressDialog("提交中...");
            requestAuthentication(myPhone, name, idcard);
        }
    }

    private void verifyCaptcha() {
        String phone = InputTextUtils.getPhone(phoneEdit);
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        String captcha = InputTextUtils.getText(captchaEdit);
        if (TextUtils.isEmpty(captcha)) {
            return;
        }
        showProgressDialog("提交中...");
        mHttpService.verifyCaptcha(mHttpHandler, 1101, phone, 2, captcha);
    }

    /**
     * Runs after captcha success. It rechecks every field and aborts silently if one has become
     * empty, then sends request 1102.
     */
    private void submitAuthentication() {
        String phone = phoneBound ? currentAccount.phone : InputTextUtils.getPhone(phoneEdit);
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        String name = InputTextUtils.getText(nameEdit);
        if (TextUtils.isEmpty(name)) {
            return;
        }
        String idcard = InputTextUtils.getIdcard(idcardEdit);
        if (TextUtils.isEmpty(idcard)) {
            return;
        }

        requestAuthentication(phone, name, idcard);
    }

    @Override
    protected void handleErrorMessage(Message msg) {
        GlobalUtils.showToast(mActivity, "网络错误");
    }

    /**
     * Dispatches on the id passed with each request: 1101 chains into submission, and 1102 updates
     * the account and notifies the host.
     */
    @Override
    protected void handleSuccessMessage(Message msg) {
        HttpManager.QueuedRequest qr = (HttpManager.QueuedRequest) msg.obj;
        switch (qr.requestId) {
            case 1101: {
                ApiResponse response = ResponseParser.parse((String) qr.result);
                if (response != null && response.code == 0) {
                    submitAuthentication();
                } else {
                    GlobalUtils.showToast(mActivity, response == null ? "验证码不正确" : response.message);
                }
                break;
            }
            case 1102: {
                ApiResponse response = ResponseParser.parse((String) qr.result);
                if (response != null && response.code == 0) {
                    // Only an unbound account takes the phone from the input. The account is
                    // updated before the broadcast and the host callback.
                    if (!phoneBound) {
                        currentAccount.phone = InputTextUtils.getPhone(phoneEdit);
                    }
                    currentAccount.name = InputTextUtils.getText(nameEdit);
                    currentAccount.idcard = InputTextUtils.getIdcard(idcardEdit);
                    GlobalUtils.showToast(mActivity, "实名认证成功");
                    LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("ACTION_AUTHENTICATION_SUCCESS"));
                    AuthenticationCallback callback = getCallback();
                    if (callback != null) {
                        callback.onAuthenticationSuccess();
                    }
                } else {
                    GlobalUtils.showToast(mActivity, response == null ? "实名认证失败" : response.message);
                }
                break;
            }
        }
    }

    /**
     * Implemented by the host activity; onCreate throws if it is missing.
     */
    interface AuthenticationCallback {
        void onAuthenticationSuccess();
        void onAuthenticationCancel();
    }

}
