// Stand-in for the ad SDK's interstitials: no ad network is reached, the interstitial that would
// show is logged on the main thread after the delay.
package com.sdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AdManager
{
    public static void post_show_inter(final int _place, int delayMillis)
    {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d("AdManager", "show interstitial " + _place);
            }
        }, delayMillis);
    }
}
