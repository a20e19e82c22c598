/*
 * Push handling runs through onRegistered and onMessage, while onReceive is empty. onRegistered
 * saves a non-empty channel id and posts a registration request on the event bus. onMessage
 * applies the quiet-hour and push-enabled checks, then starts a thread running JsonPushTask, which
 * parses the text and calls handlePushMessage. handlePushMessage filters by language and type and
 * skips repeats through the PushIdFilter it shares with GcmIntentService. It then posts a custom
 * notification that opens MainActivity, using and bumping this class's static notifyId.
 */
package com.ixrovik.video.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.ixrovik.video.R;
import com.ixrovik.video.core.ServiceManager;
import com.ixrovik.video.request.GcmPushRequestHandler;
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

import org.json.JSONException;
import org.json.JSONObject;

public class XJFPushMsgReceiver extends BroadcastReceiver {

	public static final String KEY_PUSH_ID = "push_id";
	public static final String KEY_IMG = "img";
	public static final String KEY_DESC = "desc";
	public static final String KEY_TITLE = "title";
	public static final String KEY_COLLAPSE_KEY = "collapse_key";
	public static final String KEY_URL = "url";
	public static final String KEY_URL_ID = "urlid";
	public static final String KEY_DATA = "data";
	public static final String KEY_TYPE = "type";

	public static final int DEFAULT_NOTIFICATION_ID = 1;
	/** 获取的notification根据这个来，否则所有的都只显示一条（最新来的那条） */
	public static int notifyId = 100;

	private NotificationManager notificationManager;
	NotificationCompat.Builder notificationBuilder;
	private NotificationCompat.Builder builder;
	public static final String TYPE_TOPIC_PAGE = "topicpage";

	public static final String TYPE_VIDEO_PAGE = "videopage"; // 视频 固定页面
	public static final String TYPE_PUSH_VIDEO = "push_video";
	static final String TAG = XJFPushMsgReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {

	}

	public void onRegistered(Context context, int errorCode, String appId, String userId, String channelId, String requestId) {
		Logger.info(TAG, "errorCode = " + errorCode);
		Logger.info(TAG, "appId = " + appId);
		Logger.info(TAG, "userId = " + userId);
		Logger.info(TAG, "channelId = " + channelId);
		Logger.info(TAG, "requestId = " + requestId);
		// An empty channel id leaves the stored value untouched and sends no request.
		if (!TextUtils.isEmpty(channelId)) {
			AppSettings.setChannelId(channelId);
			GcmPushRequestHandler.BaiduPushRequest request = new GcmPushRequestHandler.BaiduPushRequest();
			ServiceManager.getInstance().getEventBus().post(request);
		}
	}

	public void onMessage(Context context, String messageString, String message) {
		Logger.debug(TAG, "message=" + messageString);
		// Checked on the calling thread, so a suppressed message never starts a worker thread.
		if (QuietHourChecker.INSTANCE.isQuietHour() || !AppSettings.isPushEnabled()) {
			return;
		}

		// Each message gets its own thread, where parsing, bitmap loading and posting happen.
		// Messages that arrive close together may be handled in any order.
		Thread t = new Thread(new JsonPushTask(this, context, messageString));
		t.start();
	}

	public static String pushInfo = null;

	/**
	 * Runs on the JsonPushTask thread. JSONObject.getString throws JSONException when a key is
	 * absent, so a push without la, type, url or title ends in a log entry. The empty checks only
	 * catch keys that are present with empty values.
	 */
	final void handlePushMessage(Context context, JSONObject extras) throws JSONException {
		String la = extras.getString("la");
		if(TextUtils.isEmpty(la)){
			return;
		}
		// Right-to-left devices accept only "ar"; other devices accept any language except "ar",
		// so "en" and "fr" both pass.
		if(DeviceUtils.isRtlLanguage() ? !la.equalsIgnoreCase("ar") : la.equalsIgnoreCase("ar")  ){
			return;
		}
		String type = extras.getString("type");
		if(TextUtils.isEmpty(type)){
			return;
		}
		String push_id = extras.getString(KEY_URL);
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		String title = extras.getString(KEY_TITLE);
		if(type.equals(TYPE_VIDEO_PAGE)){
			String img = extras.getString(KEY_IMG);
			String desc = extras.getString(KEY_DESC);
			// Uses the same desc key and the same filter instance as GcmIntentService. A push seen
			// on either path is skipped on the other while it remains among the last ten.
			if(PushIdFilter.INSTANCE.isDuplicate(desc)){
				return;
			}
			// The data object below is also required: getJSONObject throws when it is missing or
			// not an object, and the push is dropped before anything is shown.
			String urlid = extras.getString(KEY_URL_ID);
			// 整个data json对象的内容，注意是字符串，需要二次解析
			String dataJsonString = extras.getJSONObject(KEY_DATA).toString();
			// Loaded on the worker thread started in onMessage.
			Bitmap b = ActivityUtils.loadBitmap(img);
			RemoteViews styles = new RemoteViews(context.getPackageName(), R.layout.push_message_layout);
			styles.setImageViewBitmap(R.id.custom_icon, b);
			styles.setTextViewText(R.id.tv_custom_content, desc);
			styles.setTextViewText(R.id.tv_custom_time,
					new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis())));
			styles.setImageViewResource(R.id.dutube_icon, R.drawable.ic_launcher);
			Intent intent = new Intent(context, MainActivity.class);
			intent.putExtra(KEY_TITLE, title);
			intent.putExtra(KEY_URL, push_id);
			intent.putExtra(KEY_URL_ID, urlid);
			intent.putExtra(KEY_DESC, desc);
			intent.putExtra(KEY_DATA, dataJsonString);
			intent.putExtra(KEY_TYPE, type);
			intent.putExtra(KEY_IMG, img);
			PendingIntent contentIntent;
			// A new request code for each push keeps FLAG_UPDATE_CURRENT from replacing the extras
			// of an earlier notification's intent.
			contentIntent = PendingIntent.getActivity(MainApplication.getInstance().getApplicationContext(),
					notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			builder = new NotificationCompat.Builder(context);
			builder.setContent(styles).setContentIntent(contentIntent)
					.setWhen(System.currentTimeMillis())
					.setTicker(context.getString(R.string.push_message_title))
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
				// Incremented even when notify threw, so the next push gets a fresh id and request
				// code.
				notifyId++;
				HashMap<String, String> eventParams = new HashMap<String, String>(3);
				eventParams.put(KEY_PUSH_ID, push_id);
				StatsTracker.trackEventWithParams("app", "receiveinfo", eventParams);
			}
		}else if(type.equals(TYPE_TOPIC_PAGE)){
			// Topic pushes dedupe on the title instead of the description.
			if(PushIdFilter.INSTANCE.isDuplicate(title)){
				return;
			}
			JSONObject dataJson = extras.getJSONObject(KEY_DATA);
			Intent intent = new Intent(context, MainActivity.class);
			intent.putExtra(KEY_TITLE, title);
			// In this branch the url extra and the stats push_id both come from the push_id key,
			// not from "url".
			String pushId = extras.getString(KEY_PUSH_ID);
			intent.putExtra(KEY_URL, pushId);
			intent.putExtra(KEY_DATA, dataJson.toString());
			intent.putExtra(KEY_TYPE, type);
			PendingIntent contentIntent;
			contentIntent = PendingIntent.getActivity(MainApplication.getInstance().getApplicationContext(),
					notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			RemoteViews styles = new RemoteViews(context.getPackageName(), R.layout.topic_push_message_layout);
			styles.setImageViewResource(R.id.custom_icon, R.drawable.ic_launcher);
			styles.setTextViewText(R.id.tv_custom_content, title);
			styles.setTextViewText(R.id.tv_custom_time,
					new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis())));
			builder = new NotificationCompat.Builder(context);
			builder.setContent(styles).setContentIntent(contentIntent)
					.setWhen(System.currentTimeMillis())
					.setTicker(context.getString(R.string.push_message_title))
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
				// Topic events carry the type as well as the push id.
				HashMap<String, String> eventParams = new HashMap<String, String>(4);
				eventParams.put(KEY_PUSH_ID, pushId);
				eventParams.put(KEY_TYPE, type);
				StatsTracker.trackEventWithParams("app", "receiveinfo", eventParams);
			}
		}

	}


}
