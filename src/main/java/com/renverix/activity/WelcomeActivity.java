/*
 * A splash screen that shows advert images before opening MainActivity. One second after onCreate,
 * getAdvert reads the advert list cached by SaveCache. If the cache exists it steps through the
 * entries, showing each for its continueSecond value (3 s when missing). Otherwise getAD downloads
 * the list, saves it and schedules the images one second apart. The skip button, the back key,
 * onDestroy, mGotoMainRun and the cached-advert loop all share the isSkip flag, so gotoMain runs
 * at most once. When the "isFirst" preference is false, which is its default, device information
 * is also reported.
 */
package com.renverix.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.renverix.bean.AdvertBean;
import com.renverix.tooler.Contents;
import com.renverix.tooler.DemoAsync;
import com.renverix.tooler.ReportingInfo;
import com.renverix.tooler.SaveCache;
import com.renverix.wenchang.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * App 欢迎界面
 */
@SuppressLint("SimpleDateFormat")
public class WelcomeActivity extends BaseActivity {
	/**
	 * Once true, gotoMain is not called again and the cached-advert loop stops at its next tick.
	 */
	private boolean isSkip; 
	private Handler mHandler;
	private ArrayList<AdvertBean> mAdvertList = new ArrayList<AdvertBean>();
	/**
	 * Seconds the current cached advert stays on screen; rewritten for each entry.
	 */
	int time = 1; // 广告时间
	/**
	 * Starts at -1 so the first tick advances to entry 0.
	 */
	int position = -1; 
	private ImageView img_Ad;
	private ImageButton bnt_skip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		img_Ad = (ImageView) findViewById(R.id.img_Ad);
		bnt_skip = (ImageButton) findViewById(R.id.bnt_skip);
		bnt_skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!isSkip) {
					isSkip = true;
					gotoMain();
				}
			}
		});
		// Calls getAdvert 1 s after creation, on the main thread.
		new Handler().postDelayed(mShowAdvertRun, 1000);
		
		boolean isFirst = getSharedPreferences("wuzhishan", Context.MODE_PRIVATE).getBoolean("isFirst", false);
		if (!isFirst) {
			Log.e("Tg","上报");
			try {
				reportInfo(WelcomeActivity.this);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	
	private void getAdvert() {
		mHandler = new Handler();
		// A null result falls back to getAD. Any non-null list is played from the cache, even an
		// empty one.
		mAdvertList = SaveCache.getListFile(this, mAdvertList, "mAdvertList");
		if ( mAdvertList != null ) {
			bnt_skip.setVisibility(View.VISIBLE);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (isSkip)
						return;
					// After the last entry, main opens 200 ms later. With an empty list, position
					// -1 already equals size-1, so this branch runs on the first tick. For
					// example, two entries with continueSecond "2" and null show for 2 s and then
					// 3 s.
					if (position == mAdvertList.size()-1) {
						mHandler.postDelayed(mGotoMainRun, 200);
					} else {
						position++;
						String picture = mAdvertList.get(position).getPicture();
						if (!"null".equals(picture) && picture != null)
							baseApplication.uilImage(picture, img_Ad);
						String continueSecond = mAdvertList.get(position).getContinueSecond();
						if (continueSecond == null || continueSecond.equals("") || continueSecond.equals("null")) {
							time = 3;
						} else {
							// Text that is not a number throws NumberFormatException here.
							time = Integer.parseInt(continueSecond);
						}
						// Reposts this same runnable after the current advert's time.
						mHandler.postDelayed(this, time*1000);
					}
				}
			}, 20);
		} else {
			getAD();
		}
	}

	Runnable mGotoMainRun = new Runnable() {
		public void run() {
			if (!isSkip) {
				isSkip = true;
				gotoMain();
			}
		}
	};
	Runnable mShowAdvertRun = new Runnable() {
		public void run() {
			getAdvert();
		}
	};
	
	/**
	 * Schedules the image changes for adverts downloaded by getAD.
	 */
	Handler mHnd = new Handler();

	/** 
	 * 广告 
	 */
	private void getAD() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("areaNo", Contents.AREA_NO);
		new DemoAsync(WelcomeActivity.this,Contents.ADVERT_URL,map, new DemoAsync.Result() {
					@Override
					public boolean setResult(String str) {
						try {
							JSONObject js = new JSONObject(str);
							boolean success = js.getBoolean("success");
							if (success) {
								JSONArray json = js.getJSONArray("data");
								// Builds a fresh list and saves it under the same "mAdvertList"
								// key that getAdvert reads.
								mAdvertList = new ArrayList<AdvertBean>();
								for (int i = 0; i < json.length(); i++) {
									JSONObject jsons = json.getJSONObject(i);
									String picture = jsons.getString("picture");
									String id = jsons.getString("id");
									String continueSecond = jsons.getString("continueSecond");
									String link = jsons.getString("link");
									String name = jsons.getString("name");
									AdvertBean advertBean = new AdvertBean(picture, id, continueSecond, link,name);
									mAdvertList.add(advertBean);
								}
								SaveCache.saveListFile(WelcomeActivity.this, mAdvertList, "mAdvertList");
								return true;
							}
						} catch (JSONException e) { }
						return false;
					}

					@Override
					public void setView() {
						bnt_skip.setVisibility(View.VISIBLE);
						getCacheDir();
						// Image i appears i seconds after the reply. Entries whose picture is null
						// or the text "null" are skipped but still hold their time slot.
						for (int i=0;i<mAdvertList.size();i++){
								final String picture= mAdvertList.get(i).getPicture();
								if (!"null".equals(picture) && picture !=null)
								mHnd.postDelayed(new Runnable() {
									public void run() { baseApplication.uilImage(picture, img_Ad); }
								}, i * 1000);
						}
						// Main opens one slot after the last image. For example, three adverts
						// appear at 0, 1 and 2 s, and main opens at 4 s.
						new Handler().postDelayed(mGotoMainRun, (mAdvertList.size() + 1) * 1000);
					}

					@Override
					public void catchIOException() {
						// Runs the go-to-main step directly, so a failed download goes straight to
						// MainActivity.
						mGotoMainRun.run();
					}}).execute();
			
	}

	private void gotoMain() {
		startActivity(new Intent(this, MainActivity.class));
		overridePendingTransition(R.animator.alpha, R.animator.alpha1);
		finish();
	}
	
	
	
	/**
	 * Saves the current time as appActiveTime, then posts ReportingInfo.getDeviceInfo under the
	 * "data" key. The reply is only logged, and setResult returns false in every case.
	 */
	public void reportInfo(Context context) throws PackageManager.NameNotFoundException {
		
		long appActiveTime = System.currentTimeMillis();
		SharedPreferences sp = context.getSharedPreferences("wuzhishan", Context.MODE_PRIVATE);   
		SharedPreferences.Editor edit = sp.edit();
		edit.putLong("appActiveTime", appActiveTime);
		edit.commit();
		SimpleDateFormat formatter;
		String appActiveDateTime = "";
		if (appActiveTime != 0) {
			Date time = new Date(System.currentTimeMillis());
			formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			appActiveDateTime = formatter.format(time);
		}
		String data = ReportingInfo.getDeviceInfo(context);
		Map<String, String> map = new HashMap<String, String>();
		map.put("data", data);
		new DemoAsync(context, Contents.SAVEDEVICE_URL, map, new DemoAsync.Result() {
			@Override
			public boolean setResult(String str) {
				Log.e("TAG","上报结果:"+str);
				try {
					JSONObject js = new JSONObject(str);
					boolean success = js.getBoolean("success");
				} catch (JSONException e) { }
				return false;
			}
			@Override
			public void catchIOException() {
			}

			@Override
			public void setView() { }
		}).execute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Setting isSkip means mGotoMainRun and the cached-advert loop no longer advance or
			// open MainActivity after the user leaves.
			isSkip = true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Set before teardown so timers still pending do not open MainActivity.
		isSkip = true;
		super.onDestroy();
	}

}
