// Stand-in for the Unity engine's UnityPlayer: it holds the current activity and logs the messages
// that the engine would deliver to the game's scripts.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer
{
    public static Activity currentActivity;

    public static void UnitySendMessage(String _gameObject, String _method, String _message)
    {
        Log.d("Unity", "UnitySendMessage " + _gameObject + "." + _method + "(" + _message + ")");
    }
}
