/*
 * Translates connectivity broadcasts into NetworkEvent posts on the event bus held by
 * ServiceManager. On each broadcast it reads the mobile and Wi-Fi network infos. When both exist,
 * it posts DISCONNECTED if neither is connected and CONNECTED otherwise.
 */
package com.ixrovik.video.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixrovik.video.core.ServiceManager;

public class ConnectionChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// getNetworkInfo returns null for a network type the device lacks, such as mobile on a
		// Wi-Fi-only tablet, and then nothing is posted at all.
		if (mobileInfo != null && wifiInfo != null) {
			if (!mobileInfo.isConnected() && !wifiInfo.isConnected()) {
				NetworkEvent event = new NetworkEvent(NetworkEvent.STATE_DISCONNECTED);
				ServiceManager.getInstance().getEventBus().post(event);
			} else {
				NetworkEvent event = new NetworkEvent(NetworkEvent.STATE_CONNECTED);
				ServiceManager.getInstance().getEventBus().post(event);
			}
		}
	}

	/**
	 * Only CONNECTED and DISCONNECTED are posted by onReceive here.
	 */
	public static class NetworkEvent {
		public static final int STATE_CONNECTED = 0;
		public static final int STATE_DISCONNECTED = 1;
		public static final int STATE_CONNECTING = 2;
		public static final int STATE_UNKNOWN = 3;
		public int state;

		public NetworkEvent(int state) {
			this.state = state;
		}
	}

}
