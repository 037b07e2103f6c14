// Stand-in for the Unity engine's UnityPlayer: UnitySendMessage logs each message to the game's
// scripts and keeps it in messages, where a run can read it.
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static final List<String> messages = new ArrayList<String>();

    /**
     * Nothing reaches a game script.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        String sent = gameObject + "." + method + "(" + message + ")";
        Log.i("Unity", sent);
        messages.add(sent);
    }
}
