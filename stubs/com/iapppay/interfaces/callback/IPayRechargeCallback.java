// Stands in for the billing SDK (com.iapppay): no payment service can be had here.
package com.iapppay.interfaces.callback;

public interface IPayRechargeCallback {
    void onRechargeResult(int resultCode, String resultMsg, String orderId);
}
