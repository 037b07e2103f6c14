// Stands in for the Android support library's android.support.v4.app.Fragment (see README).
package com.selrovan.android.support.v4.app;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
	FragmentActivity activity;
	Fragment parent;
	View view;
	boolean created;
	private Bundle arguments;
	private FragmentManager childManager;

	public Fragment() {
	}

	public final FragmentActivity getActivity() {
		return activity;
	}

	public Bundle getArguments() {
		return arguments;
	}

	public void setArguments(Bundle args) {
		arguments = args;
	}

	public final FragmentManager getChildFragmentManager() {
		if (childManager == null) {
			childManager = new FragmentManager(null, this);
		}
		return childManager;
	}

	public final Resources getResources() {
		// A fragment with no activity throws NullPointerException here, unlike the support
		// library, which throws IllegalStateException.
		return activity.getResources();
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
	}

	public void onDestroyView() {
	}

	/** Takes down this fragment's view, its child fragments' views first. */
	void performDestroyView() {
		if (childManager != null) {
			childManager.destroyViews();
		}
		onDestroyView();
		view = null;
	}
}
