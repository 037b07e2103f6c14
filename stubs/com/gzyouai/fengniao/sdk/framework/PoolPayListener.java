// Stand-in for the channel SDK's (com.gzyouai) PoolPayListener.
package com.gzyouai.fengniao.sdk.framework;

public interface PoolPayListener {
    void onPaySuccess(String custom);

    void onPayFailed(String custom, String errorMsg);
}
