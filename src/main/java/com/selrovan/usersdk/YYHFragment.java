package com.selrovan.usersdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.selrovan.android.support.v4.app.Fragment;

/**
 * Base of the SDK's pages: a reply to mHttpHandler closes the progress dialog and reaches
 * handleSuccessMessage (what 1) or handleErrorMessage.
 */
public class YYHFragment extends Fragment {
	protected Activity mActivity;
	protected NotificationRequester mHttpService;
	protected Handler mHttpHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		mHttpService = NotificationRequester.getInstance(mActivity);
		// Bound to the main looper, so replies posted from any thread reach the callbacks on the
		// UI thread.
		mHttpHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Closed on every reply, success or not, before the callback runs.
				GlobalUtils.dismissLoadingDialog();
				// Any what other than 1 counts as an error.
				if (msg.what == 1) {
					handleSuccessMessage(msg);
				} else {
					handleErrorMessage(msg);
				}
			}
		};
	}

	protected void handleSuccessMessage(Message msg) {
	}

	/**
	 * By default a request that failed says so.
	 */
	protected void handleErrorMessage(Message msg) {
		GlobalUtils.showToast(mActivity, "网络错误");
	}

	void showProgressDialog(String message) {
		GlobalUtils.showLoadingDialog(message, mActivity);
	}

	void showLoginProgressDialog(String message) {
		showProgressDialog(message);
	}
}
