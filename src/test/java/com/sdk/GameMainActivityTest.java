/*
 * Checks the game's main activity as the launch intent starts it: Unity's current activity, the
 * display-cutout mode, lifecycle and key forwarding, the ignored user font scale, and handler
 * messages 1 to 4 for the network check, the interstitial and the coin icon. Effects are read from
 * the logs the SDK classes write.
 */
package com.sdk;

import static com.prilerio.umt.androidnative.UMT_AndroidNativeTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Insets;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GameMainActivityTest {
    private ActivityController<GameMainActivity> controller;
    private GameMainActivity activity;

    @Before
    public void launch() throws ClassNotFoundException {
        // the user's font size setting
        RuntimeEnvironment.setFontScale(2f);
        // Font scale 2 is set before launch, so resources reporting 1 show that the activity
        // replaces the user's setting.
        controller = GameStart.launch();
        activity = controller.get();
    }

    private void handle(int what) {
        // The message is only queued; idling the main looper delivers it to the activity's
        // handler.
        activity.handler.sendEmptyMessage(what);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchMakesTheGameUnitysActivityOutsideTheCutout() {
        assertSame(activity, UnityPlayer.currentActivity);
        assertSame(activity, GameMainActivity.myActivity);
        // Without a cutout in the insets the window never lays out into one.
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        assertEquals("onPreCreate", ShadowLog.getLogsForTag("oppoManager").get(0).msg);
        assertEquals("onCreate", ShadowLog.getLogsForTag("oppoManager").get(1).msg);
    }

    @Test
    public void backClosesTheGameAndOtherKeysGoToTheDefault() {
        // Keys other than back are not consumed and leave the game running.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertFalse(activity.isFinishing());

        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pauseRestartAndResumeReachTheManager() {
        // Going through stop and restart is what makes onRestart happen between pause and resume.
        controller.pause().stop().restart().start().resume();
        assertTrue(logged("oppoManager", "onPause"));
        assertTrue(logged("oppoManager", "onRestart"));
        assertTrue(logged("oppoManager", "onResume"));
    }

    @Test
    public void attachingWithACutoutUsesTheShortEdges() {
        // A cutout 80 px deep on the top edge, spanning x 400 to 680, set as the view root's last
        // insets so that attaching sees it.
        WindowInsets cutout = new WindowInsets.Builder().setDisplayCutout(
                new DisplayCutout(Insets.of(0, 80, 0, 0), null, new Rect(400, 0, 680, 80), null, null)).build();
        ReflectionHelpers.setField(activity.getWindow().getDecorView().getViewRootImpl(), "mLastWindowInsets", cutout);

        activity.onAttachedToWindow();

        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
    }

    @Test
    public void resourcesIgnoreTheUsersFontScale() {
        assertEquals(1f, activity.getResources().getConfiguration().fontScale, 0f);
    }

    @Test
    public void message1ClosesTheGameOnlyWithoutNetwork() {
        // Robolectric starts with a connected network, so message 1 leaves the game running until
        // the active network is removed.
        handle(1);
        assertFalse(activity.isFinishing());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        handle(1);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void message2ShowsAnInterstitialAfterASecond() {
        handle(2);
        // The interstitial for place 1 is due 1000 ms after message 2: nothing at 999 ms, logged
        // once the last millisecond passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertFalse(logged("AdManager", "show interstitial 1"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(logged("AdManager", "show interstitial 1"));
    }

    @Test
    public void messages3And4ShowAndHideTheCoinIcon() {
        handle(3);
        // Message 3 adds the coin icon as the first child of the content view.
        View coin = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) coin.getLayoutParams();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        assertEquals(View.VISIBLE, coin.getVisibility());
        // The bitmap keeps the asset's pixel width, while the view itself is sized in dp.
        assertEquals(96, ((BitmapDrawable) ((ImageView) coin).getDrawable()).getBitmap().getWidth());
        // 100 dp times the density, e.g. 200 px at density 2.
        assertEquals((int) (100 * metrics.density), lp.width);
        assertEquals(Gravity.TOP | Gravity.RIGHT, lp.gravity);
        // The top margin is 21% of the screen height, e.g. 800 * 21 / 100 = 168 px.
        assertEquals(metrics.heightPixels * 21 / 100, lp.topMargin);

        // A click asks for the rewarded video of place 1.
        coin.performClick();
        assertTrue(logged("GameManager", "show rewarded video 1"));

        // Message 4 hides the icon with GONE, and message 3 makes the same view visible again.
        handle(4);
        assertEquals(View.GONE, coin.getVisibility());
        handle(3);
        assertEquals(View.VISIBLE, coin.getVisibility());
    }
}
