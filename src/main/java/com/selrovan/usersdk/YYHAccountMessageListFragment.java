/*
 * Shows the messages page of the account center: two radio tabs (notifications, private letters)
 * over a nested ViewPager whose two child fragments get the width and orientation passed through
 * newInstance. Radio checks and pager swipes drive each other. A swipe checks a radio through
 * selectTab; a check moves the pager, clears that tab's unread preference flag, hides its dot and
 * tells the host activity through OnUnReadCallback. The host must implement that interface, and
 * onCreate enforces this.
 */
package com.selrovan.usersdk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selrovan.android.support.v4.app.Fragment;
import com.selrovan.android.support.v4.app.FragmentActivity;
import com.selrovan.android.support.v4.view.ViewPager;
import com.yyh.sdk.YYHSDKAPI;

public class YYHAccountMessageListFragment extends YYHFragment implements OnClickListener{
	
	private ViewPager pager;
	private RadioButton notifyTab;
	private RadioButton letterTab; 
	private ImageView letterUnreadDot;
	private ImageView notifyUnreadDot;
	private int fromPage;
	private int activityWidth;
	private int orientation;
	

	//根据指定页面选取选项卡
	private void selectTab(int position){
		switch (position) {
		case 0:
			notifyTab.setChecked(true);
			break;
		case 1:
			letterTab.setChecked(true);
			break;
		}
	}
	
	//初始化参数
	private void readArguments(Bundle args,Bundle savedInstanceState){
		// Runs from onCreate, so a host that does not implement OnUnReadCallback fails as soon as
		// the fragment is created.
		if(getUnReadCallback()==null){
			throw new RuntimeException("Activity must be implements OnUnReadCallback");
		}
		//选取页面和页面宽度数据
		if(args == null){
			if(savedInstanceState!=null){
				fromPage = savedInstanceState.getInt("fromPage");
				activityWidth = savedInstanceState.getInt("activityWidth");
				// A missing orientation key falls back to the SDK's configured orientation.
				orientation = savedInstanceState.getInt("orientation",YYHSDKAPI.cpInfo.orientation);
			}
		}else{
			fromPage = args.getInt("fromPage");
			activityWidth = args.getInt("activityWidth");
			orientation = args.getInt("orientation",YYHSDKAPI.cpInfo.orientation);
		}

	}
	
	//获取需要回调处理的Activity
	private OnUnReadCallback getUnReadCallback(){
		FragmentActivity activity = getActivity();
		// Null when detached or when the host does not implement the interface, so every caller
		// must check the result.
		if(activity==null||!(activity instanceof OnUnReadCallback)){
			return null;
		}
		return (OnUnReadCallback) activity;
	}

	/**
	 * Packs the values into arguments, which Android keeps across fragment recreation, so
	 * readArguments can read them again.
	 */
	public static YYHAccountMessageListFragment newInstance(int fromPage,int activityWidth,int orientation) {
		Bundle args = new Bundle();
		args.putInt("fromPage", fromPage);
		args.putInt("activityWidth", activityWidth);
		args.putInt("orientation", orientation);
		YYHAccountMessageListFragment fragment = new YYHAccountMessageListFragment();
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
		return inflater.inflate(ResourceHelper.getLayoutId(getActivity(), "yyh_fragment_acenter_msg"), container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		pager = (ViewPager) view.findViewById(ResourceHelper.getId(getActivity(), "yyh_center_msg_pagercontainer"));
		notifyTab = (RadioButton) view.findViewById(ResourceHelper.getId(getActivity(), "yyh_center_msg_notify"));
		letterTab = (RadioButton) view.findViewById(ResourceHelper.getId(getActivity(), "yyh_center_msg_letter"));
		RadioGroup radioGroup = (RadioGroup) view.findViewById(ResourceHelper.getId(getActivity(), "yyh_center_msg_rg"));
		ImageView delete = (ImageView) view.findViewById(ResourceHelper.getId(getActivity(), "yyh_center_msg_delete"));
		letterUnreadDot = (ImageView) view.findViewById(ResourceHelper.getId(getActivity(), "yyh_center_msg_letter_unread"));
		notifyUnreadDot = (ImageView) view.findViewById(ResourceHelper.getId(getActivity(), "yyh_center_msg_notify_unread"));
		delete.setOnClickListener(this);
		//根据未读标记，更新消息记录小红点
		if(PreferenceHelper.getBoolean(getActivity(), "key_private_letter_unread", false)){
			letterUnreadDot.setVisibility(View.VISIBLE);
		}
		if(PreferenceHelper.getBoolean(getActivity(), "key_cp_notification_unread", false)){
			notifyUnreadDot.setVisibility(View.VISIBLE);
		}
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Compared against the radios' own ids, so the cleared flag, hidden dot and shown
				// page always match the checked tab.
				if(notifyTab.getId() == checkedId){
					PreferenceHelper.putBoolean(getActivity(), "key_cp_notification_unread", false);
					//隐藏小红点
					notifyUnreadDot.setVisibility(View.GONE);
					pager.setCurrentItem(0);
				}else if(letterTab.getId() == checkedId){
					PreferenceHelper.putBoolean(getActivity(), "key_private_letter_unread", false);
					//隐藏小红点
					letterUnreadDot.setVisibility(View.GONE);
					pager.setCurrentItem(1);
				}
				//去除上一级未读标记
				OnUnReadCallback callback = getUnReadCallback();
				if(callback != null){
					callback.onUnReadCallback();
				}
			}
		});
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				//选取页面回调
				selectTab(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		
		Fragment[] fragments = new Fragment[2];
		fragments[0] = YYHAccountCPNotifyListFragment.newInstance(activityWidth,orientation);
		fragments[1] = YYHAccountPrivateLetterListFragment.newInstance(activityWidth,orientation);
		
		FragmentTabAdapter adapter = new FragmentTabAdapter(
				getChildFragmentManager(), fragments);
		pager.setAdapter(adapter);
		// fromPage picks the first page shown. Both listeners are already registered, so the
		// selectTab call below goes through the check listener and clears that page's unread flag
		// if the check changes.
		pager.setCurrentItem(fromPage);
		//修改选项卡颜色
		selectTab(pager.getCurrentItem());
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == ResourceHelper.getId(getActivity(), "yyh_center_msg_delete")){
			GlobalUtils.showToast(mActivity, "删除");
		}
	}

	public interface OnUnReadCallback{
		public void onUnReadCallback();
	}
}
