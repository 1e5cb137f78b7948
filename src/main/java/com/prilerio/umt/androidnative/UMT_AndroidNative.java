/*
 * Provides a single fragment with no UI that joins Unity's current activity and links the game to
 * the native feature objects. Initialize creates the static Instance, records the GameObject name
 * used for messages back to Unity, and attaches the fragment. The fragment then captures the
 * context in onAttach and passes pause and resume to registered features. Activity and permission
 * results come back with a request code that packs feature code * FEATURE_MASK_VALUE plus a
 * feature-local code, and the fragment unpacks it to route each result to the right feature.
 */
package com.prilerio.umt.androidnative;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

public class UMT_AndroidNative extends Fragment 
{   
    
    // CONSTANTS
    public static final String PLUGIN_TAG = "UMT_AndroidNative";
    /**
     * Each feature owns a band of 100 request codes, so a feature-local code must stay between 0
     * and 99 or it decodes to the wrong feature.
     */
    public static final int FEATURE_MASK_VALUE = 100;
    
    // - FEATURE CODES -
    private static final int HELLOWORLD_FEATURECODE = 0;
    private static final int SOCIALSHARING_FEATURECODE = 1;
    private static final int DIALOGS_FEATURECODE = 2;
    private static final int LOCALNOTIFICATIONS_FEATURECODE = 3;
    

    // CORE REFS
    public static UMT_AndroidNative Instance;
    /**
     * Null until the fragment attaches, so features that ask for it right after Initialize may get
     * null.
     */
    private Context m_Context;
    /**
     * Target object for every UnitySendMessage call; set only in Initialize.
     */
    private String  m_GameObjectName;
    
    
    // FEATURE REFS
    private AN_HelloWorld   m_HelloWorldFeature;
    private AN_Dialogs      m_DialogsFeature;
    private AN_SocialSharing m_SocialSharingFeature;
    private AN_LocalNotifications m_LocalNotificationsFeature;
    /**
     * Features here get onPause and onResume whenever the fragment gets them.
     */
    private List<ANFeature> m_PausableFeatures = new ArrayList<ANFeature>();
    
    /**
     * Each call replaces Instance and adds one more fragment under the same tag.
     */
    public static void Initialize(String _gameObjectName)
    {
        Instance = new UMT_AndroidNative();
        Instance.m_GameObjectName = _gameObjectName;
        // commit() is asynchronous, so onAttach and the context come later on the main thread.
        UnityPlayer.currentActivity.getFragmentManager().beginTransaction().add(Instance, PLUGIN_TAG).commit();
    }
    
    /**
     * Features are created lazily on first access and kept afterwards; the other accessors follow
     * the same pattern.
     */
    public AN_Dialogs Dialogs() 
    {
        if(m_DialogsFeature == null)
            m_DialogsFeature = new AN_Dialogs(DIALOGS_FEATURECODE);
            
        return m_DialogsFeature;
    }
    
    /**
     * Logs an error but still returns null when the fragment is not yet attached.
     */
    public Context GetContext()
    {
        if(m_Context  == null)
            Log.e(PLUGIN_TAG, "[Error] Context is null");
            
        return m_Context;
    }
    
    public AN_HelloWorld HelloWorld() 
    {
        if(m_HelloWorldFeature == null)
            m_HelloWorldFeature = new AN_HelloWorld(HELLOWORLD_FEATURECODE);
            
        return m_HelloWorldFeature;
    }
    
    public AN_LocalNotifications LocalNotifications()
    {
        if(m_LocalNotificationsFeature == null)
            m_LocalNotificationsFeature = new AN_LocalNotifications(LOCALNOTIFICATIONS_FEATURECODE);
            
        return m_LocalNotificationsFeature;
    }
    
    /**
     * Calls onResume at once, so the feature starts in the resumed state. Duplicates are not
     * checked, so a feature registered twice gets every callback twice.
     */
    public void RegisterPausableFeature(ANFeature _feature)
    {
        m_PausableFeatures.add(_feature);
        _feature.onResume();
    }
    
    public AN_SocialSharing SocialSharing()
    {
        if(m_SocialSharingFeature == null)
            m_SocialSharingFeature = new AN_SocialSharing(SOCIALSHARING_FEATURECODE);
            
        return m_SocialSharingFeature;
    }
    
    protected void UnitySendMessage(String _method, String _result)
    {
        Log.d(PLUGIN_TAG, "[Core Instance] Sending message " + _method + " to " + m_GameObjectName + " with result " + _result);
        // Unity delivers _result as the single string argument of method _method on the GameObject
        // with that name.
        UnityPlayer.UnitySendMessage(m_GameObjectName, _method, _result);
    }
    
    /**
     * Returns true when the permission is already held, or below API 23 where runtime permissions
     * don't exist. Otherwise it starts a request and returns false, and the answer comes later
     * through onRequestPermissionsResult with the same code.
     */
    public boolean checkAndRequestPermission( String _permission, int _requestCode ) {
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            if( ContextCompat.checkSelfPermission( getActivity(), _permission ) != PackageManager.PERMISSION_GRANTED ) {
                requestPermissions( new String[] { _permission }, _requestCode );
                return false;
            }
        }

        return true;
    }
    
    @Override
    public void onActivityResult(int _requestCode, int resultCode, Intent data) { 
        super.onActivityResult(_requestCode, resultCode, data); 
        // For request code 305 this gives feature code 3 (local notifications) and local code 5.
        int featureCode = _requestCode / FEATURE_MASK_VALUE;
        int featureRequestCode = _requestCode % FEATURE_MASK_VALUE;
        
        Log.d(PLUGIN_TAG, "Received activity result " + _requestCode + " | " + resultCode);
        Log.d(PLUGIN_TAG, "Feature code " + featureCode + " | " + featureRequestCode);
        
        // The field is read directly, so a feature must have been created through its accessor
        // before its result arrives; codes outside 0 to 3 match no case and are ignored.
        switch(featureCode)
        {
            case HELLOWORLD_FEATURECODE:
                m_HelloWorldFeature.onActivityResult(featureRequestCode, resultCode, data);
                break;
            case SOCIALSHARING_FEATURECODE:
                m_SocialSharingFeature.onActivityResult(featureRequestCode, resultCode, data);
                break;
            case DIALOGS_FEATURECODE:
                m_DialogsFeature.onActivityResult(featureRequestCode, resultCode, data);
                break;
            case LOCALNOTIFICATIONS_FEATURECODE:
                m_LocalNotificationsFeature.onActivityResult(featureRequestCode, resultCode, data);
                break;
        }
    }
    
    @Override
    public void onAttach(Activity activity) {
      super.onAttach(activity);
      m_Context = activity;
    } 
    
    /**
     * Both onAttach overloads set the same field, so the context is captured whichever one the
     * platform calls.
     */
    @Override
    public void onAttach(Context context) {
      super.onAttach(context);
      m_Context = context;
    } 
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Retaining the instance keeps the features and context reference across activity
      // recreation, such as a rotation.
      setRetainInstance(true);
    }
    
    @Override
    public void onPause() {
       super.onPause();
       // Passed on after super.onPause, in registration order.
       for(ANFeature f : m_PausableFeatures)
            f.onPause();
    }
    
    @Override
    public void onRequestPermissionsResult( int _requestCode, String permissions[], int[] grantResults ) {
        super.onRequestPermissionsResult( _requestCode, permissions, grantResults );
        // Decoded in the same way as activity results, so one encoding serves both paths.
        int featureCode = _requestCode / FEATURE_MASK_VALUE;
        int featureRequestCode = _requestCode % FEATURE_MASK_VALUE;
        
        Log.d(PLUGIN_TAG, "Received permission result " + _requestCode);
        Log.d(PLUGIN_TAG, "Feature code " + featureCode + " | " + featureRequestCode);
        
        switch(featureCode)
        {
            case HELLOWORLD_FEATURECODE:
                m_HelloWorldFeature.onRequestPermissionsResult(featureRequestCode, permissions, grantResults);
                break;
            case SOCIALSHARING_FEATURECODE:
                m_SocialSharingFeature.onRequestPermissionsResult(featureRequestCode, permissions, grantResults);
                break;
            case DIALOGS_FEATURECODE:
                m_DialogsFeature.onRequestPermissionsResult(featureRequestCode, permissions, grantResults);
                break;
            case LOCALNOTIFICATIONS_FEATURECODE:
                m_LocalNotificationsFeature.onRequestPermissionsResult(featureRequestCode, permissions, grantResults);
                break;
        }
        
    }
    
    @Override
    public void onResume() {
        super.onResume();
        for(ANFeature f : m_PausableFeatures)
            f.onResume();
    }
}
