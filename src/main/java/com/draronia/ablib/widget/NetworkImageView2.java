package com.draronia.ablib.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

/**
 * A NetworkImageView whose loading can be turned off, so that a local picture set with
 * setImageBitmap stays on screen: while off, neither layout nor setImageUrl loads or resets it.
 */
public class NetworkImageView2 extends NetworkImageView {
    private boolean mNetEnable = true;

    public NetworkImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNetEnable(boolean enable) {
        if (mNetEnable && !enable) {
            // Drops a pending load, which would otherwise replace the picture when it arrives.
            Drawable shown = getDrawable();
            super.setImageUrl(null, null);
            setImageDrawable(shown);
        }
        mNetEnable = enable;
    }

    @Override
    public void setImageUrl(String url, ImageLoader imageLoader) {
        if (mNetEnable) {
            super.setImageUrl(url, imageLoader);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // NetworkImageView loads from its URL here; the ImageView above it does nothing here.
        if (mNetEnable) {
            super.onLayout(changed, left, top, right, bottom);
        }
    }
}
