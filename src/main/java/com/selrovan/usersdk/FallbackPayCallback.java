package com.selrovan.usersdk;

/**
 * Goes on with a pay that waited for the authentication dialog, when no PayCallback was given.
 */
public interface FallbackPayCallback {
    void onContinuePay();
}
