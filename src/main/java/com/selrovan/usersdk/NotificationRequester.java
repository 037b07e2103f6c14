/*
 * One shared instance maps each SDK action to a form POST on a fixed server path through
 * HttpManager.post, which runs it on a background thread. Callers pick the request id; it comes
 * back in the QueuedRequest, so one Handler can tell several replies apart. Fields whose value is
 * null are left out of the form, so a null ticket sends the request with no ticket at all.
 */
package com.selrovan.usersdk;

import android.content.Context;
import android.os.Handler;

/**
 * Every request the SDK's screens and its message service send to the account server. Each reply
 * reaches the given Handler with the given request id (see HttpManager).
 */
class NotificationRequester {
	private static NotificationRequester instance;

	/**
	 * Synchronized so that threads calling it at the same time still share one instance.
	 */
	static synchronized NotificationRequester getInstance(Context context) {
		if (instance == null) {
			instance = new NotificationRequester();
		}
		return instance;
	}

	/**
	 * Argument order differs between methods: here and in loginByTicket and switchAccount the
	 * handler follows the data, while fetchAccountList and requestBalance take the request id
	 * last, so check the signature when adding a call.
	 */
	void login(String userName, String encodedPassword, Handler handler, int requestId) {
		HttpManager.post(handler, requestId, "user/login", "userName", userName, "password", encodedPassword);
	}

	void loginByTicket(String ticket, Handler handler, int requestId) {
		HttpManager.post(handler, requestId, "user/ticketLogin", "ticket", ticket);
	}

	void register(Handler handler, int requestId, String userName, String encodedPassword) {
		HttpManager.post(handler, requestId, "user/register", "userName", userName, "password", encodedPassword);
	}

	void createQuickLoginAccount(Handler handler, int requestId) {
		// Posts an empty form body; only the path identifies the request.
		HttpManager.post(handler, requestId, "user/quickCreate");
	}

	void resetQuickLoginPassword(Handler handler, int requestId, String encodedUserName, String encodedPassword, String userName) {
		// The encoded name goes as userName and the plain one as account, so the server receives
		// both forms.
		HttpManager.post(handler, requestId, "user/quickReset", "userName", encodedUserName, "password", encodedPassword,
				"account", userName);
	}

	/**
	 * Changes the password of userName; both passwords encoded.
	 */
	void changePassword(Handler handler, int requestId, String encodedOldPassword, String encodedNewPassword, String userName) {
		HttpManager.post(handler, requestId, "user/changePassword", "oldPassword", encodedOldPassword,
				"newPassword", encodedNewPassword, "userName", userName);
	}

	/**
	 * Sets a password for the ticket's account; the password goes as typed.
	 */
	void setPassword(Handler handler, int requestId, String ticket, String password) {
		HttpManager.post(handler, requestId, "user/setPassword", "ticket", ticket, "password", password);
	}

	void sendCaptcha(Handler handler, int requestId, String phone, int channel, int usage) {
		// Numbers go as decimal text: channel 2 and usage 3 become "2" and "3".
		HttpManager.post(handler, requestId, "captcha/send", "phone", phone, "channel", String.valueOf(channel),
				"usage", String.valueOf(usage));
	}

	void verifyCaptcha(Handler handler, int requestId, String phone, int usage, String captcha) {
		HttpManager.post(handler, requestId, "captcha/verify", "phone", phone, "usage", String.valueOf(usage),
				"captcha", captcha);
	}

	/**
	 * Binds phone to the ticket's account.
	 */
	void bindPhone(Handler handler, int requestId, String ticket, String phone, String captcha) {
		// The account is named by its ticket here, not by user name as in changePassword.
		HttpManager.post(handler, requestId, "user/bindPhone", "ticket", ticket, "phone", phone, "captcha", captcha);
	}

	void fetchAccountList(Handler handler, String ticket, int requestId) {
		HttpManager.post(handler, requestId, "user/accounts", "ticket", ticket);
	}

	void switchAccount(String ticket, Handler handler, int requestId) {
		HttpManager.post(handler, requestId, "user/switch", "ticket", ticket);
	}

	void requestBalance(Handler handler, String userName, int requestId) {
		HttpManager.post(handler, requestId, "user/balance", "userName", userName);
	}

	void submitRealNameAuthentication(Handler handler, int requestId, String ticket, String phone, String name, String idcard) {
		// Phone, name and idcard pass through unchanged; any null one is dropped from the form.
		HttpManager.post(handler, requestId, "user/realName", "ticket", ticket, "phone", phone, "name", name,
				"idcard", idcard);
	}

	void resetPassword(Handler handler, int requestId, String phone, String captcha, String encodedPassword) {
		HttpManager.post(handler, requestId, "user/resetPassword", "phone", phone, "captcha", captcha,
				"password", encodedPassword);
	}

	void perfectAccount(Handler handler, int requestId, String ticket, String userName, String encodedPassword) {
		HttpManager.post(handler, requestId, "user/perfect", "ticket", ticket, "userName", userName,
				"password", encodedPassword);
	}

	void requestActivityNotification(Handler handler, int requestId, String ticket) {
		HttpManager.post(handler, requestId, "message/notifications", "ticket", ticket);
	}

	void requestPrivateLetterNotification(Handler handler, int requestId, String ticket) {
		HttpManager.post(handler, requestId, "message/letters", "ticket", ticket);
	}
}
