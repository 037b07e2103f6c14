// Stands in for the Android support library's android.support.v4.view.PagerAdapter (see README).
package com.selrovan.android.support.v4.view;

import android.view.ViewGroup;

public abstract class PagerAdapter {
	public abstract int getCount();

	/** Shows page position in container (the pager), in place of the page shown before; returns the page. */
	public abstract Object instantiateItem(ViewGroup container, int position);
}
