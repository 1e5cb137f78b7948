// Stand-in for the channel SDK's manager: it logs the lifecycle calls it would act on, handles no
// key, and closes the game on Exit.
package com.sdk.superfun;

import android.app.Activity;
import android.util.Log;
import android.view.KeyEvent;

public class oppoManager
{
    private static final String TAG = "oppoManager";

    public static void onPreCreate(Activity activity) { Log.d(TAG, "onPreCreate"); }

    public static void onCreate(Activity activity) { Log.d(TAG, "onCreate"); }

    public static void onPause() { Log.d(TAG, "onPause"); }

    public static void onRestart() { Log.d(TAG, "onRestart"); }

    public static void onResume() { Log.d(TAG, "onResume"); }

    public static boolean onKeyDown(int keyCode, KeyEvent event) { return false; }

    public static void Exit(Activity activity)
    {
        Log.d(TAG, "Exit");
        activity.finish();
    }
}
