// Stand-in for ShareSDK's PlatformDb: the account a platform signed in with, kept on this device.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

public class PlatformDb {
	private final SharedPreferences mSp;
	private final String mName;

	PlatformDb(Context context, String platformName) {
		mSp = context.getSharedPreferences("sharesdk", Context.MODE_PRIVATE);
		mName = platformName;
	}

	public String getUserId() {
		return mSp.getString(mName + "_id", null);
	}

	public String getUserName() {
		return mSp.getString(mName + "_name", null);
	}

	/** 本机在该平台的账号：第一次时生成 id 和昵称并保存 */
	void signIn() {
		if (getUserId() == null) {
			String id = String.valueOf(100000000 + new Random().nextInt(900000000));
			mSp.edit().putString(mName + "_id", id).putString(mName + "_name", mName + "用户" + id.substring(5)).commit();
		}
	}
}
