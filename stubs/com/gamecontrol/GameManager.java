// Stand-in for the ad SDK's rewarded videos: no ad network is reached, the video asked for is
// logged.
package com.gamecontrol;

import android.util.Log;

public class GameManager
{
    public static void post_show_video(int _place)
    {
        Log.d("GameManager", "show rewarded video " + _place);
    }
}
