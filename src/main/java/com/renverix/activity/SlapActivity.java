/*
 * Shows a three-page first-run guide in a ViewPager and ends it from a button on the last page.
 * That button stores the current time as appActiveTime in the shared preferences and reports
 * device information to the server through DemoAsync. It then opens MainActivity and finishes. The
 * activity adds itself to BaseApplication's activity list on create and removes itself on destroy.
 */
package com.renverix.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.renverix.tooler.Contents;
import com.renverix.tooler.DemoAsync;
import com.renverix.tooler.ReportingInfo;
import com.renverix.wenchang.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SlapActivity extends FragmentActivity {
	int[] colors = new int[] { R.color.slap_1, R.color.slap_2, R.color.slap_3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_infom);
		initUi();
		((BaseApplication) getApplication()).addActivityListItem(this);
	}
	private View alls;

	private void initUi() {
		ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
		alls = findViewById(R.id.alls);
		View lay_slap1 = getLayoutInflater().inflate(R.layout.lay_slap1, null);
		View lay_slap2 = getLayoutInflater().inflate(R.layout.lay_slap2, null);
		View lay_slap3 = getLayoutInflater().inflate(R.layout.lay_slap3, null);
		// The list order is the page order; getCount, instantiateItem and destroyItem all read
		// this list, so it must be filled before setAdapter.
		imgList = new ArrayList<View>();
		imgList.add(lay_slap1);
		imgList.add(lay_slap2);
		imgList.add(lay_slap3);

		viewPager.setAdapter(pagerAdapter);

	}

	private List<View> imgList;

	/**
	 * 首次安装后的引导页
	 */
	PagerAdapter pagerAdapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are matched by identity, because instantiateItem returns the page view itself
			// as the key.
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return imgList.size();
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removing the view lets it be added again when the pager recreates that page, since a
			// view can have only one parent.
			container.removeView(imgList.get(position));
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(imgList.get(position));
			// With three pages this is position 2. The exit button is looked up through the
			// activity only after that page has been added, because findViewById searches the
			// attached view tree.
			if (position == imgList.size() - 1) {
				View bnt_exit = findViewById(R.id.bnt_exit);
				bnt_exit.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String times = "";
						Long appActiveTime = System.currentTimeMillis();// 首次安装应用时间
						SharedPreferences sharedPreferences = SlapActivity.this.getSharedPreferences("wuzhishan",
								MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPreferences.edit();
						// The click time is stored under appActiveTime and committed before the
						// report is sent.
						editor.putLong("appActiveTime", appActiveTime);
						editor.commit();

						try {
							if (appActiveTime != 0) {
								Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
								SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								// The current time is formatted with the pattern yyyy-MM-dd
								// HH:mm:ss before being passed to reportInfo.
								times = formatter.format(curDate);// 将日期时间格式化
							}

							reportInfo(times);// 采集数据
						} catch (PackageManager.NameNotFoundException e) {
							// If reading the device info fails, the stack trace is printed and the
							// guide still moves on to MainActivity.
							e.printStackTrace();
						}
						SlapActivity.this.startActivity(new Intent(SlapActivity.this, MainActivity.class));
						// Finishing removes the guide from the back stack, so pressing back from
						// MainActivity does not return to it.
						SlapActivity.this.finish();
					}

				});
			}
			return imgList.get(position);
		}
	};

	/**
	 * 上报设备信息
	 */
	private void reportInfo(String times) throws PackageManager.NameNotFoundException {

		// The declared NameNotFoundException is not caught here and passes to the caller.
		String deviceInfo = ReportingInfo.getDeviceInfo(SlapActivity.this);
		Map<String, String> map = new HashMap<String, String>();
		// The whole device info string travels as the single data parameter to
		// Contents.SAVEDEVICE_URL.
		map.put("data", deviceInfo);
		DemoAsync demoAsync = new DemoAsync(SlapActivity.this, Contents.SAVEDEVICE_URL,
				map, new DemoAsync.Result() {

					@Override
					public void setView() {

					}

					@Override
					public boolean setResult(String str) {
						// setResult returns false whatever the reply says; parse errors are only
						// printed.
						try {
							JSONObject js = new JSONObject(str);
							js.getBoolean("success");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return false;
					}

					@Override
					public void catchIOException() {
					}
				});

		demoAsync.execute();

	}

	@Override
	protected void onDestroy() {
		((BaseApplication) getApplication()).removeActivityListItem(this);
		super.onDestroy();
	}

	private boolean isScrolling;
	private int[] imgs = new int[] { R.drawable.wel_01, R.drawable.wel_02, R.drawable.wel_03 };
}
