package com.prilerio.umt.androidnative;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Base of every feature. The fragment routes results and lifecycle calls here; a feature
 * overrides the ones it handles, the rest are logged under the feature's name.
 */
public abstract class ANFeature
{
    // REFERENCES
    protected int    m_Mask;
    protected String m_Name;

    public ANFeature(int _mask, String _name) {
        m_Mask = _mask;
        m_Name = _name;
    }

    public Context GetContext()
    {
        return UMT_AndroidNative.Instance.GetContext();
    }

    public void startActivity(Intent _intent)
    {
        UMT_AndroidNative.Instance.startActivity(_intent);
    }

    public void onActivityResult(int _requestCode, int _resultCode, Intent _data)
    {
        Log.d(UMT_AndroidNative.PLUGIN_TAG, "[" + m_Name + "] Activity result " + _requestCode + " | " + _resultCode);
    }

    public void onRequestPermissionsResult(int _requestCode, String[] _permissions, int[] _grantResults)
    {
        Log.d(UMT_AndroidNative.PLUGIN_TAG, "[" + m_Name + "] Permission result " + _requestCode);
    }

    public void onPause()
    {
        Log.d(UMT_AndroidNative.PLUGIN_TAG, "[" + m_Name + "] Paused");
    }

    public void onResume()
    {
        Log.d(UMT_AndroidNative.PLUGIN_TAG, "[" + m_Name + "] Resumed");
    }
}
