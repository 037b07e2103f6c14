// Stand-in for the channel SDK's (com.gzyouai) PoolExitListener.
package com.gzyouai.fengniao.sdk.framework;

public interface PoolExitListener {
    void onExitGame();
}
