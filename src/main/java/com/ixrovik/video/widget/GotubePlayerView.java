/*
 * Draws a network image and then, when gradientRect has been set, fills that rectangle with
 * gradientPaint on top of it. The constructor registers a PlayerPreDrawListener on the view tree
 * and hands it this view. Until something assigns gradientRect, the view draws only the image.
 */
package com.ixrovik.video.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * A feed thumbnail with a vertical shade over it, so that text laid over the image stays
 * readable. PlayerPreDrawListener sizes the shade once the view has its size.
 */
public class GotubePlayerView extends NetworkImageView {

    static final int gradientStartColor = 0x00000000;
    static final int altGradientStartColor = 0x33000000;
    static final int gradientEndColor = 0x99000000;

    RectF gradientRect;
    boolean useAltGradient;
    final Paint gradientPaint = new Paint();

    public GotubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getViewTreeObserver().addOnPreDrawListener(new PlayerPreDrawListener(this));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first so that the shade lands over it rather than under it.
        super.onDraw(canvas);
        if (gradientRect != null) {
            canvas.drawRect(gradientRect, gradientPaint);
        }
    }
}
