// Stands in for the billing SDK (com.iapppay): no payment service can be had here, so every
// pay and recharge answers unpaid, unless a test's own call to setPaid(true) made it pay.
package com.iapppay.sdk.main;

import android.app.Activity;
import android.util.Log;

import com.iapppay.interfaces.authentactor.AccountBean;
import com.iapppay.interfaces.callback.IPayRechargeCallback;

public class IAppPay {
    public static final int PAY_SUCCESS = 0;
    public static final int PAY_CANCEL = 2;

    public static String lastOrder;
    private static boolean paid;
    private static int orderCount;

    /** For tests only. */
    public static void setPaid(boolean pay) {
        paid = pay;
    }

    public static void startPay(Activity activity, String order, IPayRechargeCallback callback) {
        lastOrder = order;
        answer("pay " + order, callback);
    }

    public static void startRecharge(Activity activity, AccountBean bean, IPayRechargeCallback callback) {
        answer("recharge " + bean.getLoginName() + "/" + bean.getUserID(), callback);
    }

    private static void answer(String what, IPayRechargeCallback callback) {
        Log.i("IAppPay", what + (paid ? " -> paid" : " -> unpaid"));
        if (paid) {
            callback.onRechargeResult(PAY_SUCCESS, "支付成功", "IAP" + (++orderCount));
        } else {
            callback.onRechargeResult(PAY_CANCEL, "未支付", null);
        }
    }
}
