/*
 * Turns a tap on a favourites list row into a VideoDetail event posted on the shared event bus,
 * tagged with the favor page names and the tapped position.
 */
package com.ixrovik.video.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.ixrovik.video.core.ServiceManager;
import com.ixrovik.video.event.VideoDetail;

import de.greenrobot.event.EventBus;

class FavorItemClickListener implements AdapterView.OnItemClickListener {
    final MeFragment fragment;

    FavorItemClickListener(final MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EventBus eventBus = ServiceManager.getInstance().getEventBus();
        // position indexes likesAdapter.items directly, so the list is assumed to have no header
        // rows before the items.
        final VideoDetail detail = new VideoDetail(fragment.likesAdapter.items.get(position));
        detail.statsPage = "favor";
        detail.gaPage = "fav_details";
        detail.position = position;

        eventBus.post(detail);
    }
}
