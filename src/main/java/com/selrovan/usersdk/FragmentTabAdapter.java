package com.selrovan.usersdk;

import android.view.ViewGroup;

import com.selrovan.android.support.v4.app.Fragment;
import com.selrovan.android.support.v4.app.FragmentManager;
import com.selrovan.android.support.v4.view.PagerAdapter;

/**
 * Pager adapter whose page i is fragments[i], shown by a replace transaction into the pager
 * (which therefore needs an id).
 */
public class FragmentTabAdapter extends PagerAdapter {
	private final FragmentManager fragmentManager;
	private final Fragment[] fragments;

	public FragmentTabAdapter(FragmentManager fragmentManager, Fragment[] fragments) {
		this.fragmentManager = fragmentManager;
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		return fragments.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// replace swaps out any fragment already in the container, so the pager needs an id for
		// the transaction to target.
		fragmentManager.beginTransaction().replace(container.getId(), fragments[position]).commit();
		// The fragment itself serves as the page key.
		return fragments[position];
	}
}
