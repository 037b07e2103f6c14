// Stands in for the Android support library's android.support.v4.app.FragmentTransaction (see README).
package com.selrovan.android.support.v4.app;

import java.util.ArrayList;

/** Collects replace operations; commit runs them at once. */
public class FragmentTransaction {
	private final FragmentManager manager;
	private final ArrayList<Object[]> ops = new ArrayList<Object[]>();

	FragmentTransaction(FragmentManager manager) {
		this.manager = manager;
	}

	public FragmentTransaction replace(int containerId, Fragment fragment) {
		ops.add(new Object[] {containerId, fragment});
		return this;
	}

	/** Runs the operations now; returns -1 (no back stack). */
	public int commit() {
		// Runs immediately; the library schedules commits asynchronously.
		for (Object[] op : ops) {
			manager.replace((Integer) op[0], (Fragment) op[1]);
		}
		ops.clear();
		return -1;
	}
}
