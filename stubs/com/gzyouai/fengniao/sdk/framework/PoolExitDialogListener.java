// Stand-in for the channel SDK's (com.gzyouai) PoolExitDialogListener.
package com.gzyouai.fengniao.sdk.framework;

public interface PoolExitDialogListener {
    void onDialogResult(int code, String msg);
}
