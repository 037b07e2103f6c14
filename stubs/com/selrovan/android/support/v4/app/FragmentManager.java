// Stands in for the Android support library's android.support.v4.app.FragmentManager (see README).
package com.selrovan.android.support.v4.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/** Hosts fragments in containers of an activity, or of a parent fragment's view. */
public class FragmentManager {
	private final FragmentActivity activity;
	private final Fragment parent;
	/** The fragment shown in each container, by container id. */
	private final Map<Integer, Fragment> shown = new LinkedHashMap<Integer, Fragment>();

	FragmentManager(FragmentActivity activity, Fragment parent) {
		this.activity = activity;
		this.parent = parent;
	}

	public FragmentTransaction beginTransaction() {
		return new FragmentTransaction(this);
	}

	/** Shows fragment in the container, in place of the fragment shown there before. */
	void replace(int containerId, Fragment fragment) {
		FragmentActivity host = parent != null ? parent.getActivity() : activity;
		View found = parent != null ? parent.view.findViewById(containerId) : host.findViewById(containerId);
		if (!(found instanceof ViewGroup)) {
			throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(containerId));
		}
		ViewGroup container = (ViewGroup) found;
		Fragment old = shown.get(containerId);
		if (old == fragment) {
			return;
		}
		if (old != null) {
			if (old.view != null) {
				container.removeView(old.view);
			}
			// The old fragment keeps its activity and is never destroyed or detached, unlike in
			// the library.
			old.performDestroyView();
		}
		fragment.activity = host;
		fragment.parent = parent;
		if (!fragment.created) {
			fragment.created = true;
			fragment.onCreate(null);
		}
		View view = fragment.onCreateView(LayoutInflater.from(host), container, null);
		fragment.view = view;
		shown.put(containerId, fragment);
		if (view != null) {
			container.addView(view);
			fragment.onViewCreated(view, null);
		}
	}

	/** Takes down the views of all fragments shown (their host goes away). */
	void destroyViews() {
		ArrayList<Fragment> list = new ArrayList<Fragment>(shown.values());
		shown.clear();
		for (Fragment f : list) {
			f.performDestroyView();
		}
	}
}
