/*
 * Turns incoming cloud-messaging intents into custom-layout notifications that open MainActivity.
 * onHandleIntent runs on the IntentService worker thread and drops everything when push is off or
 * during quiet hours. For a send-error, deleted or regular message it passes the extras to
 * showNotification. showNotification filters by language and type and asks the PushIdFilter it
 * shares with XJFPushMsgReceiver to skip repeats. It then builds the RemoteViews, launch intent
 * and notification, posts it under the static notifyId, bumps that counter and logs a stats event.
 */
package com.ixrovik.video.push;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ixrovik.video.R;
import com.ixrovik.video.stats.StatsTracker;
import com.ixrovik.video.util.ActivityUtils;
import com.ixrovik.video.util.AppSettings;
import com.ixrovik.video.util.DeviceUtils;
import com.ixrovik.video.util.Logger;
import com.ixrovik.video.main.MainActivity;
import com.ixrovik.video.main.MainApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class GcmIntentService extends IntentService {


	/**
	 * Fetched again on each showNotification call. If the system returns no notification service
	 * it is null, and then nothing is posted and no stats event is sent.
	 */
	private NotificationManager notificationManager;
	public static final int DEFAULT_NOTIFICATION_ID = 1;
	/** 获取的notification根据这个来，否则所有的都只显示一条（最新来的那条） */
	public static int notifyId = 100;
	public static final String TAG = "GcmIntentService";
	public static String logTag = "testdev";

	NotificationCompat.Builder notificationBuilder;
	private NotificationCompat.Builder builder;
	public static final String TYPE_TOPIC_PAGE = "topicpage";
	
	public static final String TYPE_VIDEO_PAGE = "videopage"; // 视频 固定页面
	public static final String TYPE_PUSH_VIDEO = "push_video";
	public static final String KEY_IMG = "img";
	public static final String KEY_DESC = "desc";
	public static final String KEY_TITLE = "title";
	public static final String KEY_COLLAPSE_KEY = "collapse_key";
	public static final String KEY_URL = "url";
	public static final String KEY_URL_ID = "urlid";
	public static final String KEY_DATA = "data";
	public static final String KEY_TYPE = "type";
	public static String pushInfo = null;
	public static final String KEY_PUSH_ID = "push_id";

	public GcmIntentService() {
		super("GcmIntentService");

	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			// Returning here still runs the finally block, so a disabled or quiet-hour push
			// releases its wake lock like any other.
			if(!AppSettings.isPushEnabled() || intent==null || QuietHourChecker.INSTANCE.isQuietHour()){
				return;
			}
			Bundle extras = intent.getExtras();
			GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
			String messageType = gcm.getMessageType(intent);
			// Intents with no extras, or with a message type other than the three below, post
			// nothing.
			if (extras != null && !extras.isEmpty()) {
				if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
					showNotification(extras);
				} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
					showNotification(extras);
				} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
					Logger.verbose(logTag, "Completed work @ " + SystemClock.elapsedRealtime());
					showNotification(extras);
					Logger.verbose(logTag, "Received: " + extras.toString());
				}
			}
		} finally {
			// Every intent, shown or not, releases the wake lock that the receiver took.
			if (intent != null) {
				GcmBroadcastReceiver.completeWakefulIntent(intent);
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void showNotification(Bundle extras) {
		// Bundle.getString gives null for a missing key, so a missing or empty language tag ends
		// handling here.
		String la = extras.getString("la");
		if(TextUtils.isEmpty(la)){
			return;
		}
		// Right-to-left devices accept only "ar" pushes and every other device accepts only "en",
		// case ignored; for example "fr" is dropped on both.
		if(DeviceUtils.isRtlLanguage() ?  la.equalsIgnoreCase("ar") : "en".equalsIgnoreCase(la)){
			String type = extras.getString("type");
			if(TextUtils.isEmpty(type)){
				return;
			}
			// Read from the "url" key; it becomes the intent's url extra in the video branch and
			// the push_id of both stats events.
			String push_id = extras.getString("url");
			notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
			String title = extras.getString(KEY_TITLE);
			String data = "";
			if (type.equals(TYPE_VIDEO_PAGE)) {
				String img = extras.getString(KEY_IMG);
				String desc = extras.getString(KEY_DESC);
				// Video pushes dedupe on the description, so a repeated desc is skipped while it
				// is still among the last ten recorded. An empty desc is never treated as a
				// repeat.
				if(PushIdFilter.INSTANCE.isDuplicate(desc)){
					return;
				}
				String urlid = extras.getString(KEY_URL_ID);
				data = extras.getString("data");
				// Loaded on the IntentService worker thread before the view is built.
				Bitmap b = ActivityUtils.loadBitmap(img);
				RemoteViews styles = new RemoteViews(getPackageName(), R.layout.push_message_layout);
				styles.setImageViewBitmap(R.id.custom_icon, b);
				styles.setTextViewText(R.id.tv_custom_content, desc);
				// Shows the local receive time in 24-hour form, for example 14:05.
				styles.setTextViewText(R.id.tv_custom_time, new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis())));
				styles.setImageViewResource(R.id.dutube_icon, R.drawable.ic_launcher);
				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra(KEY_TITLE, title);
				intent.putExtra(KEY_URL, push_id);
				intent.putExtra(KEY_URL_ID, urlid);
				intent.putExtra(KEY_DESC, desc);
				intent.putExtra(KEY_DATA, data);
				intent.putExtra(KEY_TYPE, type);
				intent.putExtra(KEY_IMG, img);
				// notifyId serves as both request code and notification id. A new code for each
				// push keeps FLAG_UPDATE_CURRENT from overwriting the extras held by an earlier
				// notification that is still shown.
				PendingIntent contentIntent = PendingIntent.getActivity(MainApplication.getInstance().getApplicationContext(), notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				builder = new NotificationCompat.Builder(this);
				builder.setContent(styles)
				.setContentIntent(contentIntent)
				.setWhen(System.currentTimeMillis())
						.setTicker(getString(R.string.push_message_title))
				.setPriority(Notification.PRIORITY_DEFAULT)
				.setOngoing(false)
				.setAutoCancel(true)
				.setSmallIcon(R.drawable.ic_launcher);

				Notification n = builder.build();
				// Puts the custom layout directly on the built Notification as well as through
				// setContent.
				n.contentView = styles;
				if (notificationManager != null) {
					try {
						notificationManager.notify(notifyId, n);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Incremented even when notify threw, so the next push does not reuse this id
					// or request code.
					notifyId++;
					HashMap<String, String> eventParams = new HashMap<String, String>(3);
					eventParams.put(KEY_PUSH_ID, push_id);
					StatsTracker.trackEventWithParams("app", "receiveinfo", eventParams);
				}
			} else if (type.equals(TYPE_TOPIC_PAGE)) {
				String urlid = extras.getString(KEY_URL_ID);
				// Topic pushes dedupe on the title instead of the description.
				if(PushIdFilter.INSTANCE.isDuplicate(title)){
					return;
				}
				data = extras.getString("data");
				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra(KEY_TITLE, title);
				// Here the url extra comes from the push_id key, while the stats push_id below is
				// the value read from "url".
				intent.putExtra(KEY_URL, extras.getString(KEY_PUSH_ID));
				intent.putExtra(KEY_DATA, data);
				intent.putExtra(KEY_TYPE, type);
				PendingIntent contentIntent = PendingIntent.getActivity(MainApplication.getInstance().getApplicationContext(), notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				RemoteViews styles = new RemoteViews(getPackageName(), R.layout.topic_push_message_layout);
				styles.setImageViewResource(R.id.custom_icon, R.drawable.ic_launcher);
				styles.setTextViewText(R.id.tv_custom_content, title);
				styles.setTextViewText(R.id.tv_custom_time, new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis())));
				builder = new NotificationCompat.Builder(this);
				builder.setContent(styles)
				.setContentIntent(contentIntent)
				.setWhen(System.currentTimeMillis())
						.setTicker(getString(R.string.push_message_title))
				.setPriority(Notification.PRIORITY_DEFAULT)
				.setOngoing(false)
				.setAutoCancel(true)
				.setSmallIcon(R.drawable.ic_launcher);

				Notification n = builder.build();
				n.contentView = styles;
				if (notificationManager != null) {
					try {
						notificationManager.notify(notifyId, n);
					} catch (Exception e) {
						e.printStackTrace();
					}
					notifyId++;
					HashMap<String, String> eventParams = new HashMap<String, String>(4);
					eventParams.put(KEY_PUSH_ID, push_id);
					eventParams.put(KEY_TYPE, type);
					StatsTracker.trackEventWithParams("app", "receiveinfo", eventParams);
				}
			}
		}
		
	}

}
