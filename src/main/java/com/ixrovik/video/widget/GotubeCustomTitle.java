/*
 * Builds an app title bar in code: app icon, title text, a search button and a dot menu button,
 * placed by RelativeLayout rules. The XML constructor reads the styleable attributes, then builds
 * either the left-to-right or the mirrored layout, chosen by DeviceUtils.isRtl; onThemeChanged
 * rebuilds the children the same way. Clicks on the title go to the OnTitleClickListener, while
 * the search and dot buttons take their own listeners through setters. Getters hand out the
 * current child views, which are replaced on every rebuild.
 */
package com.ixrovik.video.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovik.video.R;
import com.ixrovik.video.util.DensityUtils;
import com.ixrovik.video.util.DeviceUtils;

public class GotubeCustomTitle extends RelativeLayout implements View.OnClickListener,
        DeviceUtils.ThemeChangeListener {

    public static final float DEFAULT_ICON_SIZE = 20.0f;
    private Context context;
    private ImageView appIconView;
    private TextView titleView;
    private ImageView searchButton;
    private ImageView dotMoreView;
    private OnTitleClickListener clickListener;

    /**
     * When true, buildRightLayout is used instead of buildLeftLayout.
     */
    private boolean rightAligned = false;
    /**
     * Picks the search button's id: video_topic_title_search when set, title_right_icon otherwise.
     */
    private boolean showSearch = false;
    private boolean isNightMode = false;

    /**
     * Builds no children, so the view fields stay null until onThemeChanged runs.
     */
    public GotubeCustomTitle(Context context) {
        super(context);
        this.context = context;
    }

    public GotubeCustomTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.DutubeTitle);
        // try/finally recycles the TypedArray even if reading an attribute throws.
        try {
            rightAligned = ta.getBoolean(R.styleable.DutubeTitle_rightAligned, false);
            showSearch = ta.getBoolean(R.styleable.DutubeTitle_showSearch, false);
        } finally {
            ta.recycle();
        }
        // The attribute value is overwritten, so the direction always follows DeviceUtils.isRtl.
        rightAligned = DeviceUtils.isRtl();
        buildLayout(context);
    }

    private void buildLayout(Context context) {
        if (rightAligned) {
            buildRightLayout(context);
        } else {
            buildLeftLayout(context);
        }
    }

    /**
     * Sizes in dp: the 32-wide icon sits 13 from the left, so the title starts at 57, leaving 12
     * between them. The dot button, 47 wide, takes the right edge, and the search button, also 47
     * wide with a 47 right margin, sits directly to its left.
     */
    private void buildLeftLayout(Context context) {
        ImageView iconLeft = new ImageView(context);
        iconLeft.setImageResource(R.drawable.ic_launcher);
        LayoutParams lp = new LayoutParams(DensityUtils.dpToPx(context, 32f), DensityUtils.dpToPx(
                context, 32f));
        lp.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
        lp.leftMargin = DensityUtils.dpToPx(context, 13f);
        iconLeft.setId(R.id.title_left_icon);
        addView(iconLeft, lp);
        appIconView = iconLeft;
        TextView title = new TextView(context);
        LayoutParams vlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        vlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        vlp.leftMargin = DensityUtils.dpToPx(context, 57);
        title.setId(R.id.title_left_name);
        title.setTextColor(getResources().getColor(R.color.template_main_title_text_color));
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
        title.setText(R.string.app_title_name);
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setOnClickListener(this);
        addView(title, vlp);
        titleView = title;

        ImageView more = new ImageView(context);
        if (showSearch) {
            more.setId(R.id.video_topic_title_search);
        } else {
            more.setId(R.id.title_right_icon);
        }
        more.setScaleType(ImageView.ScaleType.CENTER);
        more.setImageResource(R.drawable.search_btn_selector);
        more.setBackgroundResource(R.drawable.main_title_dot_bg_selector);
        LayoutParams lp2 = new LayoutParams(DensityUtils.dpToPx(47), LayoutParams.MATCH_PARENT);
        if (DeviceUtils.isRtlLayout()) {
            lp2.addRule(ALIGN_PARENT_END, RelativeLayout.TRUE);
        } else {
            lp2.addRule(ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        }
        lp2.rightMargin = DensityUtils.dpToPx(47);
        lp2.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
        addView(more, lp2);
        searchButton = more;

        ImageView dotView = new ImageView(context);
        dotView.setId(R.id.title_dot_icon);
        dotView.setScaleType(ImageView.ScaleType.CENTER);
        dotView.setBackgroundResource(R.drawable.main_title_dot_bg_selector);
        dotView.setImageResource(R.drawable.main_dot_selector);
        LayoutParams lp3 = new LayoutParams(DensityUtils.dpToPx(47), LayoutParams.MATCH_PARENT);
        if (DeviceUtils.isRtlLayout()) {
            lp3.addRule(ALIGN_PARENT_END, RelativeLayout.TRUE);
        } else {
            lp3.addRule(ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        }
        lp3.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
        addView(dotView, lp3);
        dotMoreView = dotView;
        setBackgroundResource(R.color.template_color_c2a);
    }

    /**
     * Mirror of buildLeftLayout: the icon and title take the right edge with 13 and 57 dp margins.
     * The search and dot buttons get no horizontal alignment rule, so they start at the left edge,
     * the dot at 0 and the search button pushed 47 dp in by its left margin. Both layouts use the
     * same ids, so lookups by id work in either one.
     */
    private void buildRightLayout(Context context) {
        ImageView iconRight = new ImageView(context);
        iconRight.setImageResource(R.drawable.ic_launcher);
        LayoutParams lp = new LayoutParams(DensityUtils.dpToPx(context, 32f), DensityUtils.dpToPx(
                context, 32f));
        lp.addRule(CENTER_VERTICAL, TRUE);
        lp.rightMargin = DensityUtils.dpToPx(context, 13f);
        if (DeviceUtils.isRtlLayout()) {
            lp.addRule(ALIGN_PARENT_END, RelativeLayout.TRUE);
        } else {
            lp.addRule(ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        }
        iconRight.setId(R.id.title_left_icon);
        addView(iconRight, lp);
        appIconView = iconRight;
        TextView title = new TextView(context);
        LayoutParams vlp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        vlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        vlp.rightMargin = DensityUtils.dpToPx(context, 57);
        if (DeviceUtils.isRtlLayout()) {
            vlp.addRule(ALIGN_PARENT_END, RelativeLayout.TRUE);
        } else {
            vlp.addRule(ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        }
        title.setId(R.id.title_left_name);
        title.setTextColor(getResources().getColor(R.color.template_main_title_text_color));
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
        title.setText(R.string.app_title_name);
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setOnClickListener(this);
        addView(title, vlp);
        titleView = title;

        ImageView more = new ImageView(context);
        if (showSearch) {
            more.setId(R.id.video_topic_title_search);
        } else {
            more.setId(R.id.title_right_icon);
        }
        more.setScaleType(ImageView.ScaleType.CENTER);
        more.setImageResource(R.drawable.search_btn_selector);
        more.setBackgroundResource(R.drawable.main_title_dot_bg_selector);
        LayoutParams lp2 = new LayoutParams(DensityUtils.dpToPx(47), LayoutParams.MATCH_PARENT);
        lp2.leftMargin = DensityUtils.dpToPx(47);
        lp2.addRule(CENTER_VERTICAL, TRUE);
        addView(more, lp2);
        searchButton = more;

        ImageView dotView = new ImageView(context);
        dotView.setId(R.id.title_dot_icon);
        dotView.setScaleType(ImageView.ScaleType.CENTER);
        dotView.setBackgroundResource(R.drawable.main_title_dot_bg_selector);
        dotView.setImageResource(R.drawable.main_dot_selector);
        LayoutParams lp3 = new LayoutParams(DensityUtils.dpToPx(47), LayoutParams.MATCH_PARENT);
        lp3.addRule(CENTER_VERTICAL, TRUE);
        addView(dotView, lp3);
        dotMoreView = dotView;
        setBackgroundResource(R.color.template_color_c2a);
    }

    public void setDutubeClickListener(OnTitleClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onTitleClick(v);
        }
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setTitle(int title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public ImageView getAppIcon() {
        return appIconView;
    }

    public void setSearchClickListener(OnClickListener searchListener) {
        searchButton.setOnClickListener(searchListener);
    }

    public ImageView getDotMoreImageView() {
        return dotMoreView;
    }

    public void setDotImageClickListener(OnClickListener clickListener) {
        if (dotMoreView != null) {
            dotMoreView.setOnClickListener(clickListener);
        }
    }

    public ImageView getSearchButton() {
        return searchButton;
    }

    public interface OnTitleClickListener {
        public void onTitleClick(View v);
    }

    public void refreshLeftIcon() {
        appIconView.setImageResource(R.drawable.template_default_bg_selector);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_VERTICAL, TRUE);
        if (rightAligned) {
            lp.addRule(LEFT_OF, R.id.title_left_icon);
            lp.rightMargin = DensityUtils.dpToPx(getContext(), 4);
        } else {
            lp.addRule(RIGHT_OF, R.id.title_left_icon);
            lp.leftMargin = DensityUtils.dpToPx(getContext(), 4);
        }
    }

    /**
     * All children are replaced. Listeners set through setSearchClickListener or
     * setDotImageClickListener stay on the discarded views and must be set again.
     */
    @Override
    public void onThemeChanged() {
        // Direction is read again, so a change in the RTL setting takes effect on the rebuild.
        rightAligned = DeviceUtils.isRtl();
        this.removeAllViews();
        buildLayout(context);
    }
}
