// Stand-in for Baidu push's PushManager: no push service; binding is local and results reach the app's receiver as broadcasts.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Random;

public class PushManager {
	/** 绑定/解绑结果：EXTRA_METHOD, EXTRA_ERROR, EXTRA_APP_ID, EXTRA_USER_ID, EXTRA_CHANNEL_ID, EXTRA_REQUEST_ID */
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	/** 透传消息：EXTRA_MESSAGE, EXTRA_CUSTOM_CONTENT */
	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	/** 通知被点击：EXTRA_TITLE, EXTRA_DESCRIPTION, EXTRA_CUSTOM_CONTENT */
	public static final String ACTION_NOTIFICATION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";
	public static final String METHOD_BIND = "bind", METHOD_UNBIND = "unbind";
	public static final String EXTRA_METHOD = "method", EXTRA_ERROR = "error", EXTRA_APP_ID = "appid",
			EXTRA_USER_ID = "user_id", EXTRA_CHANNEL_ID = "channel_id", EXTRA_REQUEST_ID = "request_id",
			EXTRA_MESSAGE = "message", EXTRA_CUSTOM_CONTENT = "custom_content",
			EXTRA_TITLE = "title", EXTRA_DESCRIPTION = "description";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("pushservice", Context.MODE_PRIVATE);
	}

	private static String newId() {
		return String.valueOf(Math.abs(new Random().nextLong()));
	}

	public static void startWork(Context context, int loginType, String apiKey) {
		SharedPreferences sp = prefs(context);
		if (sp.getString("user_id", null) == null) {
			sp.edit().putString("user_id", newId()).putString("channel_id", newId()).commit();
		}
		sp.edit().putBoolean("enabled", true).commit();
		send(context, new Intent(ACTION_RECEIVE).putExtra(EXTRA_METHOD, METHOD_BIND).putExtra(EXTRA_APP_ID, apiKey)
				.putExtra(EXTRA_USER_ID, sp.getString("user_id", null)).putExtra(EXTRA_CHANNEL_ID, sp.getString("channel_id", null)));
	}

	public static void stopWork(Context context) {
		prefs(context).edit().putBoolean("enabled", false).commit();
		send(context, new Intent(ACTION_RECEIVE).putExtra(EXTRA_METHOD, METHOD_UNBIND));
	}

	public static boolean isPushEnabled(Context context) {
		return prefs(context).getBoolean("enabled", false);
	}

	private static void send(Context context, Intent result) {
		// The error code is always 0, so every bind and unbind reports success. Baidu push reports
		// a non-zero code when binding fails, for example without a network.
		context.sendBroadcast(result.setPackage(context.getPackageName()).putExtra(EXTRA_ERROR, 0)
				.putExtra(EXTRA_REQUEST_ID, newId()));
	}
}
