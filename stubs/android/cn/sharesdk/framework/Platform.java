// Stand-in for ShareSDK's Platform: signing in gives this device's own account on the platform; no service is reached.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public abstract class Platform {
	public static final int ACTION_USER_INFOR = 8;
	private final PlatformDb mDb;
	private PlatformActionListener mListener;

	protected Platform(Context context) {
		mDb = new PlatformDb(context.getApplicationContext(), getName());
	}

	public String getName() {
		return getClass().getSimpleName();
	}

	public PlatformDb getDb() {
		return mDb;
	}

	public boolean isValid() {
		return mDb.getUserId() != null;
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		mListener = l;
	}

	public void SSOSetting(boolean disabled) {
	}

	/** account 为 null 时取本机账号的信息（这里唯一的账号） */
	public void showUser(String account) {
		mDb.signIn();
		HashMap<String, Object> info = new HashMap<String, Object>();
		info.put("id", mDb.getUserId());
		info.put("nickname", mDb.getUserName());
		if (mListener != null) mListener.onComplete(this, ACTION_USER_INFOR, info);
	}
}
