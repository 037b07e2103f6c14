/*
 * Reads and writes string and boolean values in the private preference file yyh_sdk of the given
 * context. Each put opens its own editor and calls apply, so later reads in this process see the
 * value at once while the write to disk happens in the background.
 */
package com.selrovan.usersdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's preferences. Putting a null string removes the key.
 */
class PreferenceHelper {

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("yyh_sdk", Context.MODE_PRIVATE);
	}

	static String getString(Context context, String key, String defValue) {
		return preferences(context).getString(key, defValue);
	}

	static void putString(Context context, String key, String value) {
		preferences(context).edit().putString(key, value).apply();
	}

	static boolean getBoolean(Context context, String key, boolean defValue) {
		return preferences(context).getBoolean(key, defValue);
	}

	static void putBoolean(Context context, String key, boolean value) {
		preferences(context).edit().putBoolean(key, value).apply();
	}
}
