/*
 * Loads an image from the network and clips it to the largest circle that fits in the view. The
 * clip is centred in the view and applied only around the superclass's own drawing.
 */
package com.elmezo.flashservice.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.draronia.ablib.widget.NetworkImageView2;

/**
 * A network image drawn clipped to a circle (avatars).
 */
public class RoundImageView extends NetworkImageView2 {
    /**
     * Kept as a field so each draw reuses one Path instead of allocating a new one.
     */
    private final Path mClip = new Path();

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mClip.reset();
        // The radius is half the shorter side, so a 100×60 view gets a circle of radius 30 centred
        // at (50, 30).
        mClip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // Save and restore bracket the clip, so it does not affect drawing done on this canvas
        // after this view.
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
