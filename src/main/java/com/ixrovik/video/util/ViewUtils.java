/*
 * Holds view helpers that skip a null view. The extra names are aliases: setViewVisibility calls
 * setVisibility, and applyTopInset, applyLayout and adjustRootView all call adjustTopPadding.
 */
package com.ixrovik.video.util;

import android.view.View;

/**
 * View helpers that ignore a null view.
 */
public class ViewUtils {
    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public static void setViewVisibility(View view, int visibility) {
        setVisibility(view, visibility);
    }

    public static void setLayerType(View view, int layerType) {
        if (view != null) {
            // A null Paint keeps the layer's default paint.
            view.setLayerType(layerType, null);
        }
    }

    /**
     * Adds inset pixels to the view's top padding.
     */
    public static void adjustTopPadding(View view, int inset) {
        if (view != null) {
            // The inset is added to the current padding, not set, so calling it twice with 24 adds
            // 48 pixels.
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + inset, view.getPaddingRight(),
                    view.getPaddingBottom());
        }
    }

    public static void applyTopInset(View view, int inset) {
        adjustTopPadding(view, inset);
    }

    public static void applyLayout(View view, int inset) {
        adjustTopPadding(view, inset);
    }

    public static void adjustRootView(View view, int inset) {
        adjustTopPadding(view, inset);
    }
}
