// Stand-in for Unity's player (the game engine that loads this plug-in): only the message call
// that the plug-in makes. It prints and logs each message instead of handing it to a game object.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static final String TAG = "UnityPlayer";

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + "(" + message + ")";
        System.out.println("to Unity: " + line);
        Log.i(TAG, line);
    }
}
