// Stands in for the Android support library's android.support.v4.view.ViewPager (see README).
package com.selrovan.android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Shows one page of its adapter at a time; no swiping. */
public class ViewPager extends FrameLayout {
	private PagerAdapter adapter;
	private int currentItem;
	private OnPageChangeListener listener;

	public ViewPager(Context context) {
		super(context);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Sets the adapter and shows its first page. */
	public void setAdapter(PagerAdapter adapter) {
		this.adapter = adapter;
		currentItem = 0;
		if (adapter != null && adapter.getCount() > 0) {
			adapter.instantiateItem(this, 0);
		}
	}

	public void setCurrentItem(int item) {
		if (adapter == null || adapter.getCount() <= 0) {
			return;
		}
		item = Math.max(0, Math.min(item, adapter.getCount() - 1));
		if (item == currentItem) {
			return;
		}
		currentItem = item;
		adapter.instantiateItem(this, item);
		if (listener != null) {
			// onPageScrollStateChanged is never called, unlike the library's pager.
			listener.onPageSelected(item);
			listener.onPageScrolled(item, 0, 0);
		}
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.listener = listener;
	}

	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}
}
