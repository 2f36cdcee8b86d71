package com.renverix.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * 所有界面的基类：登记到BaseApplication的界面列表，退出时移除
 */
public class BaseActivity extends Activity {

	protected BaseApplication baseApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseApplication = (BaseApplication) getApplication();
		baseApplication.addActivityListItem(this);
	}

	@Override
	protected void onDestroy() {
		baseApplication.removeActivityListItem(this);
		super.onDestroy();
	}
}
