// Stand-in for the channel SDK's (com.gzyouai) PoolSdkHelper. It hands the channel's work on to this
// project's own SDK through com.yyh.sdk.YYHSDKAPI: init reads the channel settings from the app's
// manifest meta-data into the SDK's CPInfo; login, logout, pay and the account center go to the SDK;
// role data, the exit step and the lifecycle calls are answered here.
package com.gzyouai.fengniao.sdk.framework;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import com.selrovan.usersdk.Account;
import com.selrovan.usersdk.AccountManager;
import com.selrovan.usersdk.ErrorMsg;
import com.selrovan.usersdk.PayCallback;
import com.yyh.sdk.CPInfo;
import com.yyh.sdk.LoginCallback;
import com.yyh.sdk.YYHSDKAPI;

public class PoolSdkHelper {
    private static Activity activity;
    private static PoolLoginListener loginListener;
    private static PoolLogoutListener logoutListener;

    public static void init(Activity a, PoolSDKCallBackListener listener) {
        activity = a;
        Bundle meta;
        try {
            meta = a.getPackageManager().getApplicationInfo(a.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        CPInfo info = new CPInfo();
        info.appid = meta.getString("YYH_APPID");
        info.loginId = meta.getInt("YYH_LOGIN_ID");
        info.loginKey = meta.getString("YYH_LOGIN_KEY");
        info.orientation = meta.getInt("YYH_ORIENTATION");
        info.privateKey = meta.getString("YYH_PRIVATE_KEY");
        info.publicKey = meta.getString("YYH_PUBLIC_KEY");
        YYHSDKAPI.init(a, info);
        // The SDK reports a logout as a switch to no account, and a switch to another account as a new login.
        YYHSDKAPI.setSwitchListener(new AccountManager.SwitchListener() {
            @Override
            public void onSwitchAccount(Account oldAccount, Account newAccount) {
                if (newAccount == null) {
                    if (logoutListener != null) {
                        logoutListener.onLogoutSuccess();
                    }
                } else if (loginListener != null) {
                    loginListener.onLoginSuccess(loginInfo(newAccount));
                }
            }
        });
        listener.poolSdkCallBack(11, "初始化成功");
    }

    private static PoolLoginInfo loginInfo(Account account) {
        PoolLoginInfo info = new PoolLoginInfo();
        info.userType = account.accountType;
        info.timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        info.openID = String.valueOf(account.userId);
        return info;
    }

    public static void login(String extraInfo, final PoolLoginListener listener) {
        loginListener = listener;
        YYHSDKAPI.login(activity, new LoginCallback() {
            @Override
            public void onLoginSuccess(Activity a, Account account) {
                listener.onLoginSuccess(loginInfo(account));
            }

            @Override
            public void onLoginError(Activity a, ErrorMsg error) {
                listener.onLoginFailed(error.message);
            }

            @Override
            public void onLoginCancel() {
                listener.onLoginFailed("取消登录");
            }
        });
    }

    public static void setLogoutCallback(PoolLogoutListener listener) {
        logoutListener = listener;
    }

    public static void logout(Activity a) {
        YYHSDKAPI.logout();
    }

    public static boolean hasLogout() {
        return true;
    }

    public static boolean hasSwitchAccount() {
        return false;
    }

    public static void switchAccount(Activity a) {
        // No switch of its own (hasSwitchAccount is false): the account center switches accounts.
    }

    public static boolean hasChannelCenter() {
        return true;
    }

    public static void openChannelCenter() {
        YYHSDKAPI.openAccountCenter(activity);
    }

    public static void openForum() {
        // This channel has no forum.
    }

    public static String getGameChannelId() {
        return "yyh";
    }

    public static void pay(final PoolPayInfo info, final PoolPayListener listener) {
        YYHSDKAPI.pay(activity, info.productName, info.amount, info.custom, new PayCallback() {
            @Override
            public void onPaySuccess() {
                listener.onPaySuccess(info.custom);
            }

            @Override
            public void onPayFailed(String errorMsg) {
                listener.onPayFailed(info.custom, errorMsg);
            }
        });
    }

    public static void submitRoleData(PoolRoleInfo role, PoolRoleListener listener) {
        PoolSdkLog.logInfo("submitRoleData: roleID=" + role.roleID + ", roleName=" + role.roleName
                + ", roleLevel=" + role.roleLevel + ", vipLevel=" + role.vipLevel + ", diamond=" + role.diamond
                + ", roleCTime=" + role.roleCTime + ", roleChangeTime=" + role.roleChangeTime
                + ", callType=" + role.callType + ", custom=" + role.custom);
        listener.onRoleDataSuccess(role.custom);
    }

    public static boolean hasExitDialog() {
        return false;
    }

    public static void showExitDialog(PoolExitDialogListener listener) {
        // No exit dialog in this channel (hasExitDialog is false): the game shows its own.
    }

    public static void exitGame(PoolExitListener listener) {
        listener.onExitGame();
    }

    public static void onStart() {
    }

    public static void onStop() {
    }

    public static void onDestroy() {
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void onRestart() {
    }

    public static void onNewIntent(Intent intent) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void onConfigurationChanged(Configuration newConfig) {
    }

    public static void onSaveInstanceState(Bundle outState) {
    }

    public static void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
    }

    public static void onWindowAttributesChanged(WindowManager.LayoutParams params) {
    }
}
