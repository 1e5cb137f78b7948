package com.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.prilerio.umt.androidnative.UMT_AndroidNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The game's start under Robolectric, its host here (mvn test -Dtest=GameStart): launches the
 * package's launch activity as Android does, then does the Unity scripts' part, the plug-in's
 * Initialize, and prints what came up.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<T> activityClass = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(activityClass, intent).setup();
    }

    @Test
    public void start() throws ClassNotFoundException {
        Activity activity = launch().get();
        System.out.println("Launched " + activity.getClass().getName() + ", resumed: " + activity.isResumed());

        UMT_AndroidNative.Initialize("AndroidNative");
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Plug-in " + UMT_AndroidNative.PLUGIN_TAG + " attached: " + UMT_AndroidNative.Instance.isAdded()
                + ", context: " + UMT_AndroidNative.Instance.GetContext());
    }
}
