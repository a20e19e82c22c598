/*
 * Runs when the activity's menu popup closes. Clearing activity.minePopup tells the activity that
 * no menu is open, and the icon that opened the menu goes back to unselected.
 */
package com.ixrovik.video.main;

import android.widget.ImageView;
import android.widget.PopupWindow;

/**
 * Clears the activity's menu when it closes, so the next tap opens a new one, and unselects the
 * icon that opened it.
 */
class MenuPopupListener implements PopupWindow.OnDismissListener {
    final MainActivity activity;
    final ImageView indicatorIcon;

    MenuPopupListener(MainActivity activity, ImageView indicatorIcon) {
        this.activity = activity;
        this.indicatorIcon = indicatorIcon;
    }

    @Override
    public void onDismiss() {
        activity.minePopup = null;
        // The icon is optional, so a menu opened without one only clears the activity's field.
        if (indicatorIcon != null) {
            indicatorIcon.setSelected(false);
        }
    }
}
