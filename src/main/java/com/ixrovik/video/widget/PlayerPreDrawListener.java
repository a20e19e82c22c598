/*
 * Builds a GotubePlayerView's gradient on the first pre-draw, when the view's size is known. It
 * removes itself first, so this listener runs only that once.
 */
package com.ixrovik.video.widget;

import android.graphics.LinearGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.ViewTreeObserver;

class PlayerPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final GotubePlayerView view;

    PlayerPreDrawListener(GotubePlayerView view) {
        this.view = view;
    }

    @Override public boolean onPreDraw() {
        view.getViewTreeObserver().removeOnPreDrawListener(this);

        view.gradientRect = new RectF();
        view.gradientRect.left = 0;
        view.gradientRect.top = 0;
        view.gradientRect.right = view.getWidth();
        view.gradientRect.bottom = view.getHeight();

        LinearGradient linearGradient;
        // The gradient runs vertically from the top edge to the view's height. useAltGradient
        // picks the start color, both variants share gradientEndColor, and CLAMP extends the edge
        // colors beyond that span.
        if (view.useAltGradient) {
            linearGradient = new LinearGradient(0,
                    0,
                    0,
                    view.gradientRect.bottom,
                    GotubePlayerView.altGradientStartColor,
                    GotubePlayerView.gradientEndColor,
                    Shader.TileMode.CLAMP);
        } else {
            linearGradient = new LinearGradient(0,
                    0,
                    0,
                    view.gradientRect.bottom,
                    GotubePlayerView.gradientStartColor,
                    GotubePlayerView.gradientEndColor,
                    Shader.TileMode.CLAMP);
        }

        view.gradientPaint.setShader(linearGradient);
        // Returning true lets the pending draw go ahead with the new shader.
        return true;
    }
}
