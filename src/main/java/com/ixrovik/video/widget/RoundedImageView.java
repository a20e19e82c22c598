/*
 * Clips drawing to a circle before NetworkImageView draws the image, rebuilding the path on every
 * draw so it follows the current size.
 */
package com.ixrovik.video.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * A network image drawn inside a circle, as the comment avatars are.
 */
public class RoundedImageView extends NetworkImageView {

    private final Path clip = new Path();

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        // Centred in the view, with half the shorter side as radius: a 100 by 80 view gets a
        // circle of radius 40 at (50, 40).
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f,
                Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
