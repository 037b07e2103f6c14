package com.selrovan.usersdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.yyh.sdk.YYHSDKAPI;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GlobalUtils {

	private static LoadingDialog loadingDialog;

	/**
	 * Converts dp to pixels, rounding half away from zero because the int cast truncates toward
	 * zero. At density 2.0, 10 gives 20.5, which becomes 20; -10 gives -20.5, which becomes -20.
	 */
	static int dpToPx(Context paramContext, int paramInt) {
		float f = paramContext.getResources().getDisplayMetrics().density;
		int i = paramInt >= 0 ? 1 : -1;
		return (int)(i * 0.5F + paramInt * f);
	}

	/**
	 * Sizes the activity window as fractions of the display: paramDouble1 scales the height and
	 * paramDouble2 the width. On a 1080x1920 display, 0.5 and 0.9 give 972x960 px. Gravity 16 is
	 * Gravity.CENTER_VERTICAL.
	 */
	static WindowManager.LayoutParams applyDialogSize(Activity paramActivity, double paramDouble1, double paramDouble2) {
		Display display = paramActivity.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams layoutParams = paramActivity.getWindow().getAttributes();
		layoutParams.width = ((int)(display.getWidth() * paramDouble2));
		layoutParams.height = ((int)(display.getHeight() * paramDouble1));
		paramActivity.getWindow().setAttributes(layoutParams);
		paramActivity.getWindow().setGravity(16);
		return layoutParams;
	}

	/**
	 * Like applyDialogSize, but the height is capped at paramInt1 dp and the width at paramInt2
	 * dp. A cap of zero or less means no cap.
	 */
	static WindowManager.LayoutParams applyDialogSizeCapped(Activity paramActivity, double paramDouble1, double paramDouble2, int paramInt1, int paramInt2) {
		Display display = paramActivity.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams layoutParams = paramActivity.getWindow().getAttributes();
		layoutParams.width = ((int)(display.getWidth() * paramDouble2));
		layoutParams.height = ((int)(display.getHeight() * paramDouble1));
		int k;
		if (paramInt1 > 0) {
			k = dpToPx(paramActivity, paramInt1);
			// The cap only shrinks the window and never enlarges it. At density 2.0, a cap of 300
			// turns a 960 px height into 600 px.
			if (layoutParams.height > k) {
				layoutParams.height = k;
			}
		}
		if (paramInt2 > 0) {
			int m = dpToPx(paramActivity, paramInt2);
			if (layoutParams.width > m) {
				layoutParams.width = m;
			}
		}
		paramActivity.getWindow().setAttributes(layoutParams);
		paramActivity.getWindow().setGravity(16);
		return layoutParams;
	}

	/**
	 * Returns null only for a null response. A response whose account is null throws here.
	 */
	static Account buildAccount(ApiResponse paramApiResponse, String paramString) {
		if (paramApiResponse == null) {
			return null;
		}
		Account localAccount = new Account();
		localAccount.userName = paramApiResponse.account.userName;
		localAccount.userId = paramApiResponse.account.userId;
		localAccount.accountType = paramApiResponse.account.accountType;
		localAccount.accountProperty = paramApiResponse.account.accountProperty;
		// An empty or null paramString keeps the password from the response; otherwise the
		// caller's value wins.
		localAccount.password = TextUtils.isEmpty(paramString) ? paramApiResponse.account.password : paramString;
		localAccount.avatarUrl = paramApiResponse.account.avatarUrl;
		// The save time is the local build time, not a time from the server.
		localAccount.saveTime = System.currentTimeMillis();
		localAccount.ticket = paramApiResponse.account.ticket;
		localAccount.ticketData = paramApiResponse.account.ticketData;
		localAccount.phone = paramApiResponse.account.phone;
		localAccount.nickName = paramApiResponse.account.nickName;
		localAccount.state = paramApiResponse.account.state;
		localAccount.actived = paramApiResponse.account.actived;
		localAccount.statusData = paramApiResponse.account.statusData;
		localAccount.name = paramApiResponse.account.name;
		localAccount.idcard = paramApiResponse.account.idcard;
		localAccount.isForce = paramApiResponse.account.isForce;
		localAccount.hasPwd = paramApiResponse.account.hasPwd;
		localAccount.pwdManaged = paramApiResponse.account.pwdManaged;
		localAccount.needPerfect = paramApiResponse.account.needPerfect;
		return localAccount;
	}
	
	// Pseudo device id built from the last digit of each build property's length
	static String getDeviceFingerprint() {
		
		// Each term adds one digit from 0 to 9, so the result is always 15 characters: "35" plus
		// 13 digits. For example, a BRAND of length 7 contributes "7".
		String string = "" + Build.BOARD.length() % 10+ Build.BRAND.length() % 10 + Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10
				+ Build.HOST.length() % 10 + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10
				+ Build.TAGS.length() % 10 + Build.TYPE.length() % 10 + Build.USER.length() % 10;
		return "35" + string;
	}

	/**
	 * str starts empty, so the TelephonyManager branch always runs. The result is whatever
	 * getDeviceId returns, null included.
	 */
	static String getImei(Context paramContext) {
		String str = "";
		if (TextUtils.isEmpty(str)) {
			str = ((TelephonyManager)paramContext.getSystemService("phone")).getDeviceId();
		}
		return str;
	}
	
	@TargetApi(9)
	 static void setPortraitOrientation(Activity paramActivity) {
		// SENSOR_PORTRAIT lets the device flip between both portrait directions.
		if (Build.VERSION.SDK_INT >= 9) {
			paramActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			return;
		}
		paramActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	static void writeLogToFile(String paramString) {
		// Nothing is written unless debug logging is on.
		if (AccountManager.isDebugLogEnabled()) {
			// Appends to game_sdk.txt at the root of external storage. A failed create is only
			// printed; the open below then tries again.
			String str1 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/game_sdk.txt";
			File localFile = new File(str1);
			boolean isFileCreated = localFile.exists();
			if (!isFileCreated) {
				try {
					localFile.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			try (RandomAccessFile localRandomAccessFile = new RandomAccessFile(localFile, "rw")) {
				// Seeking to the current length makes each call append instead of overwriting.
				localRandomAccessFile.seek(localRandomAccessFile.length());
				// "hh" is a 12-hour clock with no AM/PM marker, so the prefixes for 01:00 and
				// 13:00 look the same.
				StringBuilder localStringBuilder = new StringBuilder().append(DateFormat.format("yyyy-MM-dd hh:mm:ss ", System.currentTimeMillis()));
				String str2 = localStringBuilder.append(paramString).append("\n").toString();
				byte[] arrayOfByte = str2.getBytes("utf-8");
				localRandomAccessFile.write(arrayOfByte);
				return;
			} catch (FileNotFoundException localFileNotFoundException) {
				localFileNotFoundException.printStackTrace();
				return;
			} catch (IOException localIOException) {
				localIOException.printStackTrace();
				return;
			}
		}
	}

	/**
	 * A null context does nothing. Otherwise any dialog already showing is dismissed first, so
	 * only one loading dialog is tracked in the static field.
	 */
	static void showLoadingDialog(String paramString, Context paramContext) {
		if (paramContext != null) {
			dismissLoadingDialog();
			loadingDialog = new LoadingDialog(paramContext);
			loadingDialog.setMessage(paramString);
			loadingDialog.show();
		}
	}

	static String getMacAddress2(Context paramContext) {
		WifiInfo localWifiInfo = ((WifiManager)paramContext.getSystemService("wifi")).getConnectionInfo();
		return localWifiInfo.getMacAddress();
	}
	
	static void dismissLoadingDialog() {
		// A dialog that was created but is not showing is left as it is.
		if ((loadingDialog != null) && (loadingDialog.isShowing())) {
			loadingDialog.dismiss();
		}
	}
	
	@TargetApi(9)
	static void setLandscapeOrientation(Activity paramActivity) {
		if (Build.VERSION.SDK_INT >= 9) {
			paramActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			return;
		}
		paramActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	static void applyDefaultDialogWidth(Activity paramActivity) {
		int i = paramActivity.getWindowManager().getDefaultDisplay().getWidth();
		WindowManager.LayoutParams localLayoutParams = paramActivity.getWindow().getAttributes();
		// The window width is always 90% of the display width. The height is not changed.
		localLayoutParams.width = ((int)(i * 0.9D));
		paramActivity.getWindow().setAttributes(localLayoutParams);
		paramActivity.getWindow().setGravity(16);
	}

	public static String getAppid() {
		
		// Without cpInfo this returns "" rather than null. The key and login getters below follow
		// the same rule, with 0 for the login id.
		if (YYHSDKAPI.cpInfo != null)
			return YYHSDKAPI.cpInfo.appid;
		else
			return "";
	}


	public static String getChannel(Context paramContext) {
		return ChannelUtils.getChannel(paramContext);
	}


	public static ViewGroup.LayoutParams getLandscapeDialogParams(Activity paramActivity) {
		// The width is 60% of the screen. The height is 88% of the screen only when a landscape
		// orientation was requested; otherwise it fills the parent.
		int i = (int)(paramActivity.getResources().getDisplayMetrics().widthPixels * 0.6F);
		int j;
		// Only requested orientations are checked, so UNSPECIFIED or SENSOR falls to MATCH_PARENT
		// even if the device is held in landscape.
		if ((paramActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) || (paramActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
				|| (paramActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) || (paramActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE))
		{
			j = (int)(paramActivity.getResources().getDisplayMetrics().heightPixels * 0.88F);
		} else {
			j = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		return new ViewGroup.LayoutParams(i, j);
	}

	@SuppressLint("SimpleDateFormat")
	public static String getLocalTime(){
		Date currentTime = new Date();
		// "HH" is a 24-hour clock, for example "03-07 14:05". The year is left out.
		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
		String dateString = formatter.format(currentTime);
		System.out.println(dateString);

		return dateString;
	}

	public static int getLoginId() {

		if (YYHSDKAPI.cpInfo != null)
			return YYHSDKAPI.cpInfo.loginId;
		else
			return 0;
	}

	public static String getLoginKey() {

		if (YYHSDKAPI.cpInfo != null)
			return YYHSDKAPI.cpInfo.loginKey;
		else
			return "";
	}

	public static ViewGroup.LayoutParams getPortraitDialogParams(Activity paramActivity) {
		// Same as the landscape version except the width is 88% of the screen.
		int i = (int)(paramActivity.getResources().getDisplayMetrics().widthPixels * 0.88F);
		int j;
		if ((paramActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) || (paramActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
				|| (paramActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) || (paramActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE))
		{
			j = (int)(paramActivity.getResources().getDisplayMetrics().heightPixels * 0.88F);
		} else {
			j = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		return new ViewGroup.LayoutParams(i, j);
	}

	public static String getPrivateKey() {

		if (YYHSDKAPI.cpInfo != null)
			return YYHSDKAPI.cpInfo.privateKey;
		else
			return "";
	}

	public static String getPublicKey() {

		if (YYHSDKAPI.cpInfo != null)
			return YYHSDKAPI.cpInfo.publicKey;
		else
			return "";
	}

	public static int getSDKType() {
		return YYHSDKAPI.sdkType;
	}

	public static String getSDKVersionName() {
		return "7.5.2";
	}


	public static int getStatusBarHeight(Context context) {
		Class<?> c = null;
		Object obj = null;
		Field field = null;
		int x = 0, sbar = 0;
		try {
			// Reads the platform's internal status_bar_height resource id by reflection. Any
			// failure along the way gives 0.
			c = Class.forName("com.android.internal.R$dimen");
			obj = c.newInstance();
			field = c.getField("status_bar_height");
			x = Integer.parseInt(field.get(obj).toString());
			sbar = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			LogUtils.e("get status bar height fail");
			e1.printStackTrace();
			sbar = 0;
		}
		return sbar;
	}

	public static boolean isDemoApp(Context paramContext) {
		boolean success = false;
		if (paramContext != null) {
			String packageName = paramContext.getPackageName();
			// The package names are matched case-insensitively. A null context always gives false.
			if (("com.sdkdemo.yyh".equalsIgnoreCase(packageName)) || ("com.singlesdk.yyh".equalsIgnoreCase(packageName))) {
				success = true;
			}
		}
		return success;
	}

	@TargetApi(9)
	 public static void setScreenOrientation(Activity paramActivity, int paramInt) {
		// Only 0 selects landscape; every other value selects portrait.
		if (paramInt == 0) {
			setLandscapeOrientation(paramActivity);
		} else {
			setPortraitOrientation(paramActivity);
		}
	}

	public static void showToast(Context paramContext, int paramInt) {
		Toast.makeText(paramContext, paramInt, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context paramContext, String paramString) {
		Toast.makeText(paramContext, paramString, Toast.LENGTH_SHORT).show();
	}

}
