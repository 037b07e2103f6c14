/*
 * Lists private letters from NotifyStore in a ListView and shows a placeholder text when there are
 * none. A tap marks a letter read, saves it and opens a detail dialog. A long press opens a small
 * popup near the row, and tapping it deletes the letter from both the store and the adapter.
 * readArguments supplies the width and orientation used for the popup position and the dialog.
 */
package com.selrovan.usersdk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yyh.sdk.YYHSDKAPI;

import java.util.ArrayList;
import java.util.List;

public class YYHAccountPrivateLetterListFragment extends YYHFragment implements
		PrivateLetterAdapter.PrivateLetterListener {
	private ListView listView;
	private PrivateLetterAdapter adapter;
	private TextView emptyView;
	//页面显示方向
	private int orientation;
	private int activityWidth;

	/**
	 * deletePrivateLetter returns a count, and zero means nothing was removed, so the list stays
	 * unchanged. Removing the last row makes refreshList switch to the placeholder.
	 */
	private void deleteLetter(PrivateLetter letter) {
		int count = NotifyStore.getInstance(mActivity).deletePrivateLetter(letter);
		if (count != 0) {
			GlobalUtils.showToast(mActivity, "删除成功");
			adapter.remove(letter);
			refreshList();
		} else {
			GlobalUtils.showToast(mActivity, "删除失败");
		}

	}
	
	//初始化参数
	private void readArguments(Bundle args,Bundle savedInstanceState){
		//选取页面宽度和方向数据
		if(args == null){
			if(savedInstanceState!=null){
				activityWidth = savedInstanceState.getInt("activityWidth");
				orientation = savedInstanceState.getInt("orientation",YYHSDKAPI.cpInfo.orientation);
			}
		}else{
			activityWidth = args.getInt("activityWidth");
			orientation = args.getInt("orientation",YYHSDKAPI.cpInfo.orientation);
		}

	}

	private void loadLetters() {
		List<PrivateLetter> letters = NotifyStore.getInstance(mActivity).getPrivateLetters();
		// && binds tighter than ||, so 29 demo letters replace the data when the store returns
		// null, or when it returns an empty list in the demo app.
		if (letters == null || letters.size() == 0
				&& GlobalUtils.isDemoApp(getActivity())) {
			letters = new ArrayList<PrivateLetter>();
			for (int i = 0; i < 29; i++) {
				PrivateLetter letter = PrivateLetter.createDemo(i);
				letters.add(letter);
			}
		}
		adapter = new PrivateLetterAdapter(letters, this);
		refreshList();
	}

	private void refreshList() {
		// A null or empty adapter detaches the list and shows the placeholder; otherwise the list
		// is shown and the placeholder text cleared and hidden.
		if (adapter != null && adapter.getCount() > 0) {
			listView.setAdapter(adapter);
			listView.setVisibility(View.VISIBLE);
			emptyView.setText(null);
			emptyView.setVisibility(View.GONE);
		} else {
			listView.setAdapter(null);
			listView.setVisibility(View.GONE);
			emptyView.setText("暂无私信哦~");
			emptyView.setVisibility(View.VISIBLE);
		}
	}


	public static YYHAccountPrivateLetterListFragment newInstance(int activityWidth,int orientation) {
		Bundle args = new Bundle();
		args.putInt("activityWidth", activityWidth);
		args.putInt("orientation", orientation);
		YYHAccountPrivateLetterListFragment fragment = new YYHAccountPrivateLetterListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readArguments(getArguments(),savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(ResourceHelper.getLayoutId(getActivity(),
				"yyh_fragment_acenter_msg_notify"), container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView = (ListView) view.findViewById(ResourceHelper.getId(getActivity(),
				"yyh_lv_center_msg_nofity"));
		emptyView = (TextView) view.findViewById(ResourceHelper.getId(
				getActivity(), "yyh_empty"));
		loadLetters();
	}

	@Override
	public void onClickPrivateLetter(int position, PrivateLetter letter) {
		// 标记为已读
		if(letter.readState != 1){
			letter.readState = 1;
			adapter.notifyDataSetChanged();
			NotifyStore.getInstance(mActivity).updatePrivateLetter(letter);
		}
		
		NotifyDetailDialog detail = new NotifyDetailDialog(mActivity,
				10200,orientation);
		detail.setTitle(letter.title).setContent(letter.content).setTime(letter.time).show();
	}

	@Override
	public void onLongClickPrivateLetter(final int position,
			final PrivateLetter letter, final View parent) {
		// Popup size is fixed in dp at 100 by 40, converted to pixels for this screen.
		int w = GlobalUtils.dpToPx(mActivity, 100);
		int h = GlobalUtils.dpToPx(mActivity, 40);
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		View view = inflater.inflate(
				ResourceHelper.getLayoutId(getActivity(), "yyh_widget_popup"), null);
		// The fourth argument makes the popup focusable.
		final PopupWindow pop = new PopupWindow(view, w, h, true);
		pop.setTouchable(true);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteLetter(letter);
				pop.dismiss();
			}
		});
		pop.setBackgroundDrawable(getResources().getDrawable(
				ResourceHelper.getDrawableId(getActivity(), "yyh_trans_bg")));

		// The x offset from the row's left edge is half of activityWidth minus 30 dp minus the
		// popup width; at density 2 with width 900 that is (900 - 60 - 200) / 2 = 320 px. The y
		// offset is minus 35 dp minus the height, -70 - 80 = -150 px, which lifts the popup up
		// from below the row.
		int xoffset = (activityWidth
				- GlobalUtils.dpToPx(mActivity, 30) - w) / 2;
		int yoffset = GlobalUtils.dpToPx(mActivity,-35)-h;
		pop.showAsDropDown(parent, xoffset, yoffset);
	}
}
