/*
 * On every global layout pass, guesses whether the soft keyboard is open by comparing the root
 * view's height with the anchor view's, and shows the search input's cursor only while it seems
 * open.
 */
package com.ixrovik.video.fragment;

import android.view.View;
import android.view.ViewTreeObserver;

class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SearchVideoFragment fragment;
    final View anchorView;

    KeyboardVisibilityListener(final SearchVideoFragment fragment, final View anchorView) {
        this.fragment = fragment;
        this.anchorView = anchorView;
    }

    @Override
    public void onGlobalLayout() {
        // For example root 1920 and anchor 1100 give 820, so the cursor shows; 1920 and 1850 give
        // 70, so it hides.
        int heightDiff = anchorView.getRootView().getHeight() - anchorView.getHeight();
        if (heightDiff > 150) { // if more than 150 pixels, its probably a keyboard...
            // 打開輸入法
            fragment.inputEdit.setCursorVisible(true);

        } else {
            // 输入法关闭
            fragment.inputEdit.setCursorVisible(false);
        }
    }
};
