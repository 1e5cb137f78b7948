/*
 * Acts as the game's main activity on top of Unity's player activity and passes lifecycle and key
 * events to oppoManager. It loads two native libraries when the class is initialised and exposes
 * itself through the static myActivity so static helpers can reach it. It first blocks drawing
 * into a display cutout, then switches to short-edges mode once a cutout is seen after window
 * attachment. A main-looper Handler runs numbered commands for the network check, a delayed
 * interstitial and the floating coin icon.
 */
package com.sdk;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.gamecontrol.GameManager;
import com.sdk.superfun.CoinFloatWindows;
import com.sdk.superfun.oppoManager;
import com.sdk.utils.AdManager;
import com.sdk.utils.MainUtils;
import com.unity3d.player.UnityPlayerActivity;

public class GameMainActivity extends UnityPlayerActivity {
    static {
        // Runs once when the class is initialised, before any onCreate; a missing library throws
        // UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
        System.loadLibrary("gamesdk");
    }

    /**
     * Set in onCreate and used by Exit and the handler; only the most recently created instance is
     * kept.
     */
    public static GameMainActivity myActivity;

    // floating coin icon
    public CoinFloatWindows coinFloatWindows;


    // interval for every inter ad show in milliseconds
    public static int interTime = 90000;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // oppoManager gets a hook before Unity's own onCreate and another after the window setup.
        oppoManager.onPreCreate(this);
        super.onCreate(savedInstanceState);
        myActivity = this;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Starts in NEVER mode; onAttachedToWindow can widen it after checking for a real
            // cutout.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            myActivity.getWindow().setAttributes(lp);
        }
        oppoManager.onCreate(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // oppoManager sees every key first, and a true result consumes the event.
        boolean handle = oppoManager.onKeyDown(keyCode,event);
        if(handle){
            return true;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key is always consumed here, so Unity's default back handling never
                // runs.
                GameMainActivity.Exit();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        oppoManager.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        oppoManager.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        oppoManager.onResume();
    }

    @Override
    protected void onDestroy() {// not always called
        super.onDestroy();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.i("dong", "onAttachedToWindow");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayCutout displayCutout = null;
            //等 onAttachedToWindow 调用后，获取 DisplayCutout
            //不为 null 时再去设置 layoutInDisplayCutoutMode
            try {
                // Insets can still be null here, so the code checks before reading the cutout.
                WindowInsets windowInsets = getWindow().getDecorView().getRootWindowInsets();
                if (windowInsets != null) {
                    displayCutout = windowInsets.getDisplayCutout();
                } else {
                    Log.i("dong", "windowInsets is null");
                }
            } catch (Exception e) {
                Log.e("dong", "error:" + e.toString());
            }

            //如果为null，则表示没有刘海屏
            if (displayCutout != null) {
                Log.i("dong", "will set mode,cutout:" + displayCutout.toString());
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // SHORT_EDGES lets content extend into the cutout area along the short edges.
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            }
        }
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        // Runs on every lookup and resets the configuration to Configuration defaults, so the
        // user's font scale reverts to 1.0 while display metrics are kept.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    /**
     * Bound to the main looper, so messages sent from any thread run on the UI thread; msg.what
     * picks the command and unknown values do nothing.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // if no net, close app
                case 1:
                    MainUtils.if_no_net_close_app(myActivity);
                    break;
                case 2:
                    // 1000 == 1 seconds delay to show inter ad
                    AdManager.post_show_inter(1, 1000);
                    break;
                // show the float icon
                case 3:
                    // The icon window is created on the first case 3 and only shown again later,
                    // so its click handler is registered once.
                    if (coinFloatWindows == null) {
                        coinFloatWindows = new CoinFloatWindows();
                        coinFloatWindows.onCreate(myActivity, false, 21, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                GameManager.post_show_video(1);
                            }
                        }, "coins.png", 100);
                    } else {
                        myActivity.coinFloatWindows.showFloatWindows();
                    }
                    break;
                // close the icon
                case 4:
                    // Case 3 must have run before this, since coinFloatWindows is only created
                    // there.
                    myActivity.coinFloatWindows.closeFloatWindows();
                    break;
            }
        }
    };
    /*
      quit function
     */
    public static void Exit() {
        // Static, so it uses the last activity stored in myActivity instead of the caller's own
        // instance.
        oppoManager.Exit(myActivity);
    }
}
