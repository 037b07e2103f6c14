// Stand-in for the channel SDK's (com.gzyouai) Application base class: a plain Application.
package com.gzyouai.publicsdk.application;

import android.app.Application;

public class PoolSDKApplication extends Application {
}
