// Stand-in for the channel SDK's (com.gzyouai) PoolSdkLog: logs to android.util.Log, tag "PoolSdk".
package com.gzyouai.fengniao.sdk.framework;

import android.util.Log;

public class PoolSdkLog {
    public static void logInfo(String msg) {
        Log.i("PoolSdk", msg);
    }
}
