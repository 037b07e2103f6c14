package com.selrovan.usersdk;

public interface PayCallback {
    void onPaySuccess();

    void onPayFailed(String errorMsg);
}
