package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine's player: logs each message it would deliver to a game object.
 */
public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnityPlayer", gameObject + "." + method + "(" + message + ")");
    }
}
