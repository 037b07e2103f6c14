// Stand-in for the channel SDK's (com.gzyouai) PoolLoginListener.
package com.gzyouai.fengniao.sdk.framework;

public interface PoolLoginListener {
    void onLoginSuccess(PoolLoginInfo info);

    void onLoginFailed(String errorMsg);
}
