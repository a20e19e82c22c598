/*
 * Click listener that does nothing when a click arrives.
 */
package com.ixrovik.video.fragment;

import android.view.View;

/**
 * 空监听器
 */
final class EmptyClickListener implements View.OnClickListener{
    @Override
    public void onClick(View v) {
    }
}
