package com.selrovan.usersdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app-store client (another app on the device) whose signed-in account the SDK can use: its
 * login screen answers with a ticket.
 */
public class AppStoreClient {

    static final String PACKAGE_NAME = "com.selrovan.appstore";
    static final String ACTION_LOGIN = "com.selrovan.appstore.ACTION_SDK_LOGIN";
    /** The first client version that has the login screen. */
    static final int MIN_VERSION_CODE = 30000;
    /**
     * Passed to startActivityForResult. onActivityResult ignores any other request code, so the
     * host activity can forward every result here.
     */
    private static final int REQUEST_LOGIN = 0x5944;

    public interface AppStoreListener {
        void onClientLoginSuccess(String ticket);
        void onClientLoginFailed();
        void onClientLoginCancel();
    }

    private final AppStoreListener listener;

    private AppStoreClient(AppStoreListener listener) {
        this.listener = listener;
    }

    /** Null when the client is not installed or too old to log in. */
    public static AppStoreClient create(Context context, AppStoreListener listener) {
        // An installed client below MIN_VERSION_CODE yields null, just like a missing one.
        return isInstalled(context) && !isOutdated(context) ? new AppStoreClient(listener) : null;
    }

    public static boolean isInstalled(Context context) {
        return packageInfo(context) != null;
    }

    public static boolean isOutdated(Context context) {
        PackageInfo info = packageInfo(context);
        // A client that is not installed counts as not outdated, so also check isInstalled.
        return info != null && info.versionCode < MIN_VERSION_CODE;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Opens the client's login screen.
     * @param tried true when a client login was already tried, so the client asks the user again
     * @return false when the client could not be started
     */
    public boolean startLogin(Activity activity, boolean tried) {
        // setPackage keeps the action from resolving to any other app.
        Intent intent = new Intent(ACTION_LOGIN).setPackage(PACKAGE_NAME).putExtra("tried", tried);
        try {
            activity.startActivityForResult(intent, REQUEST_LOGIN);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_LOGIN) {
            return;
        }
        // A result may come without data, and then there is no ticket.
        String ticket = data == null ? null : data.getStringExtra("ticket");
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onClientLoginCancel();
        } else if (resultCode == Activity.RESULT_OK && ticket != null && ticket.length() > 0) {
            listener.onClientLoginSuccess(ticket);
        } else {
            listener.onClientLoginFailed();
        }
    }
}
