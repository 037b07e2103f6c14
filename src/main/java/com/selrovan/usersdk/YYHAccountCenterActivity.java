/*
 * Shows the account center screen: a header with avatar, name, account and balance, and a
 * three-page ViewPager (account, gift, messages) with tab labels and a sliding cursor image under
 * them. onCreate checks the login state and reads the intent extras first. initViews then measures
 * the window width and wires the tabs and pager, and initPages builds the fragments, shows the
 * user and requests the balance. The balance reply comes back in handleSuccessMessage under
 * request id 218. The activity also receives callbacks from the account fragment (exit, update)
 * and the message fragment (unread flags), and the paying flag stops a second recharge from
 * starting.
 */
package com.selrovan.usersdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrovan.android.support.v4.app.Fragment;
import com.selrovan.android.support.v4.view.ViewPager;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.iapppay.interfaces.authentactor.AccountBean;
import com.iapppay.interfaces.callback.IPayRechargeCallback;
import com.yyh.sdk.YYHSDKAPI;

import java.util.Locale;

public class YYHAccountCenterActivity extends YYHFragmentActivity implements
		OnClickListener, YYHAccountAccountFragment.AccountCallback, YYHAccountMessageListFragment.OnUnReadCallback {
	private ViewPager pagerContainer;
	private ImageView cursorView;
	private int activityWidth;
	/**
	 * Left inset in pixels that centers the cursor image inside one third of activityWidth; it is
	 * set at the end of initViews and added to every cursor translation.
	 */
	private float cursorOffset;
	private ImageView msgUnreadDot;
	private TextView[] tabViews;
	private int startPage;
	private int msgFromPage;
	//页面显示方向
	private int orientation;
	
	private WidgetCircleImageView avatarView;
	private TextView nicknameView;
	private TextView accountView;
	private TextView balanceView;
	
	/**
	 * True while a recharge started by startPayYYHDou is running; only the recharge callback
	 * clears it, so taps before the result are ignored.
	 */
	private boolean paying;
	/**
	 * Static, so one Volley queue built from the application context is reused by every instance
	 * and every showAccountInfo call.
	 */
	private static RequestQueue queue;

	/**
	 * Returns false when not logged in, or when the stored login id is 0 or the key is empty. Only
	 * after both checks pass are startPage, msgFromPage and orientation read, with defaults 0, 0
	 * and portrait.
	 */
	private boolean checkLoginAndReadArgs(){
		if(!AccountManager.isLogin()){
			return false;
		}
		//登录信息检测
		int loginId = GlobalUtils.getLoginId();
		String loginKey = GlobalUtils.getLoginKey();
		if(loginId==0||TextUtils.isEmpty(loginKey)){
			return false;
		}
		//读取参数
		startPage = getIntent().getIntExtra("startPage", 0);
		msgFromPage = getIntent().getIntExtra("msgFromPage", 0);
		orientation = getIntent().getIntExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		return true;
	}

	private void initViews() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		//设置屏幕方向
		GlobalUtils.setScreenOrientation(this, orientation);
		setContentView(ResourceHelper.getLayoutId(getBaseContext(),
				"yyh_activity_accountcenter"));
		// The height factor differs by orientation, 0.7 in landscape and 0.9 otherwise; only the
		// resulting width is kept, and it drives the cursor math and is passed to the message
		// fragment.
		if(orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
			activityWidth = GlobalUtils.applyDialogSize(this, 0.9, 0.7).width;
		}else{
			activityWidth = GlobalUtils.applyDialogSize(this, 0.9, 0.9).width;
		}
		
		pagerContainer = (ViewPager) findViewById(ResourceHelper.getId(
				getBaseContext(), "yyh_center_pagercontainer"));

		ImageView btnClose = (ImageView) findViewById(ResourceHelper.getId(
				getBaseContext(), "iv_close"));
		avatarView = (WidgetCircleImageView) findViewById(ResourceHelper.getId(getBaseContext(),"niv_icon"));
		Button btnCharge = (Button) findViewById(ResourceHelper.getId(getBaseContext(),"yyh_btn_chongzhi"));
		nicknameView = (TextView) findViewById(ResourceHelper.getId(
				getBaseContext(), "yyh_tv_nickname"));
		accountView = (TextView) findViewById(ResourceHelper.getId(getBaseContext(),
				"yyh_tv_account"));
		balanceView = (TextView) findViewById(ResourceHelper.getId(getBaseContext(),
				"yyh_tv_sum"));
		msgUnreadDot = (ImageView) findViewById(ResourceHelper.getId(getBaseContext(),
				"yyh_center_msg_unread"));

		tabViews = new TextView[3];
		tabViews[0] = (TextView) findViewById(ResourceHelper.getId(getBaseContext(),
				"yyh_center_tv_account"));
		tabViews[1] = (TextView) findViewById(ResourceHelper.getId(getBaseContext(),
				"yyh_center_tv_gift"));
		tabViews[2] = (TextView) findViewById(ResourceHelper.getId(getBaseContext(),
				"yyh_center_tv_msg"));
		cursorView = (ImageView) findViewById(ResourceHelper.getId(getBaseContext(),
				"yyh_center_cursor"));

		// All tabs start unselected; updateCurrentTab in initPages later highlights the starting
		// tab.
		for (TextView tv : tabViews) {
			tv.setTextColor(ResourceHelper.getColor(getBaseContext(),
					"yyh_center_unselected"));
		}

		for (int i = 0; i < tabViews.length; i++) {
			final int index = i;
			tabViews[i].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Highlights the tab and moves the cursor at once; setCurrentItem then fires
					// onPageSelected, which repaints the colours again without touching the
					// cursor.
					updateCurrentTab(index, true);
					pagerContainer.setCurrentItem(index);
				}
			});
		}

		btnClose.setOnClickListener(this);
		btnCharge.setOnClickListener(this);

		pagerContainer
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {
						updateCursor(position, positionOffsetPixels);
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}

					@Override
					public void onPageSelected(int position) {
						updateCurrentTab(position, false);
					}

					private void updateCursor(final int position,
							final int positionOffsetPixels) {
						Matrix matrix = new Matrix();
						// Cursor x is the inset plus one integer third of activityWidth per full
						// page plus a third of the pager's scroll pixels. For example, with inset
						// 120, width 900, position 1 and 150 px scrolled, x = 120 + 300 + 50 =
						// 470.
						matrix.postTranslate(cursorOffset + (activityWidth / 3)
								* position + positionOffsetPixels / 3, 0);
						cursorView.setImageMatrix(matrix);
					}
				});

		int cursorw = getResources().getDrawable(ResourceHelper.getDrawableId(getBaseContext(), "yyh_cursor")).getIntrinsicWidth();
		// Must be computed before any cursor translation; for example, width 900 and a 60 px
		// cursor give (300 - 60) / 2 = 120.
		cursorOffset = (activityWidth / 3 - (float) cursorw) / 2;
		updateUnreadDot();
	}
	
	/**
	 * The messages-tab dot shows while either the private-letter or the notification unread
	 * preference flag is set. The message fragment clears those flags and then calls
	 * onUnReadCallback, which reruns this.
	 */
	private void updateUnreadDot(){
		if(PreferenceHelper.getBoolean(getBaseContext(), "key_private_letter_unread", false)
				||PreferenceHelper.getBoolean(getBaseContext(), "key_cp_notification_unread", false)){
			msgUnreadDot.setVisibility(View.VISIBLE);
		}else{
			msgUnreadDot.setVisibility(View.GONE);
		}
	}

	/**
	 * Paints the tab at index as selected and the rest as unselected; an index outside 0..2 leaves
	 * all three unselected. With updateCursor the cursor jumps straight to the tab, e.g. index 2
	 * with inset 120 and width 900 gives 120 + 600 = 720.
	 */
	protected void updateCurrentTab(int index, boolean updateCursor) {
		for (int i=0;i<tabViews.length;i++) {
			if (i == index) {
				tabViews[i].setTextColor(ResourceHelper.getColor(getBaseContext(),
						"yyh_center_selected"));
				tabViews[i].invalidate();
			} else {
				tabViews[i].setTextColor(ResourceHelper.getColor(getBaseContext(),
						"yyh_center_unselected"));
				tabViews[i].invalidate();
			}
		}
		if (updateCursor) {
			Matrix matrix = new Matrix();
			matrix.postTranslate(cursorOffset + (activityWidth / 3) * index, 0);
			cursorView.setImageMatrix(matrix);
		}
	}

	private void initPages() {
		//初始化子页面通信handler
		initHttpHandler();
		
		Fragment[] fragments = new Fragment[3];
		fragments[0] = YYHAccountAccountFragment.newInstance(orientation);
		fragments[1] = new YYHAccountGiftFragment();
		// Receives activityWidth, so initViews must already have run.
		fragments[2] = YYHAccountMessageListFragment.newInstance(msgFromPage,activityWidth,orientation);
		
		FragmentTabAdapter adapter = new FragmentTabAdapter(
				getSupportFragmentManager(), fragments);
		pagerContainer.setAdapter(adapter);
		pagerContainer.setCurrentItem(startPage);
		// Syncs the tab row and cursor to startPage immediately instead of waiting for a scroll
		// callback.
		updateCurrentTab(startPage, true);
		
		//展示基本信息
		Account account = AccountManager.getCurrentUser();
		showAccountInfo(account);
		//刷新余额
		mHttpService.requestBalance(mHttpHandler,account.userName, 218);
	}

	/**
	 * Creates a new image cache on every call, including each onAccountUpdate; the Volley queue
	 * is made once and shared.
	 */
	private void showAccountInfo(Account account) {
		if (queue == null) {
			queue = Volley.newRequestQueue(getApplicationContext());
		}
		AvatarImageCache cache = new AvatarImageCache();
		ImageLoader loader = new ImageLoader(queue, cache);
		// 初始化显示
		// 优先显示昵称
		String nickname;
		// TextUtils.isEmpty treats null and "" alike, so either one falls back to openName.
		if (TextUtils.isEmpty(account.nickName)) {
			nickname = account.openName;
		} else {
			nickname = account.nickName;
		}
		nicknameView.setText(nickname);
		accountView.setText(account.userName);
		// Only URLs starting with "http" (which includes https) are loaded; any other value leaves
		// the avatar as the layout sets it.
		if (account.avatarUrl.startsWith("http")) {
			avatarView.setImageUrl(account.avatarUrl, loader);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//校验登录信息
		if(!checkLoginAndReadArgs()){
			finish();
		}else{
			//初始化基本视图
			initViews();
			//初始化ViewPager
			initPages();
		}
	}

	@Override
	public void handleErrorMessage(Message msg) {
	}

	@Override
	public void handleSuccessMessage(Message msg) {
		HttpManager.QueuedRequest request = (HttpManager.QueuedRequest) msg.obj;
		switch (request.requestId) {
		case 218:
			BalanceResponse balance = ResponseParser
					.parseBalance((String) request.result);
			// Only status 1 updates the text; other statuses leave the previously shown balance in
			// place.
			if (balance.status == 1) {
				// The balance times ten is rounded to two decimals and parsed back, so trailing
				// zeros drop. For example, 1.5 gives "15.00", then 15.0, shown as 余额：15.0豆.
				String bdouble = String.format(Locale.US,
						"%.2f", balance.balance * 10.0);
				balanceView.setText("余额："
						+ Double.parseDouble(bdouble) + "豆");
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onAccountExit() {
		// Logs out through the SDK before finishing, so the screen closes only after the session
		// is ended.
		YYHSDKAPI.logout();
		GlobalUtils.showToast(getBaseContext(), "帐号退出");
		finish();
	}

	@Override
	public void onAccountUpdate() {
		Account account = AccountManager.getCurrentUser();
		showAccountInfo(account);
		// Refreshes the header and balance the same way initPages does, reusing request id 218.
		mHttpService.requestBalance(mHttpHandler,account.userName, 218);
	}

	@Override
	public void onUnReadCallback() {
		updateUnreadDot();
		Intent intent = new Intent("com.selrovan.usersdk.ACTION_READED");
		sendBroadcast(intent);
	}
	
	@Override
	public void onClick(View v) {
		// Ids are looked up through ResourceHelper by the same names used in initViews, so
		// renaming a view id requires changing both places.
		if (v.getId() == ResourceHelper.getId(getBaseContext(), "yyh_btn_chongzhi")) {
			startPayYYHDou(this);
		}else if(v.getId() == ResourceHelper.getId(getBaseContext(), "iv_close")){
			finish();
		}
		
	}

	public  void startPayYYHDou(final Activity context){
		if(paying){
			return;
		}
		Account currentUser = AccountManager.getCurrentUser();
		String loginName = currentUser.userName;
		String userID = currentUser.userId+"";
		
		AccountBean aBean = new AccountBean();
		// The bean is filled and the recharge started only with a non-empty login name; otherwise
		// the user is asked to log in and paying stays false.
		if(!TextUtils.isEmpty(loginName)&&!TextUtils.isEmpty(userID)){
			aBean.setLoginName(loginName);
			aBean.setUserID(userID);
			
			paying = true;
			YYHPayUtils.startRecharge(context,aBean, new IPayRechargeCallback() {	
				@Override
				public void onRechargeResult(int resultCode, String resultMsg,
						String orderId) {
					// Cleared whatever the result code, so charging can be started again after any
					// outcome.
					paying = false;
				}
			});
		}else{
			GlobalUtils.showToast(context, "请先登录");
		}
	}
}
