package com.yyh.sdk;

import android.app.Activity;

import com.selrovan.usersdk.Account;
import com.selrovan.usersdk.ErrorMsg;

/**
 * The result of YYHSDKAPI.login: exactly one of these is called for each login screen.
 */
public interface LoginCallback {
	void onLoginSuccess(Activity activity, Account account);

	void onLoginError(Activity activity, ErrorMsg errorMsg);

	/**
	 * Cancel carries no activity and no account, only the fact of closing.
	 */
	void onLoginCancel();
}
