/*
 * Calls the fragment's focusInput with true, whichever view attached to this listener was clicked.
 */
package com.ixrovik.video.fragment;

import android.view.View;

class SearchViewClickListener implements View.OnClickListener {
    final SearchVideoFragment fragment;

    SearchViewClickListener(final SearchVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.focusInput(true);
    }
}
