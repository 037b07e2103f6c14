package com.selrovan.usersdk;

/**
 * The result of a pay started through YYHSDKAPI.pay.
 */
public interface PayCallback {
    void onPaySuccess();

    /**
     * errorMsg is the billing SDK's resultMsg, or the SDK's own text when nobody is logged in.
     */
    void onPayFailed(String errorMsg);
}
