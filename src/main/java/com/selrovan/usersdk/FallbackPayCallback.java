package com.selrovan.usersdk;

public interface FallbackPayCallback {
    void onContinuePay();
}
