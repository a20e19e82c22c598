/*
 * Shows an array of search suggestion strings in a list, one text view per row. setSuggestions
 * replaces the array and refreshes observers. The Filter from getFilter does no matching of its
 * own: it reports the current array as it stands and notifies observers so that a bound
 * auto-complete widget redisplays it.
 */
package com.ixrovik.video.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.ixrovik.video.R;
import com.ixrovik.video.main.MainApplication;

public class SuggestionAdapter extends BaseAdapter implements Filterable {

	private Filter filter;
	public LayoutInflater inflater = LayoutInflater.from(MainApplication.getInstance()
			.getApplicationContext());
	/**
	 * May be null; getCount and getItem treat null as empty.
	 */
	public String[] suggestions;

	public SuggestionAdapter() {
		super();
	}

	@Override
	public int getCount() {
		return suggestions != null ? suggestions.length : 0;
	}

	public void setSuggestions(String[] suggestions) {
		this.suggestions = suggestions;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SuggestionHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_suggestion_item, parent, false);

			holder = new SuggestionHolder();
			holder.label = (TextView)convertView.findViewById(R.id.suggestion_name);
			convertView.setTag(holder);
		}
		else {
			holder = (SuggestionHolder)convertView.getTag();
		}

		// Indexes the array directly, so position must be below getCount.
		String suggestion = suggestions[position];
		holder.label.setText(suggestion);

		return convertView;
	}

	@Override
	public Object getItem(int position) {
		// A position past the end returns null instead of throwing.
		if (suggestions != null && suggestions.length > position) {
			return suggestions[position];
		}
		else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new SuggestionFilter();
		}

		return filter;
	}

	/**
	 * Row cache kept as the row view's tag.
	 */
	public class SuggestionHolder {
		public TextView label;
	}

	private class SuggestionFilter extends Filter {

		/**
		 * Ignores the constraint. Filter runs this on a worker thread, so it reads the suggestions
		 * field as it is at that moment.
		 */
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults result = new FilterResults();
			result.count = getCount();
			result.values = suggestions;
			return result;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// A zero count invalidates the data set; any other count just tells observers the data
			// changed.
			if (results.count > 0) {
				notifyDataSetChanged();
			}
			else {
				notifyDataSetInvalidated();
			}
		}

	}

}
