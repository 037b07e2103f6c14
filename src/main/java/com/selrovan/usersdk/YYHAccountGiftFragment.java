package com.selrovan.usersdk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The gift tab of the account center. There are no gifts yet, so it only says so.
 */
public class YYHAccountGiftFragment extends YYHFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		return inflater.inflate(ResourceHelper.getLayoutId(getActivity(), "yyh_fragment_acenter_gift"), container, false);
	}
}
