package com.renverix.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.renverix.tooler.Contents;

/**
 * 推送状态，保存在应用的SharedPreferences中
 */
public class Utils {

	public static String logStringCache = "";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(Contents.SP_FILENAME, Context.MODE_PRIVATE);
	}

	/**
	 * 读取AndroidManifest中application的meta-data
	 */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			return metaData == null ? null : metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static void setBind(Context context, boolean flag) {
		sp(context).edit().putBoolean("bind_flag", flag).commit();
	}

	public static String getUserid(Context context) {
		return sp(context).getString("user_id", "");
	}

	public static void setUserid(Context context, String userId) {
		sp(context).edit().putString("user_id", userId).commit();
	}

	public static String getChannelId(Context context) {
		return sp(context).getString("channel_id", "");
	}

	public static void setChannelId(Context context, String channelId) {
		sp(context).edit().putString("channel_id", channelId).commit();
	}

	public static boolean isReportOK(Context context) {
		return sp(context).getBoolean("report_ok", false);
	}

	public static void setReportOK(Context context, boolean flag) {
		sp(context).edit().putBoolean("report_ok", flag).commit();
	}

	public static String getLogText(Context context) {
		return sp(context).getString("log_text", "");
	}
}
