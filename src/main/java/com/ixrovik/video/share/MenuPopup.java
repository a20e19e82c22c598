/*
 * Overflow menu popup anchored to a view. The constructor takes its settings from a MenuPopupArgs
 * and marks the optional indicator icon selected. initView inflates the menu layout and makes the
 * popup listen to each top-level row. onClick turns the tapped row into analytics events plus an
 * event-bus post or an update check. Every click ends in onDismiss, which clears the indicator.
 */
package com.ixrovik.video.share;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixrovik.video.R;
import com.ixrovik.video.fragment.SelectLanguageFragment;
import com.ixrovik.video.main.MainActivity;
import com.ixrovik.video.stats.StatsTracker;
import com.ixrovik.video.util.Analytics;
import com.ixrovik.video.util.AppUpdater;
import com.ixrovik.video.util.ViewUtils;
import com.ixrovik.video.core.ServiceManager;
import com.ixrovik.video.widget.BasePopupWindow;

public class MenuPopup extends BasePopupWindow implements View.OnClickListener {

    public int menuType;

    final String shareUrl;

    final String shareTitle;

    String label;

    View contentView;

    final Activity activity;

    /** 按钮 */
    private ImageView indicatorIcon;

    private View rateAppWrap;

    /**
     * args must not be null; anchorView goes to BasePopupWindow, and initView inflates through the
     * anchor's context.
     */
    public MenuPopup(MenuPopupArgs args) {
        super(args.anchorView);
        shareUrl = args.shareUrl;
        shareTitle = args.shareTitle;
        activity = args.activity;
        indicatorIcon = args.indicatorIcon;
        if (indicatorIcon != null) {
            indicatorIcon.setSelected(true);
        }
    }

    /**
     * Plain argument bag that the caller fills field by field; indicatorIcon may be null.
     */
    static public class MenuPopupArgs {
        public View anchorView;
        public String shareUrl;
        public String shareTitle;
        public Activity activity;
        public ImageView indicatorIcon;
    }

    /**
     * Runs super.onDismiss first, then deselects the indicator so it matches the closed menu.
     */
    @Override
    public void onDismiss() {
        super.onDismiss();
        if (indicatorIcon != null) {
            indicatorIcon.setSelected(false);
        }
    }

    @Override
    protected void initView() {
        ViewGroup view = (ViewGroup) ((LayoutInflater) anchor.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dutube_main_more_layout, null);
        ViewUtils.applyLayout(view, 0);

        // Only direct children of the root get this listener; views nested inside a row are not
        // registered.
        int itemCount = view.getChildCount();
        View item;
        for (int i = 0; i < itemCount; i++) {
            item = view.getChildAt(i);
            item.setOnClickListener(this);
        }

        rateAppWrap = view.findViewById(R.id.rateapp_wrap);

        if ("gp".equals("gp")) {
            rateAppWrap.setVisibility(View.VISIBLE);
        } else {
            rateAppWrap.setVisibility(View.GONE);
        }

        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        // Analytics and StatsTracker record each action under different names, e.g.
        // "click_change_language" versus "selectlanguage".
        switch (v.getId()) {
            case R.id.mine_pop_icon:
                Analytics.trackEvent("click_details", "account", null);
                StatsTracker.trackEvent("app", "account");

                MainActivity.TabSwitchEvent event = new MainActivity.TabSwitchEvent();
                // Asks the TabSwitchEvent subscriber to show tab index 2.
                event.tabIndex = 2;
                ServiceManager.getInstance().getEventBus().post(event);
                break;
            case R.id.main_setting_pop_icon:
                Analytics.trackEvent("click_details", "click_settings", null);
                StatsTracker.trackEvent("app", "click_settings");

                ServiceManager.getInstance().getEventBus().post(new SettingsEvent());
                break;
            case R.id.main_language_pop_icon:
                Analytics.trackEvent("click_details", "click_change_language", null);
                StatsTracker.trackEvent("app", "selectlanguage");
                ServiceManager.getInstance().getEventBus().post(new SelectLanguageFragment.ToggleEvent(true));
                break;
            case R.id.rateapp_wrap:
                Analytics.trackEvent("click_details", "click_rate", null);
                StatsTracker.trackEvent("app", "rate");
                // The rate row starts the update checker instead of posting an event.
                AppUpdater.UpdateChecker.check();
                break;
        }
        // Called directly for every id, including any with no case above.
        onDismiss();
    }

    @Override
    protected void onDetach() {
        super.onDetach();
    }

    /**
     * Marker posted to the event bus when the settings row is tapped; it carries no data.
     */
    public static class SettingsEvent {
    }

    public static class UnusedEvent {

    }
}
