// Stand-in for the Unity engine's UnityPlayerActivity: a plain Activity (no Unity player view).
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
