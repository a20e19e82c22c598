/*
 * Runnable that records the web player's full-screen flag and then posts a ScreenChangeEvent with
 * the same value on the event bus. The static flag is set before posting, so subscribers that read
 * isFullScreen see the new value.
 */
package com.ixrovik.video.fragment;

import com.ixrovik.video.core.ServiceManager;

class FullScreenRunnable implements Runnable {
	final boolean fullScreen;
	final WebPlayerFragment.WebPlayerJavaScriptInterface javaScriptInterface;

	FullScreenRunnable(WebPlayerFragment.WebPlayerJavaScriptInterface javaScriptInterface,
			boolean fullScreen) {
		this.javaScriptInterface = javaScriptInterface;
		this.fullScreen = fullScreen;
	}

	@Override
	public void run() {
		WebPlayerFragment.isFullScreen = fullScreen;
		WebPlayerFragment.ScreenChangeEvent event = new WebPlayerFragment.ScreenChangeEvent();
		event.fullScreen = fullScreen;
		ServiceManager.getInstance().getEventBus().post(event);
	}
}
