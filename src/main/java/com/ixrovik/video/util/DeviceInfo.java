/*
 * Gathers device, network, locale and build facts from Android system services and Build
 * constants. Screen size is measured once from the application's default display and cached in a
 * static Point, which the width and height accessors read. Several lookups return a fixed fallback
 * string instead of null when a service or value is missing. A static set of three model names
 * backs isKnownModel's check against Build.MODEL.
 */
package com.ixrovik.video.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.ixrovik.video.main.MainApplication;

import java.util.HashSet;

public class DeviceInfo {
	public static final String MODEL_G530H = "SM-G530H";
	public static final String MODEL_G9006V = "SM-G9006V";
	public static final String MODEL_I9060 = "GT-I9060";

	/**
	 * Sentinel device id. A telephony or Settings id equal to it, ignoring case, is treated as
	 * missing, and it is the value returned when both sources fail.
	 */
	private static final String EMPTY_IMEI = "000000000000000";
	/**
	 * Measured on first call and then cached; synchronized so concurrent first calls build a
	 * single Point. The cached Point itself is returned, so a caller that changes it changes every
	 * later result.
	 */
	@SuppressLint("NewApi")
	public static synchronized Point getScreenSize() {
		if (screenSize == null) {
			MainApplication mContext = MainApplication.getInstance();
			WindowManager wm = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			screenSize = new Point();
			Display display = wm.getDefaultDisplay();
			// Display.getSize exists from API 13, so older versions read the deprecated getWidth
			// and getHeight.
			if (android.os.Build.VERSION.SDK_INT > 12) {
				display.getSize(screenSize);
			} else {
				screenSize.x = display.getWidth();
				screenSize.y = display.getHeight();
			}
		}
		return screenSize;
	}

	private static Point screenSize;

	public static int getScreenWidth() {
		return getScreenSize().x;
	}

	public static int getScreenHeight() {
		return getScreenSize().y;
	}

	public static String getNetworkOperator(Context context) {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
	}

	public static String getSdkVersion() {
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	/**
	 * Returns the Wi-Fi MAC with the colons stripped, so six colon-separated pairs become 12 hex
	 * characters. A missing service, connection info or address, or any exception, yields the
	 * default string.
	 */
	public static String getMacAddress(Context context) {
		String macAddress = "000000000000";
		try {
			WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager == null ? null : wifiManager
				.getConnectionInfo();
			if (wifiInfo != null) {
				if ((wifiInfo.getMacAddress() != null)
					&& (wifiInfo.getMacAddress().length() != 0)) {
					macAddress = wifiInfo.getMacAddress().replace(":", "");
				}
				return macAddress;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "000000000000";
	}

	/**
	 * Tries the telephony device id first, then the Settings.Secure android_id, and finally the
	 * sentinel, so the result is never null.
	 */
	public static String getDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		if ((deviceId == null)
				|| (deviceId.equalsIgnoreCase(EMPTY_IMEI))) {
			deviceId = Settings.Secure.getString(context.getContentResolver(),
					"android_id");
			if ((deviceId == null)
					|| (deviceId.equalsIgnoreCase(EMPTY_IMEI)))
				deviceId = EMPTY_IMEI;
		}
		return deviceId;
	}

	/**
	 * Returns "default" when there is no connectivity service or no connected/connecting network.
	 * Otherwise Wi-Fi reports its type name and any other network reports its subtype name, which
	 * for mobile is the radio technology.
	 */
	public static String getNetworkType(Context context) {
		ConnectivityManager connectMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectMgr == null) {
			return "default";
		}

		NetworkInfo info = connectMgr.getActiveNetworkInfo();
		if (info == null || !info.isConnectedOrConnecting()) {
			return "default";
		}

		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return info.getTypeName();
		} else {
			return info.getSubtypeName();
		}
	}

	/**
	 * Unlike getNetworkType, this expects the connectivity service to exist and checks isAvailable
	 * rather than connection state.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		return info != null && info.isAvailable();
	}

	public static String getProductName() {
		return android.os.Build.PRODUCT;
	}

	/**
	 * Keeps "unknow" when the context, resources or configuration is null, or the locale country
	 * is empty. A country of "US" comes back as "us".
	 */
	public static String getCountryCode(Context context) {
		String countryCode = "unknow";
		if (context != null) {
			Resources res = context.getResources();
			if (res != null) {
				Configuration conf = res.getConfiguration();
				if (conf != null) {
					String country = conf.locale.getCountry();
					if (!TextUtils.isEmpty(country)) {
						countryCode = country.toLowerCase();
					}
				}
			}
		}
		return countryCode;
	}

	/**
	 * Reads Baidu_CHANNEL from the application's manifest meta-data. An unknown package leaves "",
	 * while an absent key gives null from Bundle.getString.
	 */
	public static String getChannelId() {
		MainApplication app = MainApplication.getInstance();
		PackageManager pm = app.getPackageManager();
		String channelId = "";
		try {
			ApplicationInfo appInfo = pm.getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
			channelId = appInfo.metaData.getString("Baidu_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return channelId;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static boolean isKnownModel() {
		return knownModels.contains(getModel());
	}

	/**
	 * Filled with the three model constants by the static block below. The set is public and
	 * mutable, so entries added elsewhere also count for isKnownModel.
	 */
	public static HashSet<String> knownModels = new HashSet<String>();

	static {
		knownModels.add(MODEL_G530H);
		knownModels.add(MODEL_G9006V);
		knownModels.add(MODEL_I9060);
	}

}
