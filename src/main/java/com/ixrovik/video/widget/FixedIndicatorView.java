/*
 * A horizontal strip of tabs fed by an IndicatorAdapter, with a filled bar drawn along the bottom
 * under the current tab. Each child is a ViewGroup whose first child contains a TextView; its
 * selected state marks the current tab. Pager scroll callbacks and onLayout update the bar's left
 * edge and width fields, and onDraw turns these into a rectangle. An adapter observer is
 * registered in setAdapter, and a click listener is kept for the item views.
 */
package com.ixrovik.video.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovik.video.R;
import com.ixrovik.video.util.DensityUtils;
import com.ixrovik.video.util.DeviceInfo;
import com.ixrovik.video.util.PagerHelper;

import java.util.LinkedList;
import java.util.List;

public class FixedIndicatorView extends LinearLayout implements PagerHelper.PageChangeListener, Indicator {

	private final static String TAG = "FixedIndicatorView";
	private int screenWidth;
	private Paint linePaint;
	private Paint fillPaint;
	Context context;
	private OnTransitionListener transitionListener;
	/**
	 * -1 means no item; getPreSelectItem returns preSelectIndex.
	 */
	int lastSelectedIndex = -1;
	int preSelectIndex = -1;
	Indicator.OnItemSelectListener itemSelectListener;
	private int splitMethod = SPLIT_EQUAL;

	private final static float LINE_WIDTH_DP = 1.0f;

	private final static int INDICATOR_COLOR = R.color.red;
	private final static float INDICATOR_HEIGHT_DP = 2.5f;
	/**
	 * Bar height in pixels: 2.5 dp is 5 px at density 2.0.
	 */
	private float indicatorHeight;
	private RectF indicatorRect = new RectF();
	private int nextIndex;
	private int itemStartX = 0;
	/**
	 * Set only by setSelectedItem. onLayout uses it as a child index, so a valid selection must
	 * exist before a layout with children.
	 */
	private int currentItem = -1;
	private int currentChildWidth;
	/**
	 * Last fraction from onPageScrolled, from 0 to 1. onPageSelected reads it to tell whether
	 * scrolling has settled.
	 */
	private float positionOffset;
	/**
	 * Bar's left edge in pixels from the strip's left edge.
	 */
	private float indicatorLeft = 0.0f;
	private float indicatorWidth;
	/**
	 * Distance the bar has slid into the current tab, as a fraction of that tab's width.
	 */
	private float partialOffset;
	private int bottomPadding;
	/**
	 * fromWidth and toWidth are the tab widths the bar width blends between during a swipe.
	 */
	private float fromWidth;
	private float toWidth;

	/**
	 * Split equally, default
	 */
	public final static int SPLIT_EQUAL = 0;

	/**
	 * let each item wrap its content, and split the remaining space by weight
	 */
	public final static int SPLIT_WRAP_WEIGHTED = 1;

	/**
	 * let each item wrap its content, no weight is used any more. positioning
	 * is up to you.
	 */
	public final static int SPLIT_WRAP = 2;

	public FixedIndicatorView(Context context) {
		super(context);
		initView(context);
	}

	public FixedIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	@SuppressLint("NewApi")
	public FixedIndicatorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		screenWidth = DeviceInfo.getScreenWidth();
		setWillNotDraw(false);
		setWillNotCacheDrawing(false);
		initPaints(DensityUtils.dpToPx(context, LINE_WIDTH_DP), INDICATOR_COLOR);
	}

	/**
	 * Creates the paints used to draw the split line and the indicator
	 * 
	 * @param lineSize
	 *            stroke width of the split line
	 * @param lineColor
	 *            color resource of the line and the indicator
	 */
	private void initPaints(float lineSize, int lineColor) {

		indicatorHeight = DensityUtils.dpToPx(context, INDICATOR_HEIGHT_DP);

		// ----------------- Split line paint
		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.FILL_AND_STROKE);

		linePaint.setStrokeWidth(lineSize);
		linePaint.setColor(lineColor);
		linePaint.setStrokeCap(Paint.Cap.ROUND);

		// ------------------- indicator paint
		fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);

		fillPaint.setColor(getContext().getResources().getColor(lineColor));
		// Read once at construction; later padding changes do not move the bar.
		bottomPadding = getPaddingBottom();

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		indicatorRect.setEmpty();
		indicatorRect.left = indicatorLeft;
		indicatorRect.right = indicatorRect.left + indicatorWidth;
		// The bar sits just above the bottom padding. With height 100 px, bar 5 px and padding 0,
		// it spans y 95 to 100.
		indicatorRect.top = getHeight() - indicatorHeight - bottomPadding;
		indicatorRect.bottom = getHeight() - bottomPadding;

		canvas.drawRect(indicatorRect, fillPaint);
	}

	Indicator.IndicatorAdapter adapter;
	private Indicator.DataObserver adapterObserver = new IndicatorItemsRebuilder(this);
	View.OnClickListener itemClickListener = new IndicatorClickListener(this);

	@Override
	public void setAdapter(Indicator.IndicatorAdapter adapter) {
		// Unregistering stops the old adapter from rebuilding this view after it is replaced.
		if (this.adapter != null) {
			this.adapter.unregisterObserver(adapterObserver);
		}
		this.adapter = adapter;
		// The adapter must be non-null. notifyChanged right after registering lets the observer
		// react to the new adapter at once.
		this.adapter.registerObserver(adapterObserver);
		this.adapter.notifyChanged();
	}

	@Override
	public void setOnItemSelectListener(Indicator.OnItemSelectListener onItemSelectListener) {
		itemSelectListener = onItemSelectListener;
	}

	@Override
	public Indicator.IndicatorAdapter getAdapter() {
		return this.adapter;
	}

	@Override
	public void setCurrentItem(int index) {
		setSelectedItem(index, true);
	}

	List<ViewGroup> itemViews = new LinkedList<ViewGroup>();

	@Override
	public void setSelectedItem(int position, boolean animate) {

		if (adapter != null) {
			// Clamps into 0..count-1: 7 with 5 items becomes 4. With 0 items, 0 is clamped again
			// to -1 and the loop does nothing.
			if (position < 0) {
				position = 0;
			} else if (position > adapter.getCount() - 1) {
				position = adapter.getCount() - 1;
			}

			this.currentItem = position;

			int childCount = adapter.getCount();
			// Iterates by adapter count, so there must be at least that many children, each a
			// ViewGroup whose first child holds the named TextView. Only the text selection
			// changes here; the bar moves elsewhere.
			for (int i = 0; i < childCount; i++) {
				ViewGroup group = (ViewGroup) getChildAt(i);
				View v = group.getChildAt(0);
				TextView tv = (TextView) v.findViewById(R.id.video_category_name);
				tv.setSelected(i == position);
				tv.invalidate();
			}
		}
	}

	@Override
	public int getCurrentItem() {
		return this.currentItem;
	}

	public void setSplitMethod(int splitMethod) {
		this.splitMethod = splitMethod;
		applySplitMethod();
	}

	public int getSplitMethod() {
		return this.splitMethod;
	}

	/**
	 * Rewrites the params of existing children only. SPLIT_EQUAL uses width 0 and weight 1, so all
	 * space divides evenly. SPLIT_WRAP_WEIGHTED measures content and shares the leftover equally.
	 * SPLIT_WRAP uses content width alone. Unknown values change nothing.
	 */
	final void applySplitMethod() {
		int count = getChildCount();
		switch (splitMethod) {
		case SPLIT_EQUAL:
			for (int i = 0; i < count; i++) {
				View currentChild = getChildAt(i);
				LayoutParams lp = (LayoutParams) currentChild.getLayoutParams();
				lp.width = 0;
				lp.weight = 1;
				currentChild.setLayoutParams(lp);
			}
			break;
		case SPLIT_WRAP_WEIGHTED:
			for (int i = 0; i < count; i++) {
				View currentChild = getChildAt(i);
				LayoutParams lp = (LayoutParams) currentChild.getLayoutParams();
				lp.width = LayoutParams.WRAP_CONTENT;
				lp.weight = 1;
				currentChild.setLayoutParams(lp);
			}
			break;
		case SPLIT_WRAP:
			for (int i = 0; i < count; i++) {
				View currentChild = getChildAt(i);
				LayoutParams lp = (LayoutParams) currentChild.getLayoutParams();
				lp.width = LayoutParams.WRAP_CONTENT;
				lp.weight = 0;
				currentChild.setLayoutParams(lp);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void measureChildren(int widthMeasureSpec, int heightMeasureSpec) {
		super.measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Stretch the items to fill the screen width when they are narrower
		if (getMeasuredWidth() < screenWidth) {

			int childCount = getChildCount();
			// Screen 1080 px with 4 children gives 270 px each. Truncation can leave a few pixels
			// unused, and these fixed widths replace those applySplitMethod set.
			float perChildWidth = screenWidth * 1.0f / childCount;
			int childWidth = (int) perChildWidth;
			for (int i = 0; i < childCount; i++) {
				View child = getChildAt(i);
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				lp.width = childWidth;
				child.setLayoutParams(lp);
			}
		}
	}

	@Override
	public void onPageScrolled(int positionOfPage, float positionOffsetOfPercent, int positionOffsetOfPixel) {
		positionOffset = positionOffsetOfPercent;

		// On the last page there is no next child to blend toward. At offset 0 the bar already
		// sits on a page.
		if (positionOfPage == getChildCount() - 1 || positionOffsetOfPercent == 0 || positionOffsetOfPixel == 0) {
			return;
		}

		// Swiping forward from the selected tab, the bar slides toward the next tab and its width
		// blends between theirs. Widths 200 and 300, offset 0.5 and a tab start of 400 give width
		// 250 and left 400 + 100 = 500.
		if (currentItem == positionOfPage) {
			nextIndex = positionOfPage + 1;
			currentChildWidth = getChildAt(positionOfPage).getWidth();
			fromWidth = currentChildWidth;
			toWidth = getChildAt(nextIndex).getWidth();

			partialOffset = currentChildWidth * positionOffsetOfPercent;
			indicatorWidth = fromWidth + (toWidth - fromWidth) * positionOffsetOfPercent;

			itemStartX = getItemOffset(positionOfPage);
			// At 0.99 or more, the left edge snaps to the next tab's start instead of sitting 99%
			// of the way along.
			if (positionOffsetOfPercent >= 0.99f) {
				itemStartX = getItemOffset(positionOfPage + 1);
				partialOffset = 0;
			}
			indicatorLeft = itemStartX + partialOffset;
		} else if (currentItem > positionOfPage) {
			nextIndex = positionOfPage + 1;
			itemStartX = getItemOffset(positionOfPage);
			currentChildWidth = getChildAt(positionOfPage).getWidth();
			fromWidth = currentChildWidth;
			toWidth = getChildAt(nextIndex).getWidth();

			partialOffset = currentChildWidth * positionOffsetOfPercent;
			indicatorWidth = fromWidth + (toWidth - fromWidth) * positionOffsetOfPercent;
			indicatorLeft = itemStartX + partialOffset;
		}

		invalidate();
	}

	@Override
	public void refresh() {

	}

	public void selectItem(int position) {
		setSelectedItem(position, true);
	}

	@Override
	public void setOnTransitionListener(OnTransitionListener onTransitionListener) {
		transitionListener = onTransitionListener;

	}

	@Override
	public View getItemView(int position) {
		if (position >= 0 && position <= adapter.getCount() - 1) {
			return ((ViewGroup) getChildAt(position)).getChildAt(0);
		} else {
			return null;
		}
	}

	@Override
	public OnItemSelectListener getOnItemSelectListener() {
		return itemSelectListener;
	}

	@Override
	public OnTransitionListener getOnTransitionListener() {
		return transitionListener;
	}

	@Override
	public int getPreSelectItem() {
		return preSelectIndex;
	}

	/**
	 * Sums the widths of the children before index: widths 200, 300 and 250 give 500 for index 2.
	 * Widths come from the last layout, so all are 0 before the first one.
	 */
	private int getItemOffset(int index) {
		int offset = 0;
		if (index != 0) {
			for (int i = 0; i < index; i++) {
				offset += getChildAt(i).getWidth();
			}
		}

		return offset;
	}

	@Override
	public void onPageSelected(int position) {

		// Only realign the indicator when the scroll has settled on a page
		if (positionOffset >= 0.999f || positionOffset <= 0.001f) {
			// Positions with no matching child are ignored.
			if (getChildCount() > position) {
				int currentChildWidth = getChildAt(position).getWidth();

				int itemOffset = getItemOffset(position);
				// The indicator is realigned when either the width or the left edge differs from the
				// current values.
				if (currentChildWidth != fromWidth || itemOffset != indicatorLeft) {
					fromWidth = currentChildWidth;

					indicatorWidth = fromWidth;
					indicatorLeft = itemOffset;

					post(new IndicatorInvalidator(this));
				}

			}

		}

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// After each layout, the bar snaps fully under currentItem at that tab's width, and any
		// partial slide is dropped.
		if (getChildCount() != 0) {
			View childView = getChildAt(currentItem);
			fromWidth = childView.getWidth();

			indicatorLeft = getItemOffset(currentItem);
			partialOffset = 0;
			indicatorWidth = fromWidth;
		}

	}
}
