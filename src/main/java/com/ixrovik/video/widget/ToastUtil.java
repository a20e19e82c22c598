/*
 * Shows messages through one shared Toast, changing its text instead of stacking new toasts. It
 * hides the toast duration milliseconds after the latest call by rescheduling a single cancel
 * task.
 */
package com.ixrovik.video.widget;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class ToastUtil {

	private static Handler handler = new Handler();
	static Toast toast;

	private static Runnable cancelTask = new ToastCanceller();

	public static void show(Context context, String text, int duration) {
		handler.removeCallbacks(cancelTask);
		if (toast != null) {
			toast.setText(text);
		} else {
			// The toast is always short; duration only sets the cancel delay.
			toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
		}
		toast.show();
		handler.postDelayed(cancelTask, duration);
	}

	public static void showRes(Context context, int resId, int duration) {
		show(context, context.getResources().getString(resId), duration);
	}
}
