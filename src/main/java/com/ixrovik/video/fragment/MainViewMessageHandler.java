/*
 * Delivers update events for the main view. Messages are dropped while the view is refreshing, and
 * only UpdateEvent payloads are handled. An event with its toast flag set shows a toast, clears
 * the flag and re-sends itself 1500 ms later. The second time through, the event is posted on the
 * event bus.
 */
package com.ixrovik.video.fragment;

import android.os.Handler;
import android.os.Message;

import com.ixrovik.video.core.ServiceManager;

class MainViewMessageHandler extends Handler {
	final MainViewHandler mainView;

	MainViewMessageHandler(MainViewHandler viewHandler) {
		this.mainView = viewHandler;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (!mainView.isRefreshing && msg.obj != null
				&& msg.obj instanceof MainViewHandler.UpdateEvent) {
			MainViewHandler.UpdateEvent event = (MainViewHandler.UpdateEvent) msg.obj;
			if (event.toast) {
				mainView.showUpdateToast(event);
				// The flag must be cleared before re-sending, or the delayed message would show
				// the toast again and loop.
				event.toast = false;
				Message subMsg = mainView.handler.obtainMessage(event.what, event);
				// The re-sent message keeps the event's own what code and goes through
				// mainView.handler, so it passes the refresh check again.
				mainView.handler.sendMessageDelayed(subMsg, 1500);
			} else {
				ServiceManager.getInstance().getEventBus().post(event);
			}
		}
	}
}
