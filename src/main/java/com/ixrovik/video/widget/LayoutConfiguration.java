/*
 * Holds one orientation value; there is no setter, so code in the package assigns the field
 * directly.
 */
package com.ixrovik.video.widget;

/**
 * Settings of a flow layout; orientation 0 lays lines out along the width, otherwise along the
 * height.
 */
class LayoutConfiguration {
    int orientation;

    public int getOrientation() {
        return orientation;
    }
}
