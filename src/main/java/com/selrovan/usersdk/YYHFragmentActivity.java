/*
 * Base activity for the SDK's screens: onCreate fetches the shared NotificationRequester, and a
 * subclass must call initHttpHandler before it passes mHttpHandler to a request, because the
 * handler stays null until then. Replies are handled on the main thread; the loading dialog is
 * closed first, then what 1 goes to handleSuccessMessage and every other value to
 * handleErrorMessage.
 */
package com.selrovan.usersdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.selrovan.android.support.v4.app.FragmentActivity;

/**
 * Base of the SDK's screens: after initHttpHandler, a reply to mHttpHandler closes the progress
 * dialog and reaches handleSuccessMessage (what 1) or handleErrorMessage.
 */
public abstract class YYHFragmentActivity extends FragmentActivity {
	protected NotificationRequester mHttpService;
	protected Handler mHttpHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHttpService = NotificationRequester.getInstance(this);
	}

	protected void initHttpHandler() {
		mHttpHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				GlobalUtils.dismissLoadingDialog();
				if (msg.what == 1) {
					handleSuccessMessage(msg);
				} else {
					handleErrorMessage(msg);
				}
			}
		};
	}

	public abstract void handleSuccessMessage(Message msg);

	public abstract void handleErrorMessage(Message msg);

	protected void showLoginDialog(String message) {
		GlobalUtils.showLoadingDialog(message, this);
	}
}
