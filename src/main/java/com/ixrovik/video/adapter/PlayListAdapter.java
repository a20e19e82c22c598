/*
 * Binds a grid of PlayTag rows into list items that hold either two or three album views. The
 * caller hands in the grid through setCategoryGrid, and each row becomes one list position.
 * getItemViewType picks the layout from the first cell's cols value, and getView fills the slots
 * from the row's cell count. Each filled slot gets a fresh click listener that posts the tapped
 * PlayTag on the event bus, so taps leave through the bus rather than through this adapter.
 */
package com.ixrovik.video.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.ixrovik.video.R;
import com.ixrovik.video.core.ServiceManager;
import com.ixrovik.video.data.model.PlayTag;
import com.ixrovik.video.main.MainApplication;
import com.ixrovik.video.widget.GotubePlayAlumView;

import java.util.List;

public class PlayListAdapter extends AbstractVideoAdapter {
    public static final int VIEW_TYPE_TWO = 0;
    public static final int VIEW_TYPE_THREE = 1;
    public static final int VIEW_TYPE_COUNT = 2;
    /**
     * One entry per list position; each inner array holds the cells shown side by side. Null until
     * setCategoryGrid is called, which makes getCount return 0.
     */
    private PlayTag[][] rows;
    private List<?> items;
    private Context context = MainApplication.getInstance().getApplicationContext();
    private LayoutInflater inflater = LayoutInflater.from(context);
    private ImageLoader imageLoader = ServiceManager.getInstance().getImageLoader();
    /**
     * Caches the album views found in an inflated item so a recycled view skips findViewById;
     * threeAlum stays null for the two-slot layout.
     */
    private class PlayListViewHolder {
        public GotubePlayAlumView firstAlum;
        public GotubePlayAlumView twoAlum;
        public GotubePlayAlumView threeAlum;
    }

    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    public int getCount() {
        return rows != null ? rows.length : 0;
    }

    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (rows != null) {
            // A first cell whose cols is "2" in any case selects the two-slot layout (0); any
            // other value, null included, selects three slots (1). Example: cols "2" gives
            // VIEW_TYPE_TWO and play_list_item.
            if ("2".equalsIgnoreCase(rows[position][0].cols)) {
                return VIEW_TYPE_TWO;
            }
            return VIEW_TYPE_THREE;
        }
        return VIEW_TYPE_THREE;// default
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled convertView comes from a row of the same view type, so its tag is the holder
        // built for that layout.
        PlayListViewHolder holder = null;
        int viewType = getItemViewType(position);
        if (convertView == null) {
            switch (viewType) {
                case VIEW_TYPE_TWO:
                    convertView = inflater.inflate(R.layout.play_list_item, parent, false);
                    holder = new PlayListViewHolder();
                    holder.firstAlum = (GotubePlayAlumView) convertView.findViewById(R.id.first_alum);
                    holder.twoAlum = (GotubePlayAlumView) convertView.findViewById(R.id.two_alum);
                    break;
                case VIEW_TYPE_THREE:
                    convertView = inflater.inflate(R.layout.play_list_item2, parent, false);
                    holder = new PlayListViewHolder();
                    holder.firstAlum = (GotubePlayAlumView) convertView.findViewById(R.id.first_alum);
                    holder.twoAlum = (GotubePlayAlumView) convertView.findViewById(R.id.two_alum);
                    holder.threeAlum = (GotubePlayAlumView) convertView.findViewById(R.id.three_alum);
                    break;
            }
            // convertView stays null only if viewType matched neither case, which the two
            // constants above rule out.
            if (convertView != null) {
                convertView.setTag(holder);
            }
        } else {
            holder = (PlayListViewHolder) convertView.getTag();
        }
        final PlayTag[] row = rows[position];
        int totalItemSize = row.length;
        // The slot filling follows the row length, not the view type, so a two-cell row in a
        // three-slot layout leaves the third view as it was.
        if (totalItemSize == 2) {
            int index = 0;
            int index2 = 1;
            // a second cell marked as two-column goes into the first slot
            if (row[1] != null && "2".equalsIgnoreCase(row[1].cols)) {
                // Swapping puts the cell whose cols is "2" into firstAlum. Example: cells A and B
                // with only B marked "2" show B first and A second.
                index = 1;
                index2 = 0;
            }
            // Null cells are skipped, so a recycled view keeps whatever image, name and listener
            // it last showed in that slot.
            if (row[index] != null) {
                if (!TextUtils.isEmpty(row[index].thumb)) {
                    holder.firstAlum.setImageUrl(row[index].thumb, imageLoader);
                }
                holder.firstAlum.setPlayListName(row[index].name);
                holder.firstAlum.setOnClickListener(new FirstPairClickListener(this, row, index));
            }
            if (row[index2] != null) {
                if (!TextUtils.isEmpty(row[index2].thumb)) {
                    holder.twoAlum.setImageUrl(row[index2].thumb, imageLoader);
                }
                holder.twoAlum.setPlayListName(row[index2].name);
                holder.twoAlum.setOnClickListener(new SecondPairClickListener(this, row, index2));
            }
        } else if (totalItemSize >= 3){
            if (row[0] != null) {
                if (!TextUtils.isEmpty(row[0].thumb)) {
                    holder.firstAlum.setImageUrl(row[0].thumb, imageLoader);
                }
                holder.firstAlum.setPlayListName(row[0].name);
                holder.firstAlum.setOnClickListener(new FirstItemClickListener(this, row));
            }
            if (row[1] != null) {
                if (!TextUtils.isEmpty(row[1].thumb)) {
                    holder.twoAlum.setImageUrl(row[1].thumb, imageLoader);
                }
                holder.twoAlum.setPlayListName(row[1].name);
                holder.twoAlum.setOnClickListener(new SecondItemClickListener(this, row));
            }
            // threeAlum is null when the recycled view uses the two-slot layout, and then the
            // third cell is not shown.
            if (holder.threeAlum != null && row[2] != null) {
                if (!TextUtils.isEmpty(row[2].thumb)) {
                    holder.threeAlum.setImageUrl(row[2].thumb, imageLoader);
                }
                holder.threeAlum.setPlayListName(row[2].name);
                holder.threeAlum.setOnClickListener(new ThirdItemClickListener(this, row));
            }
        }
        return convertView;
    }

    @Override
    public void setCategoryGrid(PlayTag[][] categoryGrid) {
        // The array is kept by reference, so the caller must notify the list itself after changing
        // it.
        rows = categoryGrid;
    }

    @Override
    public void setVideoList(List<?> items) {
        this.items = items;
    }
}
