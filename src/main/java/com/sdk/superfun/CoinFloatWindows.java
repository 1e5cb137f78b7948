package com.sdk.superfun;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * A floating icon over the game: an image from the assets on the left or right edge, a share of
 * the screen's height from the top, that hands its clicks to a listener.
 */
public class CoinFloatWindows {
    private ImageView floatView;

    public void onCreate(Activity activity, boolean _isLeft, int _topPercent, View.OnClickListener listener, String _assetName, int _sizeDp) {
        floatView = new ImageView(activity);
        try (InputStream in = activity.getAssets().open(_assetName)) {
            floatView.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            Log.e("CoinFloatWindows", "Cannot open asset " + _assetName, e);
        }
        floatView.setOnClickListener(listener);

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int size = (int) (_sizeDp * metrics.density);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.TOP | (_isLeft ? Gravity.LEFT : Gravity.RIGHT));
        lp.topMargin = metrics.heightPixels * _topPercent / 100;
        activity.addContentView(floatView, lp);
    }

    public void showFloatWindows() {
        floatView.setVisibility(View.VISIBLE);
    }

    public void closeFloatWindows() {
        floatView.setVisibility(View.GONE);
    }
}
