/*
 * Sets up a PopupWindow that fills its content through initView and reports every close to one
 * listener. The popup listens to its own dismiss event. onDismiss then either finishes an open
 * popup or passes the close on to the listener set with setMenuListener, which MenuPopupListener
 * fills in the main screen.
 */
package com.ixrovik.video.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup shown over the window of its anchor view. Subclasses build the content in initView.
 * However it closes, by a tap outside, back or onDismiss, the menu listener is told.
 */
public class BasePopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {

    protected final View anchor;
    private PopupWindow.OnDismissListener menuListener;

    public BasePopupWindow(View anchor) {
        // The popup takes its context from the anchor, so the anchor must not be null.
        super(anchor.getContext());
        this.anchor = anchor;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take the back key, which closes it.
        setFocusable(true);
        setOutsideTouchable(true);
        // A background lets a tap outside close the popup; the content draws its own.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOnDismissListener(this);
        // This runs inside the base constructor, before a subclass's own field initializers, so an
        // initView override cannot rely on them yet.
        initView();
    }

    protected void initView() {
    }

    public void setMenuListener(PopupWindow.OnDismissListener listener) {
        menuListener = listener;
    }

    public void showWithGravity(int gravity, int x, int y) {
        showAtLocation(anchor, gravity, x, y);
    }

    public void showAtPosition(int x, int y) {
        // With NO_GRAVITY, x and y are offsets from the top-left of the anchor's window.
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    /**
     * Closes the popup if it is open; closing calls this again, and then the listener is told.
     */
    @Override
    public void onDismiss() {
        if (isShowing()) {
            dismiss();
            return;
        }
        if (menuListener != null) {
            menuListener.onDismiss();
        }
    }

    protected void onDetach() {
    }
}
