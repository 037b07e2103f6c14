/*
 * Shows one of five account forms in a single inflated layout: binding a phone, rebinding to a new
 * phone, verifying the current phone, changing a password, or setting one. setUseType must be
 * called after construction to choose the form; it toggles which inputs are visible, sets the
 * captcha field's usage and clears the entered text. checkInputContents then tests that every
 * field of the chosen form yields a non-null value from the input helpers. The captcha field calls
 * back through onGetInputAccountFromCaptcha to learn which phone number to send a code to.
 */
package com.selrovan.usersdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

@SuppressLint("HandlerLeak")
public class WidgetYYHFormView extends LinearLayout implements CaptchaEditText.Callback {
	public static final int USE_TYPE_BINDING_PHONE = 3;
	public static final int USE_TYPE_CHANGE_PWD = 5;
	public static final int USE_TYPE_REBINDING_PHONE = 4;
	public static final int USE_TYPE_SET_PASSWORD = 8;
	public static final int USE_TYPE_VERIFY_PHONE = 7;
	private CaptchaEditText captchaInput;
	private EditText newPasswordInput;
	private EditText newPhoneInput;
	private EditText oldPasswordInput;
	private TextView oldPhoneText;
	private EditText passwordInput;
	private EditText phoneInput;
	/**
	 * 0 matches none of the USE_TYPE constants, so until setUseType is called the check is false
	 * and the captcha callback returns null.
	 */
	private int useType = 0;
	private YYHVoiceCaptchaView voiceCaptchaView;

	public WidgetYYHFormView(Context context) {
		super(context);
		initViews(context);
	}

	@SuppressLint("NewApi")
	public WidgetYYHFormView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// In a layout editor preview the children are never looked up, so every view field stays
		// null.
		if (isInEditMode())
			return;
		initViews(context);
	}

	/**
	 * Each can-method treats a null from the input helper as an incomplete field; InputTextUtils
	 * decides which inputs make a value null.
	 */
	private boolean canChangePassword() {
		return (getOldPassword() != null) && (getNewPassword() != null);
	}

	private boolean canBindPhone() {
		return (getPhone() != null) && (getCaptcha() != null);
	}

	private boolean canVerifyPhone() {
		// getOldPhone reads the stored account rather than a field and shows a toast when it has
		// no phone, so this check can show that toast.
		return (getOldPhone() != null) && (getCaptcha() != null);
	}

	private boolean canRebindPhone() {
		return (getNewPhone() != null) && (getCaptcha() != null);
	}

	private boolean canSetPassword() {
		return getPassword() != null;
	}

	private void initViews(Context context) {
		LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId(context, "yyh_widget_form"), this);
		// Each lookup assumes the inflated layout contains that id; the captcha field is then
		// wired to the voice captcha view and to this form as its callback.
		this.phoneInput = ((EditText)findViewById(ResourceHelper.getId(context, "edit_form_phone")));
		this.oldPhoneText = ((TextView)findViewById(ResourceHelper.getId(context, "edit_form_oldPhone")));
		this.newPhoneInput = ((EditText)findViewById(ResourceHelper.getId(context, "edit_form_newPhone")));
		this.captchaInput = ((CaptchaEditText)findViewById(ResourceHelper.getId(context, "edit_form_captcha")));
		this.passwordInput = ((EditText)findViewById(ResourceHelper.getId(context, "edit_form_password")));
		this.oldPasswordInput = ((EditText)findViewById(ResourceHelper.getId(context, "edit_form_oldPassword")));
		this.newPasswordInput = ((EditText)findViewById(ResourceHelper.getId(context, "edit_form_newPassword")));
		this.voiceCaptchaView = ((YYHVoiceCaptchaView)findViewById(ResourceHelper.getId(context, "edit_form_voiceCaptcha")));
		this.captchaInput.setSendChannel(1);
		this.captchaInput.setVoiceCaptchaView(this.voiceCaptchaView);
		this.captchaInput.setCallback(this);
	}

	public boolean checkInputContents() {
		// Dispatches on useType; any value other than the five constants reports the form as
		// incomplete.
		if (this.useType == USE_TYPE_VERIFY_PHONE) {
			return canVerifyPhone();
		}
		if (this.useType == USE_TYPE_REBINDING_PHONE) {
			return canRebindPhone();
		}
		if (this.useType == USE_TYPE_BINDING_PHONE) {
			return canBindPhone();
		}
		if (this.useType == USE_TYPE_CHANGE_PWD) {
			return canChangePassword();
		}
		if (this.useType == USE_TYPE_SET_PASSWORD) {
			return canSetPassword();
		}
		return false;
	}

	public String getCaptcha() {
		return InputTextUtils.readCaptcha(this.captchaInput);
	}

	public String getNewPassword() {
		return InputTextUtils.getPassword(this.newPasswordInput);
	}

	public String getNewPhone() {
		return InputTextUtils.getPhone(this.newPhoneInput);
	}

	public String getOldPassword() {
		return InputTextUtils.getPassword(this.oldPasswordInput);
	}

	public String getOldPhone() {

		Account currentUser = AccountManager.getCurrentUser();
		String phone;
		// An empty phone and the literal text null both count as absent; in that case a toast is
		// shown on every call and null is returned.
		if ((currentUser != null) && (!TextUtils.isEmpty(currentUser.phone)) && (!currentUser.phone.equals("null"))) {
			phone = currentUser.phone;
		} else {
			GlobalUtils.showToast(this.oldPhoneText.getContext(), "获取原手机号失败");
			phone = null;
		}

		return phone;
	}

	public String getPassword() {
		return InputTextUtils.getPassword(this.passwordInput);
	}

	public String getPhone() {
		return InputTextUtils.getPhone(this.phoneInput);
	}

	@Override
	public String onGetInputAccountFromCaptcha() {
		if (this.useType == USE_TYPE_BINDING_PHONE) {
			return getPhone();
		}
		if (this.useType == USE_TYPE_REBINDING_PHONE) {
			return getNewPhone();
		}
		if (this.useType == USE_TYPE_VERIFY_PHONE) {
			return getOldPhone();
		}
		return null;
	}

	@SuppressLint("NewApi")
	public void setUseType(int useType) {
		this.useType = useType;
		// A value outside the constants changes no visibility or usage, but the text fields are
		// still cleared below.
		if (this.useType == USE_TYPE_BINDING_PHONE) {
			// Each branch sets every field, so switching types never leaves stale fields visible.
			this.phoneInput.setVisibility(View.VISIBLE);
			this.oldPhoneText.setVisibility(View.GONE);
			this.newPhoneInput.setVisibility(View.GONE);
			this.captchaInput.setVisibility(View.VISIBLE);
			this.passwordInput.setVisibility(View.GONE);
			this.oldPasswordInput.setVisibility(View.GONE);
			this.newPasswordInput.setVisibility(View.GONE);
			this.voiceCaptchaView.setVisibility(View.VISIBLE);
			// Binding and rebinding share captcha usage 4 and verifying uses 5; the two password
			// forms hide the captcha field and leave its usage as it was.
			this.captchaInput.setUsage(4);
		} else if (this.useType == USE_TYPE_REBINDING_PHONE) {
			this.phoneInput.setVisibility(View.GONE);
			this.oldPhoneText.setVisibility(View.GONE);
			this.newPhoneInput.setVisibility(View.VISIBLE);
			this.captchaInput.setVisibility(View.VISIBLE);
			this.passwordInput.setVisibility(View.GONE);
			this.oldPasswordInput.setVisibility(View.GONE);
			this.newPasswordInput.setVisibility(View.GONE);
			this.voiceCaptchaView.setVisibility(View.VISIBLE);
			this.captchaInput.setUsage(4);
		} else if (this.useType == USE_TYPE_CHANGE_PWD) {
			this.phoneInput.setVisibility(View.GONE);
			this.oldPhoneText.setVisibility(View.GONE);
			this.newPhoneInput.setVisibility(View.GONE);
			this.captchaInput.setVisibility(View.GONE);
			this.passwordInput.setVisibility(View.GONE);
			this.oldPasswordInput.setVisibility(View.VISIBLE);
			this.newPasswordInput.setVisibility(View.VISIBLE);
			this.voiceCaptchaView.setVisibility(View.GONE);
		} else if (this.useType == USE_TYPE_VERIFY_PHONE) {
			this.phoneInput.setVisibility(View.GONE);
			this.oldPhoneText.setVisibility(View.VISIBLE);
			// The stored phone is looked up now, so a missing phone shows the toast as soon as
			// this form is chosen, and the text view keeps its previous text.
			String phone = getOldPhone();
			if (phone != null) {
				// Mask the middle digits of the phone number
				try {
					// Keeps the first three and last four characters, so 12345678901 is shown as
					// 123****8901. A string shorter than four characters throws; the exception is
					// caught and the number is shown unmasked.
					phone = phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4, phone.length());
				} catch (Exception e) {
					e.printStackTrace();
				}
				this.oldPhoneText.setText(phone);
			}
			this.newPhoneInput.setVisibility(View.GONE);
			this.captchaInput.setVisibility(View.VISIBLE);
			this.passwordInput.setVisibility(View.GONE);
			this.oldPasswordInput.setVisibility(View.GONE);
			this.newPasswordInput.setVisibility(View.GONE);
			this.voiceCaptchaView.setVisibility(View.VISIBLE);
			this.captchaInput.setUsage(5);
		} else if (this.useType == USE_TYPE_SET_PASSWORD) {
			this.phoneInput.setVisibility(View.GONE);
			this.oldPhoneText.setVisibility(View.GONE);
			this.newPhoneInput.setVisibility(View.GONE);
			this.captchaInput.setVisibility(View.GONE);
			this.passwordInput.setVisibility(View.VISIBLE);
			this.oldPasswordInput.setVisibility(View.GONE);
			this.newPasswordInput.setVisibility(View.GONE);
			this.voiceCaptchaView.setVisibility(View.GONE);
		}
		// Clears every editable field on each call, so switching form types starts empty; the
		// masked phone in oldPhoneText is left as set.
		this.phoneInput.setText("");
		this.newPhoneInput.setText("");
		this.captchaInput.setText("");
		this.passwordInput.setText("");
		this.oldPasswordInput.setText("");
		this.newPasswordInput.setText("");
	}
}
