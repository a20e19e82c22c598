/*
 * Shows one switch and keeps it in step with the push setting. onCreate reads the current value
 * through AppSettings and then listens for changes. Each change writes the same preference key
 * that AppSettings.isPushEnabled reads.
 */
package com.ixrovik.video.main;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.ixrovik.video.R;
import com.ixrovik.video.util.AppSettings;

/**
 * The settings screen: the push switch that the push paths read through AppSettings.isPushEnabled.
 */
public class SettingActivity extends Activity implements CompoundButton.OnCheckedChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Switch pushSwitch = (Switch) findViewById(R.id.setting_push_switch);
        // The value is set before the listener is attached, so showing the stored state does not
        // write it back.
        pushSwitch.setChecked(AppSettings.isPushEnabled());
        pushSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // apply writes to disk in the background, but the in-memory value changes at once, so the
        // next isPushEnabled call already sees it.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean(AppSettings.KEY_PUSH_ENABLED, isChecked).apply();
    }
}
