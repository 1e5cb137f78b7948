/*
 * Checks sharing of text and of an image: each test calls ShareText, takes the chooser the
 * activity was asked to start, and inspects the ACTION_SEND intent inside it.
 */
package com.prilerio.umt.androidnative;

import static com.prilerio.umt.androidnative.UMT_AndroidNativeTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.StrictMode;
import android.provider.OpenableColumns;

import com.sdk.GameStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AN_SocialSharingTest {
    private Activity activity;

    @Before
    public void launch() throws ClassNotFoundException {
        // As the platform does for apps that target API 24 or later
        ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
        activity = GameStart.launch().get();
        UMT_AndroidNative.Initialize("AndroidNative");
        idle();
    }

    private Intent share(String _imagePath) {
        UMT_AndroidNative.Instance.SocialSharing().ShareText("Share", "Hello", _imagePath);
        // The chooser is the next activity the game started, and the share itself travels as its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Hello", share.getStringExtra(Intent.EXTRA_TEXT));
        return share;
    }

    @Test
    public void textIsSharedAsPlainText() {
        // An empty image path shares the text alone.
        Intent share = share("");
        assertEquals("text/plain", share.getType());
        assertNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void anImageIsSharedAsJpegWithReadPermission() {
        File image = new File(activity.getFilesDir(), "UMT_Gallery.jpg");
        Intent share = share(image.getPath());
        assertEquals("image/jpeg", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // Querying the shared Uri through the content resolver shows that a provider serves it
        // under the file's name.
        try (Cursor file = activity.getContentResolver().query(uri, null, null, null, null)) {
            file.moveToFirst();
            assertEquals("UMT_Gallery.jpg", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        }
        // Masking keeps only the read-grant bit, so other flags set on the intent don't affect the
        // check.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
