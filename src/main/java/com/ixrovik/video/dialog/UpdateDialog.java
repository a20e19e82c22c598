/*
 * Shows an app-update prompt whose text comes from the map handed to the constructor, with confirm
 * and cancel buttons. onCreate inflates the layout, routes both buttons' clicks to this dialog,
 * and fills the scrollable description when the map is present. Confirm starts the update through
 * the shared AppUpdater instance and records a stats event. Cancel dismisses the dialog.
 */
package com.ixrovik.video.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.ixrovik.video.R;
import com.ixrovik.video.data.model.response.VideoDetailResponse;
import com.ixrovik.video.stats.StatsTracker;
import com.ixrovik.video.util.AppUpdater;

import java.util.HashMap;

public class UpdateDialog extends Dialog implements OnClickListener {
	VideoDetailResponse channelList;

	Activity activity;
	private String updateUrl;
	private String updateVersion;
	private String updateDescription;
	private String versionNo;

	private TextView confirmButton;
	private TextView cancelButton;
	private TextView descriptionView;
	private HashMap<String, Object> updateInfo;

	public UpdateDialog(Activity context, HashMap<String, Object> info, int theme) {
		super(context, theme);
		this.activity = context;
		this.updateInfo = info;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.updata_app_dialog);

		descriptionView = (TextView) findViewById(R.id.update_des);
		cancelButton = (TextView) findViewById(R.id.cancel);
		confirmButton = (TextView) findViewById(R.id.queding);

		descriptionView.setMovementMethod(ScrollingMovementMethod.getInstance());
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);

		// With a null map the description keeps its layout text. The casts expect each present
		// entry to be a String, so any other type throws ClassCastException.
		if (updateInfo != null) {
			updateUrl = (String) updateInfo.get("updateUrl");
			updateVersion = (String) updateInfo.get("updateVersion");
			updateDescription = (String) updateInfo.get("updateDescription");
			versionNo = (String) updateInfo.get("version_no");

			descriptionView.setText(updateDescription);
		}
	}

	@Override
	public void onClick(View view) {
		// Buttons are matched by identity against the views found in onCreate, so clicks only
		// resolve after onCreate has run.
		if (view == cancelButton) {
			if (isShowing()) {
				this.dismiss();
			}
		} else if (view == confirmButton) {
			AppUpdater.instance.update();

			StatsTracker.trackEvent("app", "update");
		}
	}
}
