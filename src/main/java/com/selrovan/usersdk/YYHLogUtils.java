/*
 * Builds a JSON-style record of an init or login event (type, time, SDK type, user name, device
 * and app identifiers) and either uploads it at once through ServiceConnector when the device is
 * online or appends it, followed by a comma, to a log file on external storage. sendLogServer
 * later reads that file on a background thread, drops the trailing comma and wraps the stored
 * records in brackets to form one JSON array for a batch upload. The two static path fields are
 * shared by the write, read and delete methods, and the comma-terminated append format is what
 * readLogContent depends on.
 */
package com.selrovan.usersdk;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.apache.http.util.EncodingUtils;

public class YYHLogUtils {

	/**
	 * Resolved once, when the class loads, from the external storage root; every write, read and
	 * delete goes through this directory and the file below.
	 */
	private static String logDir = Environment.getExternalStorageDirectory() + "/YYH_SDK/Log";  
	private static String logFile = logDir + "/log.txt";

	/**
	 * 记录init的函数
	 * 
	 * @param activity
	 *            初始化时的Activity
	 */
	public static void recordInitLog(Activity activity){
		String logJsonString = buildLogString(activity, "init", "");
		//当前是否是联网状态
		boolean isConnect = ConnectionChecker.isConnected(activity);
		 if(isConnect){//联网
			 ServiceConnector.getInstance(activity).uploadLog(logJsonString);
		 }else{
			 // The trailing comma separates stored records; for example, two records stored as
			 // {a},{b}, are later read back as [{a},{b}].
			 recordLog(logJsonString + ",");//记录log
		 }
	}
	
	/**
	 * 记录登录时的函数
	 * 
	 * @param activity
	 *            登录成功后的Activity上下文
	 */
	public static void recordLoginLog(Activity activity) {
		Account account = AccountManager.getCurrentUser();
		// Nothing is uploaded or stored when no current user is set.
		if (account != null) {
			String userName = account.userName;
			String logJsonString = buildLogString(activity, "login", userName);
			// 判断是否有网
			final boolean isConnect = ConnectionChecker.isConnected(activity);
			if (isConnect) {
				ServiceConnector.getInstance(activity).uploadLog(logJsonString);
			} else {
				recordLog(logJsonString + ",");// 记录log
			}
		}
	}
	
	/**
	 * 记录log的函数
	 * 
	 * @param content
	 *            是记录log的内容
	 */
	public static void recordLog(String content) {

		try {
			File destDir = new File(logDir);
			if (!destDir.exists()) {
				destDir.mkdirs();
			}

			File destFile = new File(logFile);
			if (!destFile.exists()) {
				destFile.createNewFile();
			}
			// Append mode keeps earlier offline records, and try-with-resources closes the stream
			// even when the write throws.
			try (FileOutputStream fos = new FileOutputStream(logFile, true)) {
				// getBytes() uses the platform default charset, while readLogContent decodes the
				// file as UTF-8.
				fos.write(content.getBytes());
			}
		} catch (Exception e) {
			// Any failure here is only printed, and that record is not kept.
			e.printStackTrace();
		}
	}

	/**
	 * 构建json格式的信息
	 * 
	 * @param context
	 *            应用程序的上下文
	 * @param logType
	 *            log类型
	 * @param userName
	 *            用户名
	 */
	public static String buildLogString(Context context, String logType,
			String userName) {
		String imei = GlobalUtils.getImei(context);
		String puid = GlobalUtils.getDeviceFingerprint();
		String mac = GlobalUtils.getMacAddress(context);
		String packageName = context.getPackageName();
		String sdkType = String.valueOf(GlobalUtils.getSDKType());
		String appid = GlobalUtils.getAppid();
		String sdkVersion = GlobalUtils.getSDKVersionName();
		String currentTime = System.currentTimeMillis() + "";

		// Every value, including the numeric time and sdkType, is written as a quoted string; init
		// records carry an empty userName.
		return "{\"logType\":\"" + logType + "\"" + ",\"time\":\""
				+ currentTime + "\"" + ",\"sdkType\":\"" + sdkType + "\""
				+ ",\"userName\":\"" + userName + "\"" + ",\"imei\":\"" + imei
				+ "\"" + ",\"puid\":\"" + puid + "\"" + ",\"mac\":\"" + mac
				+ "\"" + ",\"appid\":\"" + appid + "\"" + ",\"packageName\":\""
				+ packageName + "\"" + ",\"sdkVersion\":\"" + sdkVersion + "\""
				+ "}";
	}

	/**
	 * 读取log文件内容，去掉末尾的逗号后包装成json数组
	 */
	private static synchronized String readLogContent() {
		try {
			FileInputStream fis = new FileInputStream(logFile);
			// available() is taken as the file size, and one read is expected to fill the buffer.
			int length = fis.available();
			byte[] buffer = new byte[length];
			fis.read(buffer);
			String res = EncodingUtils.getString(buffer, "UTF-8");

			fis.close();
			// Removes the last character, the comma that recordLog appended; an empty file makes
			// this substring(0, -1) throw, so the catch runs instead.
			res = res.substring(0, res.length() - 1);
			return "[" + res + "]";
		} catch (Exception e) {
			e.printStackTrace();

			// A missing file or any read failure deletes the log file and returns null, so
			// sendLogServer skips the upload.
			deleteLogFile();
		}
		return null;
	}

	/**
	 * 把log文件删除
	 */
	public static void deleteLogFile() {

		try {
			File file = new File(logFile);
			if(file!=null&&file.exists()){
				file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 发送log到server端
	 * 
	 * @param activity
	 *            上下文
	 */
	public static void sendLogServer(Activity activity) {
		final boolean isConnect = ConnectionChecker.isConnected(activity);
		if(isConnect){
			// Reading and uploading run off the calling thread; when offline nothing happens and
			// stored records stay for a later call.
			new Thread() {
				@Override
				public void run() {
					String logJsonString = readLogContent();
					if(!TextUtils.isEmpty(logJsonString)){
						ServiceConnector.getInstance(activity).uploadLogs(logJsonString);
					}
				}
			}.start();
		}
	}

}
