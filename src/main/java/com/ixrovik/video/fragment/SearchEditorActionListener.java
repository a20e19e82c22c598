/*
 * Starts a search when the keyboard's action key is search, next, done, go or send, and returns
 * false in every case, leaving the action unconsumed.
 */
package com.ixrovik.video.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final SearchVideoFragment fragment;

    SearchEditorActionListener(final SearchVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                ||actionId == EditorInfo.IME_ACTION_NEXT
                ||actionId == EditorInfo.IME_ACTION_DONE
                ||actionId == EditorInfo.IME_ACTION_GO
                ||actionId == EditorInfo.IME_ACTION_SEND) {
            fragment.submitSearch();
            return false;
        }

        // Any other action id, such as IME_ACTION_NONE, reaches here without starting a search.
        return false;
    }
}
