package com.yyh.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.selrovan.usersdk.Account;
import com.selrovan.usersdk.AccountManager;
import com.selrovan.usersdk.PayCallback;
import com.selrovan.usersdk.YYHAccountCenterActivity;
import com.selrovan.usersdk.YYHLogUtils;
import com.selrovan.usersdk.YYHLoginActivity;
import com.selrovan.usersdk.YYHPayUtils;

/**
 * The SDK's public entry: the game, through its channel SDK, initialises it, logs in, opens the
 * account center, pays and logs out here.
 */
public class YYHSDKAPI {
	/**
	 * This is null until init. login and openAccountCenter read its orientation, so init must run
	 * first.
	 */
	public static CPInfo cpInfo;
	public static int sdkType = 1;
	private static Context context;

	/**
	 * Keeps the game's settings, records the init log and sends the logs kept while offline.
	 */
	public static void init(Activity activity, CPInfo info) {
		cpInfo = info;
		// The application context is kept so logout still works after this activity is gone.
		context = activity.getApplicationContext();
		YYHLogUtils.recordInitLog(activity);
		YYHLogUtils.sendLogServer(activity);
	}

	public static void login(Activity activity, LoginCallback callback) {
		// The callback is stored before the screen launches, so the screen can report to it.
		AccountManager.setLoginCallback(callback);
		YYHLoginActivity.launch(activity, cpInfo.orientation);
	}

	public static void openAccountCenter(Activity activity) {
		Intent intent = new Intent(activity, YYHAccountCenterActivity.class);
		intent.putExtra("orientation", cpInfo.orientation);
		activity.startActivity(intent);
	}

	public static void pay(Activity activity, String productName, String amount, String custom, PayCallback callback) {
		YYHPayUtils.pay(activity, productName, amount, custom, callback);
	}

	/**
	 * Forgets the user and the ticket; the switch listener hears of a switch to no account.
	 */
	public static void logout() {
		// The old account is read before clearing, so the listener hears who was logged out.
		Account oldAccount = AccountManager.getCurrentUser();
		AccountManager.clearAccount(context);
		if (AccountManager.getSwitchListener() != null) {
			AccountManager.getSwitchListener().onSwitchAccount(oldAccount, null);
		}
	}

	public static void setSwitchListener(AccountManager.SwitchListener listener) {
		AccountManager.setSwitchListener(listener);
	}
}
