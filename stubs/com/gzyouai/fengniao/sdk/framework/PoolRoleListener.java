// Stand-in for the channel SDK's (com.gzyouai) PoolRoleListener.
package com.gzyouai.fengniao.sdk.framework;

public interface PoolRoleListener {
    void onRoleDataSuccess(String custom);
}
