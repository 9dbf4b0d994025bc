/*
 * Reads the app's package data, manifest meta-data, and device, network and locale details into a
 * new AppInfo on each getAllInfo call. Each value passes through text(), so a null becomes an
 * empty string. A failing step leaves its fields empty and does not stop the rest. getInstance
 * returns a new reader on every call.
 */
package com.qz.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import java.util.Locale;

// 读取应用和设备信息
public class GetAppInfo {
	private final Context mContext;

	private GetAppInfo(Context c) {
		// The application context is kept so the reader does not hold on to an Activity.
		mContext = c.getApplicationContext();
	}

	public static GetAppInfo getInstance(Context c, AppUtils appUtils) {
		return new GetAppInfo(c);
	}

	public AppInfo getAllInfo() {
		AppInfo info = new AppInfo();
		PackageManager pm = mContext.getPackageManager();
		info.packageName = mContext.getPackageName();
		try {
			PackageInfo pi = pm.getPackageInfo(info.packageName, 0);
			info.versionName = text(pi.versionName);
			info.versionCode = String.valueOf(pi.versionCode);
			ApplicationInfo ai = pm.getApplicationInfo(info.packageName, PackageManager.GET_META_DATA);
			info.appName = text(pm.getApplicationLabel(ai));
			// 应用类型, 渠道, 公司和计费应用ID来自清单的 meta-data
			Bundle meta = ai.metaData == null ? new Bundle() : ai.metaData;
			// meta.get returns Object, so a numeric meta-data value arrives as its toString text,
			// and an absent key gives "".
			info.appType = text(meta.get("APP_TYPE"));
			info.chType = text(meta.get("CH_TYPE"));
			info.coType = text(meta.get("CO_TYPE"));
			info.PAY_ID = text(meta.get("PAY_ID"));
		} catch (PackageManager.NameNotFoundException e) {
			// If the package is not found, the name, version and meta-data fields stay empty and
			// collection goes on.
			e.printStackTrace();
		}

		// 没有权限时读不到的信息留空
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			info.imei = text(tm.getDeviceId());
		} catch (SecurityException e) {
		}
		try {
			info.imsi = text(tm.getSubscriberId());
		} catch (SecurityException e) {
		}
		info.mobileType = text(tm.getSimOperator());
		WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		try {
			info.mac = text(wm.getConnectionInfo().getMacAddress());
		} catch (SecurityException e) {
		}
		NetworkInfo ni = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// With no active network the type stays empty.
		info.netType = ni == null ? "" : text(ni.getTypeName());
		info.language = Locale.getDefault().getLanguage();
		// Display density as float text, e.g. "2.0".
		info.desity = String.valueOf(mContext.getResources().getDisplayMetrics().density);
		info.phoneModle = text(Build.MODEL);
		info.phoneAndroidType = text(Build.VERSION.RELEASE);
		return info;
	}

	private static String text(Object o) {
		return o == null ? "" : o.toString();
	}
}
