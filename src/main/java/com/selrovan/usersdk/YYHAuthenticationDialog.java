/*
 * Shows a modal real-name verification dialog for the logged-in account, then resumes a pending
 * payment through whichever pay callback was set. The constructor builds the view only when an
 * account is logged in, and show() refuses to display otherwise. Submitting either verifies an SMS
 * captcha first (request 1101) and then sends name and ID number (request 1102), or goes straight
 * to 1102 when the account already has a phone. Replies arrive through a DialogHandler that holds
 * the dialog weakly and routes them to handleResponse, which on success writes the values into the
 * Account and dismisses.
 */
package com.selrovan.usersdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrovan.android.support.v4.content.LocalBroadcastManager;
import com.yyh.sdk.YYHSDKAPI;

import java.lang.ref.WeakReference;

public class YYHAuthenticationDialog extends Dialog  {

    /**
     * Field initialisers run after the Dialog super constructor but before the rest of the
     * constructor body, so the null check below already sees this value. handleResponse writes the
     * verified phone, name and ID number into this object.
     */
    private Account currentAccount = AccountManager.getCurrentUser();
    /**
     * True when the account already has a phone. In that case the phone field shows a masked copy
     * and is locked, the captcha inputs are hidden, and submission skips captcha verification.
     */
    private boolean phoneBound;
    private EditText phoneEdit;
    private CaptchaEditText captchaEdit;
    private EditText nameEdit;
    private EditText idcardEdit;

    /**
     * When both callbacks are set, closing and success resume only payCallback;
     * fallbackPayCallback is used only while payCallback is null.
     */
    private FallbackPayCallback fallbackPayCallback;
    private PayCallback payCallback;

    /**
     * Takes the orientation from YYHSDKAPI.cpInfo.
     */
    YYHAuthenticationDialog(Activity activity) {
        this(activity, YYHSDKAPI.cpInfo.orientation);
    }

    YYHAuthenticationDialog(Activity activity, int orientation) {
        super(activity, ResourceHelper.getStyle(activity, "YYHAlertDialog"));
        // Without a logged-in account no content is added, and show() then only displays a
        // re-login toast.
        if (currentAccount != null) {
            phoneBound = !TextUtils.isEmpty(currentAccount.phone);
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                addContentView(createContentView(), GlobalUtils.getLandscapeDialogParams(activity));
            } else {
                addContentView(createContentView(), GlobalUtils.getPortraitDialogParams(activity));
            }
            // Back presses and outside touches cannot close the dialog. Within this class, the
            // close button and a successful submission are the paths that dismiss it and resume
            // payment.
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Inflates the layout by resource name, wires the captcha widget, and chooses between a
     * read-only summary and an editable form. It needs a non-null currentAccount, which the
     * constructor checks before calling it.
     */
    private View createContentView() {
        View root = LayoutInflater.from(getContext())
                .inflate(ResourceHelper.getLayout(getContext(), "yyh_widget_dialog_authentication"), null);
        ImageView close = (ImageView) root.findViewById(ResourceHelper.getId(getContext(), "yyh_image_authenticationDialog_close"));
        Button submit = (Button) root.findViewById(ResourceHelper.getId(getContext(), "yyh_button_authenticationDialog_submit"));
        TextView tips = (TextView) root.findViewById(ResourceHelper.getId(getContext(), "yyh_text_authenticationDialog_tips"));
        phoneEdit = (EditText) root.findViewById(ResourceHelper.getId(getContext(), "yyh_edit_authenticationDialog_phone"));
        captchaEdit = (CaptchaEditText) root.findViewById(ResourceHelper.getId(getContext(), "yyh_edit_authenticationDialog_captcha"));
        nameEdit = (EditText) root.findViewById(ResourceHelper.getId(getContext(), "yyh_edit_authenticationDialog_name"));
        idcardEdit = (EditText) root.findViewById(ResourceHelper.getId(getContext(), "yyh_edit_authenticationDialog_idcard"));
        YYHVoiceCaptchaView yyhVoiceCaptchaView = (YYHVoiceCaptchaView) root.findViewById(ResourceHelper
                .getId(getContext(), "yyh_edit_authenticationDialog_voiceCaptcha"));
        // The captcha widget gets fixed send-channel and usage values. Its callback reads the
        // phone field when a code is requested, so the number typed at that moment is the one
        // used.
        captchaEdit.setSendChannel(1);
        captchaEdit.setUsage(4);
        captchaEdit.setVoiceCaptchaView(yyhVoiceCaptchaView, true);
        captchaEdit.setCallback(new CaptchaEditText.Callback() {
            @Override
            public String onGetInputAccountFromCaptcha() {
                return InputTextUtils.getPhone(phoneEdit);
            }
        });

        // An already verified account gets a read-only summary: masked phone and ID number, the
        // plain name, and hidden captcha inputs. Submit and tips are made invisible, and no submit
        // listener is attached.
        if (currentAccount.isRealNameAuthentication()) {
            phoneEdit.setText(maskPhone(currentAccount.phone, 3, 4));
            phoneEdit.setEnabled(false);
            phoneEdit.setFocusable(false);
            captchaEdit.setVisibility(View.GONE);
            yyhVoiceCaptchaView.setVisibility(View.GONE);
            nameEdit.setText(currentAccount.name);
            nameEdit.setEnabled(false);
            nameEdit.setFocusable(false);
            idcardEdit.setText(maskPhone(currentAccount.idcard, 3, 4));
            idcardEdit.setEnabled(false);
            idcardEdit.setFocusable(false);
            submit.setVisibility(View.INVISIBLE);
            tips.setVisibility(View.INVISIBLE);
        } else {
            // A bound phone locks only the phone part; name and ID number stay editable and submit
            // is wired.
            if (phoneBound) {
                phoneEdit.setText(maskPhone(currentAccount.phone, 3, 4));
                phoneEdit.setEnabled(false);
                phoneEdit.setFocusable(false);
                captchaEdit.setVisibility(View.GONE);
                yyhVoiceCaptchaView.setVisibility(View.GONE);
            }

            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSubmit();
                }
            });
        }

        // Closing without verifying still continues the payment, the same way a successful
        // submission does.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payCallback != null) {
                    YYHPayUtils.continuePay(payCallback);
                } else if (fallbackPayCallback != null) {
                    YYHPayUtils.continueFallbackPay(fallbackPayCallback);
                }
                dismiss();
            }
        });

        return root;
    }

    // Keeps the first startLength and last endLength characters and replaces the rest with '*'
    private String maskPhone(String phone, int startLength, int endLength) {
        // Masking happens only when both counts are positive and together shorter than the string.
        // Otherwise the input is returned unchanged, including null or empty. Example with 3 and
        // 4: the 11-character ABCDEFGHIJK gets 11-4-3 = 4 stars and becomes ABC****HIJK, while a
        // 7-character string comes back as is. The same helper masks the ID number.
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
     * Whichever request answered, the loading dialog is dismissed first. The ids switched on here
     * are the ones passed by verifyCaptcha and requestAuthentication.
     */
    private void handleResponse(Message msg) {
        GlobalUtils.dismissLoadingDialog();
        HttpManager.QueuedRequest qr = (HttpManager.QueuedRequest) msg.obj;
        switch (qr.requestId) {
            // Captcha accepted: continue with the real-name submission, which rereads the form. A
            // null parse result shows a fixed message; otherwise the server's message is shown.
            case 1101: {
                ApiResponse response = ResponseParser.parse((String) qr.result);
                if (response != null && response.code == 0) {
                    submitAuthentication();
                } else {
                    GlobalUtils.showToast(getContext(), response == null ? "验证码不正确" : response.message);
                }
                break;
            }
            case 1102: {
                ApiResponse response = ResponseParser.parse((String) qr.result);
                if (response != null && response.code == 0) {
                    // Only an unbound account takes the phone from the input. The account is
                    // updated before the success broadcast, so receivers see the new values.
                    if (!phoneBound) {
                        currentAccount.phone = InputTextUtils.getPhone(phoneEdit);
                    }
                    currentAccount.name = InputTextUtils.getText(nameEdit);
                    currentAccount.idcard = InputTextUtils.getIdcard(idcardEdit);
                    GlobalUtils.showToast(getContext(), "实名认证成功");
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("ACTION_AUTHENTICATION_SUCCESS"));
                    if (payCallback != null) {
                        YYHPayUtils.continuePay(payCallback);
                    } else if (fallbackPayCallback != null) {
                        YYHPayUtils.continueFallbackPay(fallbackPayCallback);
                    }
                    dismiss();
                } else {
                    GlobalUtils.showToast(getContext(), response == null ? "实名认证失败" : response.message);
                }
                break;
            }
        }

    }

    /**
     * Sends the account's ticket with the three values; the reply comes back as request 1102
     * through a new DialogHandler.
     */
    private void requestAuthentication(String phone, String name, String idcard) {
        NotificationRequester.getInstance(getContext())
                .submitRealNameAuthentication(new DialogHandler(this), 1102, currentAccount.ticket,
                        phone, name, idcard);
    }

    /**
     * Any empty field aborts silently. A bound account is checked against its stored phone,
     * because the field holds only a masked copy.
     */
    private void onSubmit() {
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
        if (!phoneBound) {
            // Unbound phone: the captcha is verified first, and 1102 is sent only after 1101
            // succeeds.
            verifyCaptcha();
        } else {
            GlobalUtils.showLoadingDialog("提交中...", getContext());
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
        GlobalUtils.showLoadingDialog("提交中...", getContext());
        NotificationRequester.getInstance(getContext())
                .verifyCaptcha(new DialogHandler(this), 1101, phone, 2, captcha);
    }

    /**
     * Reached only after captcha success, which happens only for an unbound phone, so the phone is
     * read from the input.
     */
    private void submitAuthentication() {
        String phone = InputTextUtils.getPhone(phoneEdit);
        String name = InputTextUtils.getText(nameEdit);
        String idcard = InputTextUtils.getIdcard(idcardEdit);

        requestAuthentication(phone, name, idcard);
    }

    /**
     * Handles transport failures (what == 0).
     */
    private void showNetworkError() {
        GlobalUtils.dismissLoadingDialog();
        GlobalUtils.showToast(getContext(), "网络错误");
    }

    YYHAuthenticationDialog setFallbackPayCallback(FallbackPayCallback callback) {
        this.fallbackPayCallback = callback;
        return this;
    }

    YYHAuthenticationDialog setPayCallback(PayCallback callback) {
        this.payCallback = callback;
        return this;
    }

    /**
     * Covers the case where the constructor built no content because nobody was logged in.
     */
    @Override
    public void show() {
        if (currentAccount != null) {
            super.show();
        } else {
            GlobalUtils.showToast(getContext(), "请重新登录");
        }
    }

    /**
     * Static, holding the dialog through a weak reference, so a pending network reply does not
     * keep the dialog or its activity alive. If the dialog has already been collected, the message
     * is dropped.
     */
    private static class DialogHandler extends Handler {

        WeakReference<YYHAuthenticationDialog> dialogRef;

        DialogHandler(YYHAuthenticationDialog dialog) {
            dialogRef = new WeakReference<YYHAuthenticationDialog>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            YYHAuthenticationDialog dialog = dialogRef.get();
            if (dialog != null) {
                // what: 1 = request succeeded, 0 = request failed
                switch (msg.what) {
                    case 1: {
                        dialog.handleResponse(msg);
                        break;
                    }
                    case 0: {
                        dialog.showNetworkError();
                        break;
                    }
                    default: {
                        GlobalUtils.showToast(dialog.getContext(), "网络错误");
                        break;
                    }
                }
            }
        }
    }

}
