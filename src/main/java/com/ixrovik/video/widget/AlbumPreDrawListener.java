/*
 * Captures a GotubePlayAlumView's measured size on the first pre-draw after layout, and stores an
 * image rectangle that spans the full height between the left and right padding.
 */
package com.ixrovik.video.widget;

import android.graphics.RectF;
import android.view.ViewTreeObserver;

class AlbumPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final GotubePlayAlumView view;

    AlbumPreDrawListener(GotubePlayAlumView view) {
        this.view = view;
    }

    @Override
    public boolean onPreDraw() {
        // Removed before any work, so the capture runs only once.
        view.getViewTreeObserver().removeOnPreDrawListener(this);

        view.viewWidth = view.getWidth();
        view.viewHeight = view.getHeight();

        RectF rect = new RectF();
        rect.left = view.paddingLeft;
        rect.top = 0;
        rect.right = view.getWidth() - view.paddingRight;
        rect.bottom = view.getHeight();
        view.imageRect = rect;
        return true;
    }
}
