// Stand-in for the channel SDK's (com.gzyouai) PoolLogoutListener.
package com.gzyouai.fengniao.sdk.framework;

public interface PoolLogoutListener {
    void onLogoutSuccess();
}
