// Stand-in for the ad-safety SDK's Logger: it logs the call that the SDK would record.
package com.safedk.android.utils;

import android.util.Log;

public class Logger
{
    public static void d(String _message)
    {
        Log.d("SafeDK", _message);
    }
}
