/*
 * Reads the channel from the application's meta-data, falling back to "default" when the key is
 * absent or the package info cannot be read.
 */
package com.selrovan.usersdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The distribution channel: the app's meta-data YYH_CHANNEL, or "default" without it.
 */
class ChannelUtils {

	static String getChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get("YYH_CHANNEL") != null) {
				// Meta-data may hold a number as well as text; valueOf turns, for example, 1001
				// into "1001".
				return String.valueOf(info.metaData.get("YYH_CHANNEL"));
			}
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.e("ChannelUtils", "no package info: " + e);
		}
		return "default";
	}
}
