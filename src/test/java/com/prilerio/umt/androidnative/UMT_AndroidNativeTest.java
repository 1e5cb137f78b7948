/*
 * Checks the plug-in's core: attaching to the game's activity, creating each feature once, asking
 * for permissions, routing results and lifecycle calls to features, and sending messages to the
 * game object. Its logged and idle helpers are also used by the other plug-in tests.
 */
package com.prilerio.umt.androidnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.sdk.GameStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UMT_AndroidNativeTest {
    private ActivityController<Activity> controller;
    private Activity activity;

    @Before
    public void launch() throws ClassNotFoundException {
        controller = GameStart.launch();
        activity = controller.get();
        // Setup does not idle, so each test sees the plug-in before its attach and idles itself
        // when it needs the context.
        UMT_AndroidNative.Initialize("AndroidNative");
    }

    /**
     * Matches a whole message among everything logged under the tag since the log was last
     * cleared.
     */
    public static boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals(message));
    }

    /**
     * Runs every task waiting on the main looper; the plug-in's fragment is only found on the
     * activity afterwards.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initializeAttachesTheFragmentToUnitysActivity() {
        assertNull(UMT_AndroidNative.Instance.GetContext());
        assertTrue(logged(UMT_AndroidNative.PLUGIN_TAG, "[Error] Context is null"));

        idle();
        assertSame(UMT_AndroidNative.Instance, activity.getFragmentManager().findFragmentByTag(UMT_AndroidNative.PLUGIN_TAG));
        assertSame(activity, UMT_AndroidNative.Instance.GetContext());
    }

    @Test
    public void featuresAreCreatedOnceThenReused() {
        UMT_AndroidNative plugin = UMT_AndroidNative.Instance;
        assertSame(plugin.HelloWorld(), plugin.HelloWorld());
        assertSame(plugin.SocialSharing(), plugin.SocialSharing());
        assertSame(plugin.Dialogs(), plugin.Dialogs());
        assertSame(plugin.LocalNotifications(), plugin.LocalNotifications());
    }

    @Test
    public void permissionIsRequestedOnlyWhenNotGranted() {
        idle();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A granted permission returns true and starts no request.
        assertTrue(UMT_AndroidNative.Instance.checkAndRequestPermission(Manifest.permission.CAMERA, 301));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        assertFalse(UMT_AndroidNative.Instance.checkAndRequestPermission(Manifest.permission.RECORD_AUDIO, 301));
        // A missing one returns false and starts the platform's permission request with the given
        // request code.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(301, request.requestCode);
        assertEquals(Manifest.permission.RECORD_AUDIO, request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);
    }

    @Test
    public void resultsReachTheFeatureOfTheirCode() {
        idle();
        UMT_AndroidNative plugin = UMT_AndroidNative.Instance;
        // Both features are fetched first so they exist when the results are routed.
        plugin.SocialSharing();
        plugin.LocalNotifications();

        // Request code 305 reaches LocalNotifications as 5, and 107 reaches SocialSharing as 7,
        // with RESULT_OK logged as -1.
        plugin.onRequestPermissionsResult(305, new String[] { Manifest.permission.CAMERA }, new int[] { 0 });
        assertTrue(logged(UMT_AndroidNative.PLUGIN_TAG, "[LocalNotifications] Permission result 5"));

        plugin.onActivityResult(107, Activity.RESULT_OK, null);
        assertTrue(logged(UMT_AndroidNative.PLUGIN_TAG, "[SocialSharing] Activity result 7 | -1"));
    }

    @Test
    public void pausableFeaturesFollowTheFragment() {
        idle();
        UMT_AndroidNative plugin = UMT_AndroidNative.Instance;
        // Registering while the fragment is resumed calls the feature's onResume at once.
        plugin.RegisterPausableFeature(plugin.HelloWorld());
        assertTrue(logged(UMT_AndroidNative.PLUGIN_TAG, "[HelloWorld] Resumed"));

        // Clearing the log keeps the earlier Resumed line from satisfying the check after the
        // activity resumes again.
        ShadowLog.clear();
        controller.pause();
        assertTrue(logged(UMT_AndroidNative.PLUGIN_TAG, "[HelloWorld] Paused"));
        controller.resume();
        assertTrue(logged(UMT_AndroidNative.PLUGIN_TAG, "[HelloWorld] Resumed"));
    }

    @Test
    public void messagesReachTheGameObject() {
        // The message goes to the game object named in Initialize, "AndroidNative".
        UMT_AndroidNative.Instance.UnitySendMessage("OnShared", "done");
        assertTrue(logged("Unity", "UnitySendMessage AndroidNative.OnShared(done)"));
    }
}
