/*
 * Click listener that closes its popup if it is still showing; SharePopupFactory binds it to the
 * share chooser's container view.
 */
package com.ixrovik.video.share;

import android.view.View;
import android.widget.PopupWindow;

final class DismissClickListener implements View.OnClickListener {
    final PopupWindow popupWindow;
    DismissClickListener(PopupWindow window ) {
        this.popupWindow = window;
    }
    @Override
    public void onClick(View v) {
        if(popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
