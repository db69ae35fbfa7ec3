/*
 * Clips the image view's drawing to the largest circle that fits centred in its bounds, then lets
 * ImageView draw as usual.
 */
package com.selnodor.mpsc.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image clipped to a circle (the drawer's profile picture).
 */
public class RoundedImageView extends ImageView {
    /**
     * One Path is kept and reset on each draw, so onDraw allocates nothing.
     */
    private final Path mClip = new Path();

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mClip.reset();
        // The radius comes from the shorter side. A 100×60 view gets a radius-30 circle at (50,
        // 30), so a wide view shows a centred disc, not an oval.
        mClip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.clipPath(mClip);
        super.onDraw(canvas);
    }
}
