/*
 * Collects static helpers that the SDK's screens and login code share. They size dialog windows
 * and layout params from display metrics, choose portrait or landscape orientation, build an
 * Account from a server response, read device identifiers, and return the app credentials held in
 * YYHSDKAPI.cpInfo, with empty or zero fallbacks when it is null. One loading dialog is kept in a
 * static field, so showLoadingDialog dismisses any dialog still showing before it creates the next
 * one, and dismissLoadingDialog closes whichever is current. Debug lines go to a text file on
 * external storage only while AccountManager reports debug logging on.
 */
package com.selrovan.usersdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.yyh.sdk.YYHSDKAPI;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GlobalUtils {

	/**
	 * The single dialog shared by showLoadingDialog and dismissLoadingDialog; it keeps its last
	 * value after dismissal and is replaced on the next show.
	 */
	private static LoadingDialog loadingDialog;

	/**
	 * Converts dp to pixels, rounding half away from zero: 0.5 is added with the sign of dp before
	 * the cast, which truncates toward zero. At density 2.75, 10 dp gives 27.5 + 0.5 = 28 and -10
	 * dp gives -28.
	 */
	static int dpToPx(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		int sign = dp >= 0 ? 1 : -1;
		return (int)(sign * 0.5F + dp * density);
	}

	/**
	 * Sizes the activity window as fractions of the display: heightFraction scales the height and
	 * widthFraction the width. On a 1080x1920 display, 0.5 and 0.9 give 972x960 px.
	 */
	static WindowManager.LayoutParams applyDialogSize(Activity activity, double heightFraction, double widthFraction) {
		// Uses the display's raw size, so the fractions apply to whole-screen pixels, and the
		// window is centred vertically only after the new size is set.
		Display display = activity.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
		layoutParams.width = ((int)(display.getWidth() * widthFraction));
		layoutParams.height = ((int)(display.getHeight() * heightFraction));
		activity.getWindow().setAttributes(layoutParams);
		activity.getWindow().setGravity(Gravity.CENTER_VERTICAL);
		return layoutParams;
	}

	/**
	 * Like applyDialogSize, but the height is capped at maxHeightDp and the width at maxWidthDp.
	 * A cap of zero or less means no cap.
	 */
	static WindowManager.LayoutParams applyDialogSizeCapped(Activity activity, double heightFraction, double widthFraction, int maxHeightDp, int maxWidthDp) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
		layoutParams.width = ((int)(display.getWidth() * widthFraction));
		layoutParams.height = ((int)(display.getHeight() * heightFraction));
		// Caps are converted from dp before comparing, and each dimension is capped on its own. At
		// density 3 on a 1080-px-wide display, a width fraction of 0.9 gives 972 px and a
		// maxWidthDp of 300 cuts it to 900 px.
		if (maxHeightDp > 0) {
			int maxHeight = dpToPx(activity, maxHeightDp);
			if (layoutParams.height > maxHeight) {
				layoutParams.height = maxHeight;
			}
		}
		if (maxWidthDp > 0) {
			int maxWidth = dpToPx(activity, maxWidthDp);
			if (layoutParams.width > maxWidth) {
				layoutParams.width = maxWidth;
			}
		}
		activity.getWindow().setAttributes(layoutParams);
		activity.getWindow().setGravity(Gravity.CENTER_VERTICAL);
		return layoutParams;
	}

	/**
	 * Copies each field of response.account into a fresh Account, so a non-null response must
	 * carry a non-null account; a null response gives null. saveTime is stamped with the current
	 * clock, not taken from the response.
	 */
	static Account buildAccount(ApiResponse response, String password) {
		if (response == null) {
			return null;
		}
		Account account = new Account();
		account.userName = response.account.userName;
		account.userId = response.account.userId;
		account.accountType = response.account.accountType;
		account.accountProperty = response.account.accountProperty;
		// An empty or null password keeps the password from the response; otherwise the
		// caller's value wins.
		account.password = TextUtils.isEmpty(password) ? response.account.password : password;
		account.avatarUrl = response.account.avatarUrl;
		account.saveTime = System.currentTimeMillis();
		account.ticket = response.account.ticket;
		account.ticketData = response.account.ticketData;
		account.phone = response.account.phone;
		account.nickName = response.account.nickName;
		account.state = response.account.state;
		account.actived = response.account.actived;
		account.statusData = response.account.statusData;
		account.name = response.account.name;
		account.idcard = response.account.idcard;
		account.isForce = response.account.isForce;
		account.hasPwd = response.account.hasPwd;
		account.pwdManaged = response.account.pwdManaged;
		account.needPerfect = response.account.needPerfect;
		return account;
	}
	
	// Pseudo device id built from the last digit of each build property's length
	static String getDeviceFingerprint() {
		
		// Concatenation starts from an empty string, so each remainder is appended as one digit
		// rather than summed. Thirteen properties give thirteen digits, and a BOARD of length 12
		// contributes a 2.
		String string = "" + Build.BOARD.length() % 10+ Build.BRAND.length() % 10 + Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10
				+ Build.HOST.length() % 10 + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10
				+ Build.TAGS.length() % 10 + Build.TYPE.length() % 10 + Build.USER.length() % 10;
		// The two-character prefix makes the result fifteen characters long.
		return "35" + string;
	}

	/**
	 * The result is whatever getDeviceId returns, null included.
	 */
	static String getImei(Context context) {
		return ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	}
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	static void setPortraitOrientation(Activity activity) {
		// Sensor portrait, which allows either upright direction, needs API 9; older devices fall
		// back to fixed portrait.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			return;
		}
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	static void writeLogToFile(String message) {
		// Nothing is written unless debug logging is on; each call appends one timestamped line.
		if (AccountManager.isDebugLogEnabled()) {
			File logFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/game_sdk.txt");
			if (!logFile.exists()) {
				try {
					// A creation failure is only printed; the write below is still attempted, and
					// opening the file in rw mode creates it if it is still absent.
					logFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try (RandomAccessFile output = new RandomAccessFile(logFile, "rw")) {
				// Seeking to the current length makes the write append instead of overwriting
				// earlier lines.
				output.seek(output.length());
				output.write((DateFormat.format("yyyy-MM-dd hh:mm:ss ", System.currentTimeMillis()) + message + "\n").getBytes("utf-8"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	static void showLoadingDialog(String message, Context context) {
		// A null context does nothing and leaves any dialog already showing in place.
		if (context != null) {
			dismissLoadingDialog();
			loadingDialog = new LoadingDialog(context);
			loadingDialog.setMessage(message);
			loadingDialog.show();
		}
	}

	static String getMacAddress(Context context) {
		return ((WifiManager)context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
	}
	
	static void dismissLoadingDialog() {
		// Only a dialog that is still showing is dismissed; the reference itself is kept.
		if ((loadingDialog != null) && (loadingDialog.isShowing())) {
			loadingDialog.dismiss();
		}
	}
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	static void setLandscapeOrientation(Activity activity) {
		// Uses the same API 9 split as setPortraitOrientation, with the landscape constants.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			return;
		}
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	/**
	 * Sets only the width, to 90 percent of the display, and leaves the window's height as it was;
	 * a 1080-px display gives 972 px.
	 */
	static void applyDefaultDialogWidth(Activity activity) {
		int displayWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
		WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
		layoutParams.width = ((int)(displayWidth * 0.9D));
		activity.getWindow().setAttributes(layoutParams);
		activity.getWindow().setGravity(Gravity.CENTER_VERTICAL);
	}

	public static String getAppid() {
		
		// Falls back to an empty string when no credentials object is set; the other cpInfo
		// getters follow the same pattern, with 0 for getLoginId.
		if (YYHSDKAPI.cpInfo != null)
			return YYHSDKAPI.cpInfo.appid;
		else
			return "";
	}


	public static String getChannel(Context context) {
		return ChannelUtils.getChannel(context);
	}


	/**
	 * Width is 60 percent of the screen. Height is 88 percent only when the requested orientation
	 * is one of the four landscape constants; otherwise the view fills its parent. On a 1920x1080
	 * landscape screen this gives 1152 x 950 px, since 1080 x 0.88 = 950.4 truncates to 950.
	 */
	public static ViewGroup.LayoutParams getLandscapeDialogParams(Activity activity) {
		int width = (int)(activity.getResources().getDisplayMetrics().widthPixels * 0.6F);
		int height;
		// The check reads the requested orientation, not the current configuration, so an activity
		// with an unspecified or full-sensor orientation gets MATCH_PARENT height even when shown
		// sideways.
		if ((activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) || (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
				|| (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) || (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE))
		{
			height = (int)(activity.getResources().getDisplayMetrics().heightPixels * 0.88F);
		} else {
			height = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		return new ViewGroup.LayoutParams(width, height);
	}

	@SuppressLint("SimpleDateFormat")
	public static String getLocalTime(){
		Date currentTime = new Date();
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

	/**
	 * Follows the same height rule as getLandscapeDialogParams but uses a width of 88 percent, so
	 * a 1080-px-wide portrait screen gives a 950-px width with MATCH_PARENT height.
	 */
	public static ViewGroup.LayoutParams getPortraitDialogParams(Activity activity) {
		int width = (int)(activity.getResources().getDisplayMetrics().widthPixels * 0.88F);
		int height;
		if ((activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) || (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
				|| (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) || (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE))
		{
			height = (int)(activity.getResources().getDisplayMetrics().heightPixels * 0.88F);
		} else {
			height = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		return new ViewGroup.LayoutParams(width, height);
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


	/**
	 * Reads the status bar height resource id by reflection on the platform's internal dimen class
	 * and converts it to pixels. Any failure along the way, such as the class or field not being
	 * found, is logged and yields 0.
	 */
	public static int getStatusBarHeight(Context context) {
		Class<?> dimenClass = null;
		Object dimens = null;
		Field field = null;
		int resourceId = 0, statusBarHeight = 0;
		try {
			dimenClass = Class.forName("com.android.internal.R$dimen");
			dimens = dimenClass.newInstance();
			field = dimenClass.getField("status_bar_height");
			resourceId = Integer.parseInt(field.get(dimens).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
		} catch (Exception e) {
			LogUtils.e("get status bar height fail");
			e.printStackTrace();
			statusBarHeight = 0;
		}
		return statusBarHeight;
	}

	/**
	 * Returns true only for a non-null context whose package name matches one of the two
	 * hard-coded package names, ignoring case.
	 */
	public static boolean isDemoApp(Context context) {
		boolean success = false;
		if (context != null) {
			String packageName = context.getPackageName();
			if (("com.sdkdemo.yyh".equalsIgnoreCase(packageName)) || ("com.singlesdk.yyh".equalsIgnoreCase(packageName))) {
				success = true;
			}
		}
		return success;
	}

	/**
	 * An orientation of 0 selects landscape; every other value, including negative ones, selects
	 * portrait.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static void setScreenOrientation(Activity activity, int orientation) {
		if (orientation == 0) {
			setLandscapeOrientation(activity);
		} else {
			setPortraitOrientation(activity);
		}
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

}
