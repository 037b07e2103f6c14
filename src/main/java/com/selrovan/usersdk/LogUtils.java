package com.selrovan.usersdk;

import android.util.Log;

/**
 * The SDK's log; the one-argument forms use the tag YYHSDK.
 */
class LogUtils {
	private static final String TAG = "YYHSDK";

	static void d(String msg) {
		d(TAG, msg);
	}

	static void d(String tag, String msg) {
		// Logs always; nothing here checks a debug setting.
		Log.d(tag, msg);
	}

	static void e(String msg) {
		e(TAG, msg);
	}

	static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
