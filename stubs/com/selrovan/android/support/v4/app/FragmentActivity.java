// Stands in for the Android support library's android.support.v4.app.FragmentActivity (see README).
package com.selrovan.android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
	private FragmentManager fragments;

	public FragmentManager getSupportFragmentManager() {
		if (fragments == null) {
			fragments = new FragmentManager(this, null);
		}
		return fragments;
	}

	@Override
	protected void onDestroy() {
		// Fragments are not destroyed, only views.
		if (fragments != null) {
			fragments.destroyViews();
		}
		super.onDestroy();
	}
}
