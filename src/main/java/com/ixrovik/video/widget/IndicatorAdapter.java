/*
 * Bridges the nested Indicator.IndicatorAdapter, whose simple name it shares, to a createView
 * method: getView passes its arguments straight through, so subclasses implement only getCount and
 * createView.
 */
package com.ixrovik.video.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * Indicator adapter whose item views come from {@link #createView}.
 */
public abstract class IndicatorAdapter extends Indicator.IndicatorAdapter {

    public abstract View createView(int index, View convertView, ViewGroup parent);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createView(position, convertView, parent);
    }
}
