package com.prilerio.umt.androidnative;

import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.safedk.android.utils.Logger;

import java.io.File;

/**
 * Shares text, and optionally one JPEG file, through an ACTION_SEND chooser.
 */
public class AN_SocialSharing extends ANFeature
{
    // CONSTANTS
    private static final String FEATURE_NAME = "SocialSharing";

    public AN_SocialSharing(int _mask) {
        super(_mask, FEATURE_NAME);
    }

    // Logs the call and starts the activity, skipping null intents
    public static void safedk_AN_SocialSharing_startActivity(AN_SocialSharing _sharing, Intent _intent)
    {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/prilerio/umt/androidnative/AN_SocialSharing;->startActivity(Landroid/content/Intent;)V");
        if(_intent == null)
            return;

        _sharing.startActivity(_intent);
    }

    public String GetShareImageName()
    {
        return "UMT_Gallery.jpg";
    }

    public void ShareText(String _title, String _description, String _imagePath)
    {

        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);

        // put text data
        share.putExtra(Intent.EXTRA_TEXT, _description);

        // _imagePath must not be null. Pass an empty string for text only.
        if(!_imagePath.equals("")){
            // put image data if available
            File offlineFile = new File(_imagePath);
            Uri uri = FileProvider.getUriForFile(GetContext(), GetContext().getPackageName() + ".fileprovider", offlineFile);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.setType("image/jpeg"); //set mime type for images
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //temp permission for receiving app to read this file
        } else {
            share.setType("text/plain"); // set mime type for simple text
        }

        // Startup activity using the android Chooser intent
        Intent i = Intent.createChooser(share, _title);
        // The chooser wraps the share intent and uses _title as its heading, so the user always
        // picks the target app.
        safedk_AN_SocialSharing_startActivity(this, i);
    }

}
