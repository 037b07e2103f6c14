/*
 * Extends the pool SDK application, running its setup first and then initializing MobSDK with this
 * context.
 */
package com.galdarel.dashcrashers;

import com.gzyouai.publicsdk.application.PoolSDKApplication;
import com.mob.MobSDK;

public class MyApplication extends PoolSDKApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        MobSDK.init(this);
    }
}
