package com.selrovan.usersdk;

import android.content.Context;
import android.text.TextUtils;

import com.yyh.sdk.LoginCallback;

/**
 * The logged-in user, kept in memory, and the ticket and client-login flag, kept in the
 * preferences, with the callbacks the SDK's caller handed in.
 */
public class AccountManager {
	/**
	 * This static state lives as long as the process. Only the ticket and the client-login flag
	 * survive a restart, through the preferences.
	 */
	private static Account currentUser;
	private static LoginCallback loginCallback;
	private static SwitchListener switchListener;
	private static boolean debugLogEnabled;

	/**
	 * Told when the current account changes; a newAccount of null means logged out.
	 */
	public interface SwitchListener {
		void onSwitchAccount(Account oldAccount, Account newAccount);
	}

	public static Account getCurrentUser() {
		return currentUser;
	}

	/**
	 * A user with a ticket has it kept, so the next login can use it.
	 */
	public static void setCurrentUser(Context context, Account account) {
		currentUser = account;
		// A null account, or one without a ticket, leaves the stored ticket as it was; use
		// clearAccount to drop it.
		if (account != null && !TextUtils.isEmpty(account.ticket)) {
			saveTicket(context, account.ticket);
		}
	}

	/**
	 * Logged in means a user is held in memory; a stored ticket alone does not count.
	 */
	public static boolean isLogin() {
		return currentUser != null;
	}

	public static void clearAccount(Context context) {
		currentUser = null;
		clearTicket(context);
	}

	static String getTicket(Context context) {
		return PreferenceHelper.getString(context, "yyh_ticket", null);
	}

	static void saveTicket(Context context, String ticket) {
		PreferenceHelper.putString(context, "yyh_ticket", ticket);
	}

	static void clearTicket(Context context) {
		PreferenceHelper.putString(context, "yyh_ticket", null);
	}

	static boolean isClientLoginTried(Context context) {
		return PreferenceHelper.getBoolean(context, "yyh_client_login_tried", false);
	}

	static void setClientLoginTried(Context context, boolean tried) {
		PreferenceHelper.putBoolean(context, "yyh_client_login_tried", tried);
	}

	static LoginCallback getLoginCallback() {
		return loginCallback;
	}

	public static void setLoginCallback(LoginCallback callback) {
		loginCallback = callback;
	}

	public static SwitchListener getSwitchListener() {
		return switchListener;
	}

	public static void setSwitchListener(SwitchListener listener) {
		switchListener = listener;
	}

	static boolean isDebugLogEnabled() {
		return debugLogEnabled;
	}
}
