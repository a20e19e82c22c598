/*
 * Shows a bottom wheel of languages, preselects the one that matches the device language, and
 * reports the user's pick over the shared event bus. Views are looked up in the activity once it
 * is created, so the wheel, the confirm button and the root layout must already exist in the
 * activity's layout at that point. Confirming posts the chosen index, then asks listeners to hide
 * the picker.
 */
package com.ixrovik.video.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.ixrovik.video.R;
import com.ixrovik.video.base.BaseFragment;
import com.ixrovik.video.core.ServiceManager;
import com.ixrovik.video.fastblur.BlurEvent;
import com.ixrovik.video.util.DeviceUtils;
import com.ixrovik.video.widget.WheelView;

import java.util.Arrays;
import java.util.List;

public class SelectLanguageFragment extends BaseFragment implements View.OnClickListener {
    private WheelView languageWheel;
    private View rootView;
    private Bitmap background;
    private RelativeLayout rootLayout;

    /**
     * Reads the root view when constructed, so the activity's content must already be set by then.
     */
    public SelectLanguageFragment(Activity activity) {
        rootView = activity.findViewById(R.id.root);
    }

    // The system recreates a restored fragment through its public no-argument constructor.
    public SelectLanguageFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Returns the position of the first locale entry equal to the device language, or 0 when none
     * matches. That position is then applied to the display array, so both resource arrays must
     * list languages in the same order.
     */
    private int findCurrentLanguageIndex(){
        String[] languages = resources.getStringArray(R.array.laguaage_locale);
        String currentLanguage = DeviceUtils.getLanguage();
        int count = languages.length;
        for(int i = 0; i < count; ++i){
            if(languages[i].equals(currentLanguage)){
                return i;
            }
        }
        return 0;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View bar = findViewInActivity(R.id.bottom_wheel);
        languageWheel = (WheelView)findViewInActivity(R.id.wheelView);
        languageWheel.setOffset(2);
        List<String> wheelData = Arrays.asList(getResources().getStringArray(R.array.language_array));
        languageWheel.setData(wheelData);
        languageWheel.setSelection(findCurrentLanguageIndex());
        View confirm = findViewInActivity(R.id.language_confirm);
        confirm.setOnClickListener(this);
        rootLayout=(RelativeLayout) findViewInActivity(R.id.select_language_root);
        // The bar slides in only after the wheel is filled and preselected, so it appears with the
        // matching language already selected.
        bar.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.select_language, container, false);
    }

    public void onEventMainThread(String s) {

    }

    public void onEventAsync(BlurEvent e){
    }

    public void onLanguageConfirmed(){
    }

    /**
     * The index is the wheel's current selection, counted in the display array. The ToggleEvent
     * with false goes out second, after the choice has been posted.
     */
    @Override
    public void onClick(View v) {
        int languageIndex = languageWheel.getSelectedIndex();
        LanguageSelectedEvent event = new LanguageSelectedEvent();
        event.index = languageIndex;
        ServiceManager.getInstance().getEventBus().post(event);
        ToggleEvent toggleEvent = new ToggleEvent(false);
        ServiceManager.getInstance().getEventBus().post(toggleEvent);
    }

    public static class LanguageSelectedEvent{
        public int index;
    }

    public static class ToggleEvent{
        public boolean visible;
        public ToggleEvent(boolean visible){
            this.visible = visible;
        }
    }
}
