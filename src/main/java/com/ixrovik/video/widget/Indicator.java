/*
 * Declares the contract of an item strip: an adapter supplies item views and sends change notices
 * to its registered DataObservers, while the strip reports taps to an OnItemSelectListener and
 * keeps an OnTransitionListener. An indicator that should rebuild on notifyChanged has to register
 * itself as the adapter's DataObserver.
 */
package com.ixrovik.video.widget;

import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A strip of selectable items built from an {@link IndicatorAdapter}, such as the category tabs.
 */
public interface Indicator {

    void setAdapter(IndicatorAdapter adapter);

    IndicatorAdapter getAdapter();

    void setOnItemSelectListener(OnItemSelectListener onItemSelectListener);

    OnItemSelectListener getOnItemSelectListener();

    void setOnTransitionListener(OnTransitionListener onTransitionListener);

    OnTransitionListener getOnTransitionListener();

    void setCurrentItem(int index);

    void setSelectedItem(int position, boolean animate);

    int getCurrentItem();

    int getPreSelectItem();

    View getItemView(int position);

    void refresh();

    /** Supplies the item views and tells the registered observers when they change. */
    abstract class IndicatorAdapter {

        /**
         * A LinkedHashSet keeps observers in registration order and ignores a second registration
         * of the same observer, so notifyChanged calls each one exactly once.
         */
        private final Set<DataObserver> observers = new LinkedHashSet<DataObserver>(2);

        public abstract int getCount();

        public abstract View getView(int position, View convertView, ViewGroup parent);

        public void registerObserver(DataObserver observer) {
            observers.add(observer);
        }

        public void unregisterObserver(DataObserver observer) {
            observers.remove(observer);
        }

        /**
         * Calls every registered observer on the calling thread, in the order they were
         * registered; with no observers it does nothing.
         */
        public void notifyChanged() {
            for (DataObserver observer : observers) {
                observer.updateIndicatorItems();
            }
        }
    }

    /** Rebuilds the items when the adapter changes. */
    interface DataObserver {
        void updateIndicatorItems();
    }

    /** Told when an item is tapped, with the item's view, its index and the previous one. */
    interface OnItemSelectListener {
        void onIndicatorItemSelected(View selectItemView, int select, int preSelect);
    }

    /** Kept by the indicator for the item transition while the pager scrolls. */
    interface OnTransitionListener {
    }
}
