/*
 * Hosts the SDK login flow in a full-screen window and swaps fragments for normal login,
 * registration, password retrieval, fast login, account completion and authentication in one
 * content container. onCreate checks the login callback and keys, sets up the window, and then
 * tries, in order, a stored ticket (request 257), the app store client (whose returned ticket
 * becomes request 258), an update prompt for an outdated client, or the normal login page. Every
 * successful login, whether by ticket or from a fragment, passes through handleLoginAccount. That
 * method stores the user and may route to the completion or authentication page before
 * finishWithSuccess reports to the callback. Failure and cancel paths clear the current user.
 */
package com.selrovan.usersdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.yyh.sdk.LoginCallback;

public class YYHLoginActivity extends YYHFragmentActivity implements
		YYHAuthenticationFragment.AuthenticationCallback, YYHGsouLoginFragment.GsouLoginCallback,
		YYHNormalLoginFragment.NormalLoginListener, YYHPerfectGsouAccountFragment.PerfectAccountListener,
		YYHRegisterFragment.RegisterListener, YYHRetrievePasswordFragment.RetrievePasswordListener,
		AppStoreClient.AppStoreListener {
	
	/**
	 * 页面状态
	 */
	private enum LoginPage{
		/**
		 * The page being shown; onBackPressed uses it to decide whether back is ignored or returns
		 * to normal login.
		 */
		NORMAL_LOGIN, REGISTER, RETRIEVE_PASSWORD, FAST_LOGIN, PERFECT_GSOU_ACCOUNT,AUTHENTICATION
	}
	
	/**
	 * Set in checkLoginParams, which throws when none is registered, so it is non-null once
	 * onCreate gets past that check.
	 */
	private LoginCallback loginCallback;
	/**
	 * Created again on each dispatchLogin; a null value sends the flow to the outdated-client or
	 * normal-login branches.
	 */
	private AppStoreClient appStoreClient;
	private LoginPage currentPage = LoginPage.NORMAL_LOGIN;
	
	/**
	 * Taken from the launch intent (default 1), passed to every fragment; 0 selects the capped
	 * dialog size in setupWindow.
	 */
	private int orientation;
	
	/**
	 * Each fragment is created on its first showPage and reused on later visits.
	 */
	private YYHNormalLoginFragment normalLoginFragment;
	private YYHRegisterFragment registerFragment;
	private YYHRetrievePasswordFragment retrievePasswordFragment;
	private YYHGsouLoginFragment gsouLoginFragment;
	private YYHPerfectGsouAccountFragment perfectAccountFragment;
	private YYHAuthenticationFragment authenticationFragment;
	
	/**
	 * 显示欢迎信息
	 * @param activity
	 * @param account
	 */
	@SuppressLint("InflateParams")
	private void showWelcomeToast(Activity activity, Account account){
		// Falls back to openName when no nickname is set.
		String nickName = TextUtils.isEmpty(account.nickName)?account.openName:account.nickName;
		//昵称最大12个字符，超过后截取子串
		if(nickName.length()>12){
			// For example, a 15-character name becomes its first 11 characters plus "..", 13
			// characters in all.
			nickName = nickName.substring(0, 11)+"..";
		}
		View toastLayout = LayoutInflater.from(activity).inflate(ResourceHelper.getLayout(getBaseContext(), "yyh_dialog_progress"), null);
		TextView textView = (TextView) toastLayout.findViewById(ResourceHelper.getId(getBaseContext(), "yyh_dialog_msg"));
		textView.setText(String.format("%1$s\n欢迎回来", nickName));

		Toast welcomeToast = new Toast(activity);
		welcomeToast.setDuration(Toast.LENGTH_LONG);
		// Offset from the top is 80dp minus the status bar height.
		welcomeToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
				GlobalUtils.dpToPx(activity, 80) - GlobalUtils.getStatusBarHeight(activity));
		welcomeToast.setView(toastLayout);
		welcomeToast.show();
	}
	
	/**
	 * 处理登录成功的帐号
	 * @param account
	 */
	private void handleLoginAccount(Account account){
		// The user is stored first; YYHMessageService reads it through
		// AccountManager.getCurrentUser when it starts.
		AccountManager.setCurrentUser(getBaseContext(), account);
		releaseServices();
		//启动消息中心服务
		try {
			// A failure to start the message service is printed and does not stop the login.
			NotificationHandler.startMessageService(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//判断是否需要完善帐号
		if (account.needsPerfectAccount()) {
			// The completion page comes first; both its success and cancel call finishWithSuccess,
			// so the authentication check is not reached on that path.
			showPage(LoginPage.PERFECT_GSOU_ACCOUNT);
		}else{
			LogUtils.d("YYHLoginActivity","account isForce:"+account.isForce+", isRealName:"+account.isRealNameAuthentication());
			//如果用户未填写身份证信息，需要进入下一个页面
			if(account.needsAuthentication()){
				showPage(LoginPage.AUTHENTICATION);
			}else{
				finishWithSuccess();
			}
		}
	}
	
	/**
	 * 显示登录失败信息
	 * @param msg
	 */
	private void reportLoginError(ErrorMsg msg){
		if(loginCallback!=null){
			loginCallback.onLoginError(this, msg);
		}
		// The current user is cleared after the callback has been told.
		AccountManager.setCurrentUser(getBaseContext(), null);
	}
	
	private void showPage(LoginPage page){
		currentPage = page;
		YYHFragment fragmentToShow = null;
		switch (currentPage) {
		case NORMAL_LOGIN:
			if (normalLoginFragment==null) {
				normalLoginFragment = YYHNormalLoginFragment.newInstance(orientation);
			}
			fragmentToShow = normalLoginFragment;
			break;
		case REGISTER:
			if (registerFragment==null) {
				registerFragment = YYHRegisterFragment.newInstance(orientation);
			}
			fragmentToShow = registerFragment;
			break;
		case RETRIEVE_PASSWORD:
			if(retrievePasswordFragment==null){
				retrievePasswordFragment = YYHRetrievePasswordFragment.newInstance(orientation);
			}
			fragmentToShow = retrievePasswordFragment;
			break;
		case FAST_LOGIN:
			if(gsouLoginFragment==null){
				gsouLoginFragment = YYHGsouLoginFragment.newInstance(orientation);
			}
			fragmentToShow = gsouLoginFragment;
			break;
		case PERFECT_GSOU_ACCOUNT:
			if(perfectAccountFragment==null){
				perfectAccountFragment = YYHPerfectGsouAccountFragment.newInstance(orientation);
			}
			fragmentToShow = perfectAccountFragment;
			break;
		case AUTHENTICATION:
			if(authenticationFragment==null){
				authenticationFragment = YYHAuthenticationFragment.newInstance(orientation);
			}
			fragmentToShow = authenticationFragment;
			break;
		}
		// fragmentToShow is never null here, because every LoginPage constant has a case above.
		getSupportFragmentManager()
			.beginTransaction()
			.replace(ResourceHelper.getId(getBaseContext(), "content"), fragmentToShow)
			.commit();
	}
	
	/**
	 * 向服务器申请登录
	 */
	private void requestLogin(String ticket, int requestId){
		// The server reply comes back in handleSuccessMessage or handleErrorMessage, matched by
		// requestId (257 for a stored ticket, 258 for a client ticket).
		showLoginDialog("登录中...");
		//向服务端申请登录
		mHttpService.loginByTicket(ticket, mHttpHandler, requestId);
	}
	
	/**
	 * 检查必须的登录参数
	 */
	private boolean checkLoginParams(){
		loginCallback = AccountManager.getLoginCallback();
		if (loginCallback == null) {
			// A missing callback is thrown rather than reported, since no callback exists to
			// receive the error.
			throw new IllegalArgumentException("请设置登录回调");
		}
		// Both key checks report code 201; returning false makes onCreate finish the activity.
		if (GlobalUtils.getLoginId()<=0) {
			loginCallback.onLoginError(this, new ErrorMsg(201, "loginId参数错误"));
			return false;
		}
		if (TextUtils.isEmpty(GlobalUtils.getLoginKey())) {
			loginCallback.onLoginError(this, new ErrorMsg(201, "loginKey错误"));
			return false;
		}
		// Read only after validation passes, before setupWindow and the fragments use it.
		orientation = getIntent().getIntExtra("orientation", 1);
		return true;
	}
	
	/**
	 * 设置窗口
	 */
	@SuppressLint("InlinedApi")
	private void setupWindow(){
		//全屏
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		GlobalUtils.setScreenOrientation(this, orientation);
		setContentView(ResourceHelper.getLayout(getBaseContext(), "yyh_activity_login"));
		// Orientation 0 uses the capped dialog size; any other value uses the default dialog
		// width.
		if (orientation==0) {
			GlobalUtils.applyDialogSizeCapped(this, 0.9, 0.7, 325, 550);
		}else {
			GlobalUtils.applyDefaultDialogWidth(this);
		}
	}
	
	/**
	 * 开始登录流程
	 */
	private void startLoginFlow(){
		// The HTTP handler must exist before dispatchLogin, because the ticket branch sends a
		// request at once.
		initHttpHandler();
		dispatchLogin();
	}
	
	/**
	 * 完成登录
	 */
	private void finishWithSuccess(){
		// Relies on handleLoginAccount having stored the user, which is then passed to the
		// callback.
		showWelcomeToast(this, AccountManager.getCurrentUser());
		if(loginCallback!=null){
			// The login record is written only when a callback exists, after the callback has been
			// told.
			loginCallback.onLoginSuccess(this, AccountManager.getCurrentUser());
			//记录登录成功时的Log
			YYHLogUtils.recordLoginLog(this);
		}
		finish();
	}
	
	/**
	 * 取消登录
	 */
	private void finishWithCancel(){
		if(loginCallback!=null){
			loginCallback.onLoginCancel();
		}
		AccountManager.setCurrentUser(getBaseContext(), null);
		finish();
	}
	
	private void releaseServices(){
		// 释放服务
		ServiceConnector.getInstance(this).disconnect();
		ServiceConnector.getInstance(this).release();
	}
	
	/**
	 * 启动
	 * @param orientation
	 */
	public static void launch(Context context, int orientation) {
		// The orientation extra set here is what checkLoginParams reads back.
		Intent intent = new Intent(context, YYHLoginActivity.class);
		intent.putExtra("orientation", orientation);
		context.startActivity(intent);
	}
	
	/**
	 * 开始登陆流程
	 */
	public void dispatchLogin(){
		//判断票据
		String ticket = AccountManager.getTicket(getBaseContext());
		// Logs only whether a ticket exists, never its value.
		LogUtils.e("YYHLoginActivity", "ticket is : " + (TextUtils.isEmpty(ticket) ? "empty" : "present"));
		appStoreClient = AppStoreClient.create(getBaseContext(), this);
		// The order is stored ticket first, then the installed client, then an outdated client,
		// then the normal login page.
		if (!TextUtils.isEmpty(ticket)) {
			//票据登录
			requestLogin(ticket, 257);
		}else if(appStoreClient!=null){
			//发送消息给应用汇客户端获取用户信息
			boolean tried = AccountManager.isClientLoginTried(getBaseContext());
			// When the client cannot be started, the error is reported and the activity closes.
			if (!appStoreClient.startLogin(this, tried)) {
				reportLoginError(new ErrorMsg("无法启动应用汇客户端，请重试"));
				finish();
			}
		}else if(AppStoreClient.isOutdated(getBaseContext())){
			//版本过老，提示升级
			UpdateDialog updateDialog = new UpdateDialog(this, orientation);
			updateDialog.setMessage("您的应用汇版本过老，更新后才可使用应用汇账号登录");
			updateDialog.setButtonText("现在更新");
			// Both cancel and dismiss close the activity, so any way of leaving the update dialog
			// ends login; the dismiss that follows each reports it as cancelled.
			updateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			});
			updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					finishWithCancel();
				}
			});
			updateDialog.show();
		}else{
			//没有应用汇客户端服务
			showPage(LoginPage.NORMAL_LOGIN);
		}
	}
	
	@Override
	public void handleErrorMessage(Message msg) {
		LogUtils.e("YYHLoginActivity", "handleErrorMessage...");
		// Only request ids 257 and 258 are handled; other ids are ignored.
		final HttpManager.QueuedRequest qr = (HttpManager.QueuedRequest)msg.obj;
		switch(qr.requestId){
			case 257:
			case 258:
				//手机有应用汇
				if(AppStoreClient.isInstalled(getBaseContext())){
					reportLoginError(new ErrorMsg("登录出错啦，请重试"));
					finish();
				}else{
					reportLoginError(new ErrorMsg("登录失败"));
					showPage(LoginPage.NORMAL_LOGIN);
				}
				break;
		}
	}
	
	@Override
	public void handleSuccessMessage(Message msg) {
		final HttpManager.QueuedRequest qr = (HttpManager.QueuedRequest)msg.obj;
		switch (qr.requestId) {
		case 257:
		case 258:
			ApiResponse result = ResponseParser.parse((String)qr.result);
			// Success needs a parsed result, code 0 and an account; anything else goes to the
			// error branch.
			if (result!=null&&result.code==0&&result.account!=null) {
				//登录成功，处理数据
				LogUtils.e("YYHLoginActivity", "ticket login success..");
				Account account = result.account;
				// Request 258 came from a client-supplied ticket, and 257 from the stored ticket.
				account.loginWay = (qr.requestId == 258) ? "way_client" : "way_ticket";      // 添加登录方式
				handleLoginAccount(account);
			}else{
				//处理错误
				LogUtils.e("YYHLoginActivity", "ticket login error..");
				// The failed ticket is cleared, so a later dispatchLogin does not retry it.
				AccountManager.clearTicket(getBaseContext());
				// This server message is used only when no client is available.
				String errorMsg = result==null?"登录出错啦，请重试":result.message;
				//手机有应用汇
				if(appStoreClient != null){
					// If a client that can log in is installed, a failed ticket falls back to client
					// login with the tried flag forced on.
					if (!appStoreClient.startLogin(this, true)) {
						reportLoginError(new ErrorMsg("无法启动应用汇客户端，请重试"));
						finish();
					}
				}else{
					reportLoginError(new ErrorMsg(errorMsg));
					showPage(LoginPage.NORMAL_LOGIN);
				}
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		appStoreClient.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClientLoginFailed() {
		//应用汇链接失败
		AccountManager.setClientLoginTried(getBaseContext(), true);
		reportLoginError(new ErrorMsg("登录失败"));
		finish();
	}

	@Override
	public void onClientLoginSuccess(String ticket) {
		//应用汇返还登陆票据
		requestLogin(ticket, 258);
		// Set after the ticket request is sent, so the next dispatchLogin also sees the client as
		// tried.
		AccountManager.setClientLoginTried(getBaseContext(), true);
	}

	@Override
	public void onPerfectGsouAccountCancel() {
		// Cancelling completion still reports success, because the account was already stored by
		// handleLoginAccount.
		finishWithSuccess();
	}

	@Override
	public void onPerfectGsouAccountSuccess() {
		finishWithSuccess();
	}

	public void switchFastLogin() {
		showPage(LoginPage.FAST_LOGIN);
	}

	@Override
	public void onClientLoginCancel() {
		finishWithCancel();
		LogUtils.d("login cancel from client");
	}
	
	@Override
	public void switchRegister() {
		showPage(LoginPage.REGISTER);
	}

	@Override
	public void switchRetrievePassword() {
		showPage(LoginPage.RETRIEVE_PASSWORD);
	}
	
	@Override
	public void onNormalLoginCancel() {
		finishWithCancel();
	}

	@Override
	public void onNormalLoginSuccess(Account account) {
		handleLoginAccount(account);
	}

	@Override
	public void onRegisterCancel() {
		showPage(LoginPage.NORMAL_LOGIN);
	}

	@Override
	public void onRegisterSuccess() {
		GlobalUtils.showToast(getBaseContext(), "注册成功");
		// Reruns the whole chain from the stored-ticket check instead of showing the login page
		// directly.
		dispatchLogin();
	}
	
	@Override
	public void onRetrievePasswordCancel() {
		showPage(LoginPage.NORMAL_LOGIN);
	}

	@Override
	public void onRetrievePasswordSuccess() {
		GlobalUtils.showToast(getBaseContext(), "密码修改成功，请登录...");
		showPage(LoginPage.NORMAL_LOGIN);		
	}

	@Override
	public void onGsouLoginSuccess(Account account) {
		handleLoginAccount(account);
	}

	@Override
	public void onGsouLoginCancel() {
		showPage(LoginPage.NORMAL_LOGIN);
	}
	
	@Override
	public void onBackPressed() {
		// Back is ignored on these three pages; any other page returns to normal login.
		if (currentPage==LoginPage.NORMAL_LOGIN
				||currentPage==LoginPage.PERFECT_GSOU_ACCOUNT
				||currentPage==LoginPage.AUTHENTICATION) {
			return;
		}
		showPage(LoginPage.NORMAL_LOGIN);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//检测必须的参数和设置等信息
		if (!checkLoginParams()) {
			finish();
			return;
		}
		//设置窗口
		setupWindow();
		//开始登陆流程
		startLoginFlow();
	}

	/**
	 * 认证成功
	 */
	@Override
	public void onAuthenticationSuccess() {
		finishWithSuccess();
	}

	/**
	 * Does nothing, so the authentication page stays open.
	 */
	@Override
	public void onAuthenticationCancel() {
		
	}

}
