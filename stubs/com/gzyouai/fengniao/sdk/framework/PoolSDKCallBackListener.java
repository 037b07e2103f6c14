// Stand-in for the channel SDK's (com.gzyouai) PoolSDKCallBackListener.
package com.gzyouai.fengniao.sdk.framework;

public interface PoolSDKCallBackListener {
    void poolSdkCallBack(int code, String msg);
}
