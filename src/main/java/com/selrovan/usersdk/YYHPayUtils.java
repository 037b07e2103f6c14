/*
 * Starts a pay for the current account. With nobody logged in it fails at once; otherwise it keeps
 * the activity and pay details in static fields, then either opens YYHAuthenticationDialog or goes
 * straight to continuePay. continuePay builds a URL-encoded query from the app id, the account and
 * the kept details, hands it to IAppPay.startPay, and maps the result code to the PayCallback.
 * Only one pay is kept at a time, because a second call to pay overwrites the fields.
 */
package com.selrovan.usersdk;

import android.app.Activity;
import android.net.Uri;

import com.iapppay.interfaces.authentactor.AccountBean;
import com.iapppay.interfaces.callback.IPayRechargeCallback;
import com.iapppay.sdk.main.IAppPay;
import com.yyh.sdk.YYHSDKAPI;

/**
 * The SDK's pay: a pay by an account that must first authenticate its real name waits behind the
 * authentication dialog, then goes on through continuePay to the billing SDK.
 */
public class YYHPayUtils {

    // The pay that waits while the authentication dialog is open
    private static Activity payActivity;
    private static String payProductName;
    private static String payAmount;
    private static String payCustom;

    public static void pay(Activity activity, String productName, String amount, String custom, PayCallback cb) {
        Account account = AccountManager.getCurrentUser();
        // Fails before any field is stored.
        if (account == null) {
            cb.onPayFailed("请先登录");
            return;
        }
        payActivity = activity;
        payProductName = productName;
        payAmount = amount;
        payCustom = custom;
        // In this branch the method returns without paying; the dialog gets cb, and the stored
        // fields are what continuePay reads later.
        if (account.needsAuthentication()) {
            new YYHAuthenticationDialog(activity).setPayCallback(cb).show();
        } else {
            continuePay(cb);
        }
    }

    static void continuePay(final PayCallback cb) {
        // The current user is read again instead of being kept from pay, so the account must still
        // be logged in when this runs.
        Account account = AccountManager.getCurrentUser();
        // Uri.Builder percent-encodes each value, and getEncodedQuery gives only the part joined
        // by &; for userId 7 and amount 6 the text holds userId=7 and amount=6.
        String order = new Uri.Builder()
                .appendQueryParameter("appid", YYHSDKAPI.cpInfo.appid)
                .appendQueryParameter("userId", String.valueOf(account.userId))
                .appendQueryParameter("userName", account.userName)
                .appendQueryParameter("productName", payProductName)
                .appendQueryParameter("amount", payAmount)
                .appendQueryParameter("custom", payCustom)
                .build().getEncodedQuery();
        IAppPay.startPay(payActivity, order, new IPayRechargeCallback() {
            @Override
            public void onRechargeResult(int resultCode, String resultMsg, String orderId) {
                // Any code other than PAY_SUCCESS is reported as a failure, with the billing SDK's
                // message.
                if (resultCode == IAppPay.PAY_SUCCESS) {
                    cb.onPaySuccess();
                } else {
                    cb.onPayFailed(resultMsg);
                }
            }
        });
    }

    static void continueFallbackPay(FallbackPayCallback cb) {
        // Only calls the callback; no pay is started here.
        cb.onContinuePay();
    }

    public static void startRecharge(Activity activity, AccountBean bean, IPayRechargeCallback cb) {
        // Passes straight to the billing SDK's recharge, with no login check and none of the
        // stored pay fields.
        IAppPay.startRecharge(activity, bean, cb);
    }
}
