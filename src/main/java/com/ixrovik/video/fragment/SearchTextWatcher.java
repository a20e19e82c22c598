/*
 * Reacts to edits of the search input. A change made by the fragment itself, flagged by searching,
 * only clears that flag and resets to the hot words view if the text became empty. A change typed
 * by the user clears earlier results, then either resets to hot words and posts a CancelEvent on
 * empty text, or shows the clear button and asks for suggestions.
 */
package com.ixrovik.video.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.ixrovik.video.core.ServiceManager;
import com.ixrovik.video.request.ApiRequester.CancelEvent;

class SearchTextWatcher implements TextWatcher {
    final SearchVideoFragment fragment;

    SearchTextWatcher(final SearchVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The flag covers exactly one change: it is reset here whatever the text, so the next edit
        // is treated as the user's.
        if (fragment.searching) {
            // 文字由搜索触发设置，清除搜索标记
            fragment.searching = false;
            if (TextUtils.isEmpty(s)) {
                CancelEvent event = new CancelEvent(fragment);
                ServiceManager.getInstance().getEventBus().post(event);

                fragment.clearButton.setVisibility(View.GONE);
                fragment.resultList.setVisibility(View.GONE);
                fragment.hotwordsList.setVisibility(View.VISIBLE);
                fragment.progressBar.setVisibility(View.GONE);

                fragment.searchState = 0;
                fragment.showCancelButton();
            }
        } else {
            // 非搜索狀態，搜索框狀態改變
            fragment.inputEdit.setCursorVisible(true);
            // Hides the empty stub on every user edit, whether the text grew or was cleared.
            fragment.setEmptyStubVisible(false);

            if (TextUtils.isEmpty(s)) {
                fragment.clearButton.setVisibility(View.GONE);
                fragment.resultList.setVisibility(View.GONE);
                fragment.hotwordsList.setVisibility(View.VISIBLE);
                fragment.progressBar.setVisibility(View.GONE);

                fragment.searchState =  0;
                fragment.showCancelButton();
                CancelEvent event = new CancelEvent(fragment);
                ServiceManager.getInstance().getEventBus().post(event);
            } else {
                fragment.clearButton.setVisibility(View.VISIBLE);
                fragment.showSearchIcon();
            }

            // 清空之前的搜索結果
            if (fragment.resultAdapter != null) {
                // Runs for both empty and non-empty text, so old results never stay behind the
                // suggestions.
                fragment.resultAdapter.setVideoArray(null);
            }

            if (!TextUtils.isEmpty(s)) {
                // 发送我们的sug请求
                fragment.switchState(1);
                fragment.requestSuggestions(s.toString());
            }

        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
