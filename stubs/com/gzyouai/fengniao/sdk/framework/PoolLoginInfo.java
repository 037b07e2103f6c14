// Stand-in for the channel SDK's (com.gzyouai) PoolLoginInfo: the logged-in user as PoolSdkHelper
// reports it (openID is the SDK account's userId).
package com.gzyouai.fengniao.sdk.framework;

public class PoolLoginInfo {
    String userType, timestamp, openID;

    public String getUserType() {
        return userType;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getOpenID() {
        return openID;
    }
}
