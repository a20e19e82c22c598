/*
 * Backs an expandable list on the search screen with up to three groups: recent searches, popular
 * keywords and topics. The size of the titles list alone sets the group count. With three or more
 * titles, groups 0, 1 and 2 show recent, hot and topic items; otherwise group 0 shows hot items
 * and group 1 shows topics. getChild, getChildrenCount, getChildType and getGroupType all repeat
 * this mapping, so titles must agree with the item lists. Child rows attach per-tap listeners that
 * post events instead of calling back into the adapter.
 */
package com.ixrovik.video.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixrovik.video.R;
import com.ixrovik.video.core.ServiceManager;
import com.ixrovik.video.data.model.PlayTag;
import com.ixrovik.video.main.MainApplication;
import com.ixrovik.video.util.DeviceUtils;

import java.util.List;

public class SearchHotwordsAdapter extends BaseExpandableListAdapter {

	/**
	 * These are group indexes, and what each one shows shifts with getGroupCount as described
	 * above.
	 */
	public static final int GROUP_FIRST = 0;
	public static final int GROUP_SECOND = 1;
	public static final int GROUP_THIRD = 2;

	private final Context appContext = MainApplication.getInstance().getApplicationContext();
	private final LayoutInflater inflater = LayoutInflater.from(appContext);

	private final ImageLoader imageLoader = ServiceManager.getInstance().getImageLoader();
	/**
	 * Read once per adapter. When true, a keyword's title goes in the right view and its subtitle
	 * in the left; when false, the sides are reversed.
	 */
	private final boolean layoutSwapped = DeviceUtils.isTablet();

	/**
	 * Group headers. Their count decides which item list each group position maps to.
	 */
	private List<String> titles;
	private List<SearchItem> recentItems;
	private List<SearchItem> hotItems;
	private List<PlayTag> topicItems;

	public SearchHotwordsAdapter() {

	}

	/**
	 * The setters only store the reference and never call notifyDataSetChanged, so a change
	 * appears only after the list is refreshed elsewhere.
	 */
	public void setRecentItems(List<SearchItem> items) {
		recentItems = items;
	}

	public void setHotItems(List<SearchItem> items) {
		hotItems = items;
	}

	public List<SearchItem> getHotItems() {
		return hotItems;
	}

	public List<PlayTag> getTopicItems() {
		return topicItems;
	}

	public void setTopicItems(List<PlayTag> items) {
		topicItems = items;
	}

	public void setTitles(List<String> titles) {
		this.titles = titles;
	}

	public List<String> getTitles() {
		return titles;
	}

	/**
	 * Returns null for an unmapped group or a missing list, while a child index past a present
	 * list's size throws from List.get. For example, with three titles, group 1 child 4 is
	 * hotItems.get(4); with two titles the same group gives topicItems.get(4).
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		Object result = null;
		if (getGroupCount() >= 3) {// 有搜索历史
			if (groupPosition == GROUP_FIRST) {// 第一栏 ，最近搜索
				// Recent items are also checked for being non-empty, not only for null.
				if (recentItems != null && recentItems.size() > 0) {
					result = recentItems.get(childPosition);
				}
			} else if (groupPosition == GROUP_SECOND) {// 第二栏 大家搜
				if (hotItems != null) {
					result = hotItems.get(childPosition);
				}
			} else if (groupPosition == GROUP_THIRD) {// 第三行 ，专题
				if (topicItems != null) {
					result = topicItems.get(childPosition);
				}
			}
		} else {// 没有搜索历史
			if (groupPosition == GROUP_FIRST) {// 第一栏 大家搜
				if (hotItems != null) {
					result = hotItems.get(childPosition);
				}
			} else if (groupPosition == GROUP_SECOND) {// 第二栏 ，专题
				if (topicItems != null) {
					result = topicItems.get(childPosition);
				}
			}
		}

		return result;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	/**
	 * Inflates a new row by child type: types 1 and 2 get the two-text keyword layout, and type 0
	 * gets the topic layout with a cover image. A recycled convertView is reused with whatever
	 * holder its tag carries.
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder = null;
		if (convertView == null) {
			int type = getChildType(groupPosition, childPosition);
			switch (type) {
			case 1:
			case 2:
				convertView = inflater.inflate(R.layout.search_history_child_item, parent, false);
				holder = new ChildHolder();
				holder.leftView = (TextView)convertView.findViewById(R.id.search_group_left_item);
				holder.rightView = (TextView)convertView.findViewById(R.id.search_group_right_item);
				convertView.setTag(holder);
				break;
			case 0:
				convertView = inflater.inflate(R.layout.search_child_topic_item, parent, false);
				holder = new ChildHolder();
				holder.coverView = (NetworkImageView)convertView.findViewById(R.id.search_group_topic_cover);
				holder.leftView = (TextView)convertView.findViewById(R.id.topic_name);
				convertView.setTag(holder);
			}
		}
		else {
			holder = (ChildHolder)convertView.getTag();
		}

		Object child = getChild(groupPosition, childPosition);
		// The type is looked up again because a recycled row skips the inflate branch. The
		// listeners use it to tell history rows (2) from the others.
		int type = getChildType(groupPosition, childPosition);

		// A null child, such as one from a missing list, leaves the recycled row's old text and
		// listeners unchanged.
		if (child instanceof SearchItem) {
			SearchItem item = (SearchItem)child;
			// Each side has its own listener class, so the tapped text, title or subtitle, is the
			// one that gets searched.
			if (layoutSwapped) {
				if (holder.rightView != null) {
					holder.rightView.setText(item.title);
					holder.rightView.setOnClickListener(new KeywordClickListener(this, type, item));
				}
				if (holder.leftView != null) {
					if (!TextUtils.isEmpty(item.subtitle)) {
						holder.leftView.setVisibility(View.VISIBLE);
						holder.leftView.setText(item.subtitle);
						holder.leftView.setOnClickListener(new SubKeywordClickListener(this, type, item));
					}
					else {
						// An empty subtitle hides the view with INVISIBLE, which keeps its space
						// in the layout.
						holder.leftView.setVisibility(View.INVISIBLE);
					}
				}
			}
			else {
				if (holder.leftView != null) {
					holder.leftView.setText(item.title);
					holder.leftView.setOnClickListener(new LeadKeywordClickListener(this, type, item));
				}
				if (holder.rightView != null) {
					if (!TextUtils.isEmpty(item.subtitle)) {
						holder.rightView.setVisibility(View.VISIBLE);
						holder.rightView.setText(item.subtitle);
						holder.rightView.setOnClickListener(new TrailKeywordClickListener(this, type, item));
					}
					else {
						holder.rightView.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
		else if (child instanceof PlayTag) {
			PlayTag topic = (PlayTag)child;
			if (holder.coverView != null) {
				// Only non-empty thumbs are requested; an empty one clears the reused row. The default
				// resource is set on every bind.
				if (!TextUtils.isEmpty(topic.thumb)) {
					holder.coverView.setImageUrl(topic.thumb, imageLoader);
				} else {
					holder.coverView.setImageUrl(null, imageLoader);
				}
				holder.coverView.setDefaultImageResId(R.drawable.topic_cover_default);
				// A new listener is attached on every bind, so a recycled row never keeps the
				// previous topic.
				holder.coverView.setOnClickListener(new TopicClickListener(this, topic));
			}
			if (holder.leftView != null) {
				holder.leftView.setText(topic.name);
			}
		}

		return convertView;
	}

	/**
	 * Uses the same group mapping as getChild, and a missing list counts as zero children.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		int result = 0;

		if (getGroupCount() >= 3) {
			if (groupPosition == GROUP_FIRST) {
				if (recentItems != null) {
					result = recentItems.size();
				}
			} else if (groupPosition == GROUP_SECOND) {
				if (hotItems != null) {
					result = hotItems.size();
				}
			} else if (groupPosition == GROUP_THIRD) {
				if (topicItems != null) {
					result = topicItems.size();
				}
			}
		} else {
			if (groupPosition == GROUP_FIRST) {
				if (hotItems != null) {
					result = hotItems.size();
				}
			} else if (groupPosition == GROUP_SECOND) {
				if (topicItems != null) {
					result = topicItems.size();
				}
			}
		}
		return result;
	}

	/**
	 * Returns null when no titles are set, and an index past titles' size throws.
	 */
	@Override
	public Object getGroup(int groupPosition) {
		if (titles != null) {
			return titles.get(groupPosition);
		}
		else {
			return null;
		}
	}

	@Override
	public int getGroupCount() {
		if (titles != null) {
			return titles.size();
		}
		else {
			return 0;
		}
	}

	/**
	 * True only for position 0 when there are exactly three groups and the recent list is
	 * non-empty.
	 */
	public boolean hasRecentSection(int position) {
		return getGroupCount() == 3 && position == 0 && recentItems != null && recentItems.size() > 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	/**
	 * Group type 0 (the first two groups with history, the first group without) inflates
	 * hotwords_group_item. Any other group inflates hotwords_group_item2, with the same two views
	 * looked up in both.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder holder;
		if (convertView == null) {
			if (getGroupType(groupPosition) == 0) {
				convertView = inflater.inflate(R.layout.hotwords_group_item, parent, false);
			}
			else {
				convertView = inflater.inflate(R.layout.hotwords_group_item2, parent, false);
			}

			holder = new GroupHolder();
			holder.titleView = (TextView)convertView.findViewById(R.id.search_lable_type);
			holder.deleteButton = (ImageView)convertView.findViewById(R.id.delete_history_btn);
			convertView.setTag(holder);
		}
		else {
			holder = (GroupHolder)convertView.getTag();
		}

		String title = (String)getGroup(groupPosition);

		holder.titleView.setText(title);
		// The delete button shows only on group 0 when there are exactly three groups, which is
		// the recent-search header. Tapping it posts through CleanHistoryClickListener.
		if (groupPosition == GROUP_FIRST && getGroupCount() == 3) {// 有历史记录
			holder.deleteButton.setVisibility(View.VISIBLE);
			holder.deleteButton.setOnClickListener(new CleanHistoryClickListener(this));
		}
		else {
			holder.deleteButton.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Rows are never selectable, because taps are handled by listeners on the inner views.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * Returns 2 for recent searches, 1 for hot keywords and 0 for topics. For example, group 2
	 * gives 0 with three titles, and group 1 gives 0 with two. Any group beyond the mapped ones
	 * also gets 0.
	 */
	@Override
	public int getChildType(int groupPosition, int childPosition) {
		int result = 1;
		if (getGroupCount() >= 3) {
			if (groupPosition == GROUP_FIRST) {
				result = 2;
			} else if (groupPosition == GROUP_SECOND) {
				result = 1;
			} else {
				result = 0;
			}
		} else {
			if (groupPosition == GROUP_FIRST) {
				result = 1;
			} else {
				result = 0;
			}
		}
		return result;
	}

	/**
	 * With two groups, getChildType yields only 0 and 1, which matches the count of two.
	 */
	@Override
	public int getChildTypeCount() {
		return getGroupCount() == 3 ? 3 : 2;
	}

	/**
	 * Returns 0 for keyword groups and 1 for the topic group and beyond; getGroupView uses it to
	 * pick the header layout.
	 */
	@Override
	public int getGroupType(int groupPosition) {
		int result = 0;
		if (getGroupCount() >= 3) {
			if (groupPosition == GROUP_FIRST || groupPosition == GROUP_SECOND) {
				result = 0;
			}
			else {
				result = 1;
			}
		}
		else {
			if (groupPosition == GROUP_FIRST) {
				result = 0;
			}
			else {
				result = 1;
			}
		}
		return result;
	}

	@Override
	public int getGroupTypeCount() {
        return 2;
    }

	/**
	 * A keyword row. title is the main term, subtitle is an optional second term shown beside it,
	 * and type is the source code (6 for history, 2 otherwise) written by the click listeners
	 * before posting.
	 */
	public static class SearchItem {
        public String title;
        public String subtitle;
        public int type;
    }

    /**
     * Caches a row's views. rightView stays null in topic rows and coverView stays null in keyword
     * rows, which is why binding checks each one for null.
     */
    private class ChildHolder {
    	public TextView leftView;
    	public TextView rightView;
    	public NetworkImageView coverView;
    }

    /**
     * Header views, kept in the group row's tag.
     */
    private class GroupHolder {
    	public TextView titleView;
    	public ImageView deleteButton;
    }

}
