/*
 * Resolves the SDK's resources by name with Resources.getIdentifier in the host app's package, so
 * they need no compiled R class. getLayoutId and getResourceId are plain aliases of getLayout and
 * getId. An unknown name gives 0, and getString and getColor pass that 0 on to framework calls
 * that then throw Resources.NotFoundException.
 */
package com.selrovan.usersdk;

import android.content.Context;

/**
 * Looks up the SDK's resources by name in the host app's package.
 */
class ResourceHelper {

	private static int lookup(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	static int getLayout(Context context, String name) {
		return lookup(context, name, "layout");
	}

	static int getLayoutId(Context context, String name) {
		return getLayout(context, name);
	}

	static int getId(Context context, String name) {
		return lookup(context, name, "id");
	}

	static int getResourceId(Context context, String name) {
		return getId(context, name);
	}

	static String getString(Context context, String name) {
		return context.getString(lookup(context, name, "string"));
	}

	static int getColor(Context context, String name) {
		return context.getResources().getColor(lookup(context, name, "color"));
	}

	static int getDrawableId(Context context, String name) {
		return lookup(context, name, "drawable");
	}

	static int getStyle(Context context, String name) {
		return lookup(context, name, "style");
	}
}
