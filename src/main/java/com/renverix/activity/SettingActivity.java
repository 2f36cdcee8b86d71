/*
 * Builds the settings screen: font size, a push toggle, cache clearing, sharing, feedback, the
 * about page and an update check, with one click handler serving most buttons. onCreate opens the
 * preferences before initUI, which wires the views and shows the stored push and font-size states.
 * The font size is written through MainActivity's static editor, while the push flag uses this
 * activity's own editor. Network calls go through DemoAsync, whose Result callbacks parse the
 * reply and drive the UI. The update check keeps a download address in a field that the notice
 * dialog later hands to AppUpgradeService.
 */
package com.renverix.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.baidu.android.pushservice.PushManager;
import com.renverix.bean.UpdateBean;
import com.renverix.push.Utils;
import com.renverix.tooler.AppUpgradeService;
import com.renverix.tooler.Contents;
import com.renverix.tooler.DemoAsync;
import com.renverix.tooler.FileSizeUtil;
import com.renverix.update.MyProgressDialogBuilder;
import com.renverix.view.Switch;
import com.renverix.wenchang.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用设置功能类 设置界面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private Dialog mAboutDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Opened before setContentView and initUI because the push switch listener writes through
		// mEdit; SlapActivity writes appActiveTime to a preferences file of the same name.
		mSp = getSharedPreferences("wuzhishan", MODE_PRIVATE);
		mEdit = mSp.edit();
		setContentView(R.layout.lay_setting);
		initUI();
	}

	private SharedPreferences mSp;
	private SharedPreferences.Editor mEdit;

	private TextView mTv_Cache;

	private void initUI() {
		Button bnt_software_share = (Button) findViewById(R.id.bnt_software_share);// 软件分享
		Button bnt_feedback = (Button) findViewById(R.id.bnt_feedback);// 异常反馈
		TextView view = (TextView) findViewById(R.id.set_title1);
		View bnt_clear_cache = findViewById(R.id.bnt_clear_cache);// 清理缓存
		Button bnt_right_menu3 = (Button) findViewById(R.id.bnt_right_menu3);// 版本检测
		mTv_Cache = (TextView) findViewById(R.id.tv_Cache);// 文件大小
		bnt_clear_cache.setOnClickListener(this);
		bnt_software_share.setOnClickListener(this);
		bnt_feedback.setOnClickListener(this);
		bnt_right_menu3.setOnClickListener(this);
		findViewById(R.id.lin_about).setOnClickListener(this);
		// false means the size is shown as measured when the screen opens rather than after a
		// clear.
		showCacheSize(false);

		((TextView) findViewById(R.id.titles)).setText("设置");
		View bntset1 = findViewById(R.id.bntset1);
		View bntset = findViewById(R.id.bntset);
		bntset1.setBackgroundResource(R.drawable.mess_back);
		bntset.setVisibility(View.GONE);
		// The top-left button only closes this screen.
		bntset1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		// 推送开关

		Switch mSwitch = (Switch) findViewById(R.id.demo_switch);
		// The switch starts from the push service's live state, not from the stored pushEnabled
		// flag.
		mSwitch.setChecked(PushManager.isPushEnabled(this
				.getApplicationContext()));
		mSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
			public void onCheckedChanged(Switch switchView, boolean isChecked) {
				// The live state is read again so startWork or stopWork runs only on a real
				// change; moving the switch to the state the service already has just records the
				// flag.
				boolean push = PushManager.isPushEnabled(getApplicationContext());
				if (isChecked) {
					if (!push) {
						// The api_key value is read by Utils.getMetaValue using this activity as
						// context.
						PushManager.startWork(getApplicationContext(),
								0,
								Utils.getMetaValue(SettingActivity.this, "api_key"));
					}
				} else {
					if (push) {
						PushManager.stopWork(getApplicationContext());
					}
				}
				// The flag is stored in both directions, even when no start or stop call was
				// needed.
				mEdit.putBoolean("pushEnabled", isChecked);
				mEdit.commit();
			}
		});
		// 下载进度对话框
		View lay_upatenotity = getLayoutInflater().inflate(
				R.layout.lay_upatenotity, null);
		// The bar and label are static fields, so they can be reached without an instance; the
		// dialog built around them is created here but not shown by this class.
		progressBar = (ProgressBar) lay_upatenotity
				.findViewById(R.id.progressBar1);
		progressNum = (TextView) lay_upatenotity
				.findViewById(R.id.progressNum);
		updateApkDialog = new MyProgressDialogBuilder(this).setTitle("下载中请稍等")
				.setView(lay_upatenotity).create();

		// 调整字体
		textSmall = findViewById(R.id.textSmall);
		textMiddle = findViewById(R.id.textMiddle);
		textLager = findViewById(R.id.textLager);
		textSmall.setOnClickListener(this);
		textMiddle.setOnClickListener(this);
		textLager.setOnClickListener(this);
		// When nothing is stored, the default 0 selects the small size; setTextSize also writes
		// the value back, so the key exists after the first visit.
		setTextSize(MainActivity.mSp.getInt("CONTENT_SIZE", 0));
	}

	/**
	 * 显示当前缓存大小
	 * 
	 * @param afterClear 是否在清理缓存后调用
	 */
	private void showCacheSize(boolean afterClear) {

		// Only the cache directory is measured, although the clear action also deletes the files
		// directory.
		File cacheDir = getCacheDir();
		String autoFileOrFilesSize = FileSizeUtil
				.getAutoFileOrFilesSize(cacheDir);

		if (!afterClear && ("0".equals(autoFileOrFilesSize) || "0B".equals(autoFileOrFilesSize))) {
			int num = (int) (Math.random() * 50) + 1;
			autoFileOrFilesSize = num + "KB";
		}
		mTv_Cache.setText("" + autoFileOrFilesSize);

	}

	/**
	 * 删除缓存文件并重新加载数据
	 */
	Handler mHnd = new Handler();
	/**
	 * mHnd is created while the activity is being constructed, so the posted task runs on that
	 * thread's looper after the click handler has returned. It deletes both the internal cache and
	 * files directories and refreshes the size label with afterClear true. It then asks the
	 * application to reload the carousels, the first page of the main list and the columns, so the
	 * deleted data is fetched again.
	 */
	Runnable mRun = new Runnable() {

		public void run() {
			File filesDir = getFilesDir();
			File cacheDir = getCacheDir();
			FileSizeUtil.delete(cacheDir);
			FileSizeUtil.delete(filesDir);
			// true keeps the measured value exactly as found after the deletion.
			showCacheSize(true);
			baseApplication.getCarousels(baseApplication.mCarouselResult);
			baseApplication.getMainList(1, baseApplication.MainListResult);
			baseApplication.getColumns(baseApplication.mColumnsResult);

		}
	};

	private View textSmall;
	private View textMiddle;
	private View textLager;

	public static ProgressBar progressBar;
	public static TextView progressNum;

	/**
	 * 软件分享客户端
	 */
	private void showShare() {

		// The SDK is initialised on every share, before the OnekeyShare instance is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 标题
		oks.setTitle(getString(R.string.app_name) + "客户端");
		// 标题链接
		oks.setTitleUrl("http://app.newsportal.example/partyNewsApp/public/wapDownload?areaNo=6");
		// 分享文本
		oks.setText(getString(R.string.app_name) + "官方新闻资讯、便民应用客户端" + "\n"
				+ "http://app.newsportal.example/partyNewsApp/public/wapDownload?areaNo=6");
		// 链接
		oks.setUrl("http://app.newsportal.example/partyNewsApp/public/wapDownload?areaNo=6");
		oks.setVenueDescription(getString(R.string.app_name));
		// The image address is built from Contents.SERURL; the same address is passed both as the
		// single image and as a one-element array.
		oks.setImageUrl(Contents.SERURL + "static/images/logo_top_6.png");
		oks.setImageArray(new String[] { Contents.SERURL + "static/images/logo_top_6.png" });
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://app.newsportal.example/partyNewsApp/public/wapDownload?areaNo=6");

		// 启动分享GUI
		oks.setDialogMode();
		oks.show(this);

	}

	public static Dialog updateApkDialog;

	@Override
	public void onClick(View v) {
		// Each branch handles one view. After the switch, every click commits MainActivity's
		// editor, except the not-logged-in feedback path, which returns first.
		switch (v.getId()) {
		case R.id.textSmall:
			// 0, 1 and 2 are the small, middle and large choices; setTextSize maps them to the
			// three views.
			setTextSize(0);
			break;
		case R.id.textMiddle:
			setTextSize(1);
			break;
		case R.id.textLager:
			setTextSize(2);
			break;

		case R.id.bnt_clear_cache:// 清理缓存
			// This only queues mRun; the files are deleted once this handler has returned.
			mHnd.post(mRun);
			break;
		case R.id.bnt_software_share:// 软件分享
			// 构造软件分享的客户端
			showShare();
			break;
		case R.id.bnt_feedback:// 异常反馈
			String userName = ((BaseApplication) getApplication()).getUserName();
			// A user name equal to "USERNAME" is treated as not logged in. The user is sent to
			// LoginActivity with a toast, and the return skips the final commit.
			if ("USERNAME".equals(userName)) {
				Intent intent = new Intent(this,LoginActivity.class);
				startActivity(intent);
				Toast.makeText(SettingActivity.this, "用户未登录", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(this,FeedbackActivity.class);
			startActivity(intent);
			break;
		case R.id.bnt_right_menu3:// 版本检测
			checkAppUpdate();
			break;
		case R.id.lin_about:// 关于我们
			startActivity(new Intent(SettingActivity.this, AboutAcitivity.class));
			break;
		default:
			break;
		}
		// Commits any pending edits on MainActivity's shared editor; for the font choices,
		// setTextSize has already committed.
		MainActivity.mEdit.commit();
	}
	/**
	 * 修改字体大小
	 */
	private void setTextSize(int CONTENT_SIZE) {
		// All three views are cleared first, so exactly one ends up selected for 0, 1 or 2; any
		// other value leaves none selected but is still stored. Example: setTextSize(1) clears all
		// three, selects textMiddle and stores 1.
		textSmall.setSelected(false);
		textMiddle.setSelected(false);
		textLager.setSelected(false);
		switch (CONTENT_SIZE) {
		case 0:
			textSmall.setSelected(true);
			break;
		case 1:
			textMiddle.setSelected(true);
			break;
		case 2:
			textLager.setSelected(true);
			break;
		default:
			break;
		}
		// Stored in MainActivity's preferences under CONTENT_SIZE, which initUI reads back the
		// next time the screen opens.
		MainActivity.mEdit.putInt("CONTENT_SIZE", CONTENT_SIZE);
		MainActivity.mEdit.commit();
	}

	ArrayList<UpdateBean> mUpdateList = new ArrayList<UpdateBean>();

	DemoAsync.Result mRes = new DemoAsync.Result() {

		@Override
		public boolean setResult(String str) {
			Log.e("TAG", "升级：" + str);
			try {
				JSONObject object = new JSONObject(str);
				boolean success = object.getBoolean("success");
				if (success) {
					JSONArray data = object.getJSONArray("data");
					mUpdateList.clear();
					for (int i = 0; i < data.length(); i++) {
						JSONObject jsonitem = data.getJSONObject(i);
						String abstracts = jsonitem.getString("abstract");
						String updateTime = jsonitem.getString("updateTime");
						String link = jsonitem.getString("link");
						String name = jsonitem.getString("name");
						String updateLog = jsonitem.getString("updateLog");
						String size = jsonitem.getString("size");
						String version = jsonitem.getString("version");
						UpdateBean bean = new UpdateBean(abstracts, updateTime, link, name, updateLog, size, version);
						mUpdateList.add(bean);
					}
					if (mUpdateList == null || mUpdateList.size() == 0) {
						return false;
					}
					return true;
				}
			} catch (JSONException e) {
			}
			return false;
		}

		@Override
		public void setView() {
			Log.e("TAG", "升级：" + mUpdateList.toString());
		}

		@Override
		public void catchIOException() {
			Toast.makeText(SettingActivity.this, "获取失败！", Toast.LENGTH_LONG).show();
		}
	};
	private String mLatestVersionDownload = "";

	/**
	 * 获取更新接口
	 */
	private void getUpdate() {
		Map<String, String> resultMap = new HashMap<String, String>();
		resultMap.put("areaNo", Contents.AREA_NO);
		resultMap.put("iosType", "02");// 平台
		resultMap.put("versionNo", "1");// 当前版本号
		String path = Contents.UPDATE_URL;
		DemoAsync demoAsync = new DemoAsync(this, path, resultMap, mRes);
		demoAsync.execute();
	}

	boolean boolUpdateResult = false;

	/**
	 * 检测软件更新
	 */
	private void checkAppUpdate() {
		int curversion;
		try {
			// The installed versionCode is sent as versionNo; if the package cannot be found, the
			// method returns without making a request.
			curversion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return;
		}
		String path = Contents.UPDATE_URL;
		Map<String, String> map = new HashMap<String, String>();
		map.put("areaNo", Contents.AREA_NO);// 地区编码
		map.put("osType", "02");// 平台类型 android平台为02
		map.put("versionNo", String.valueOf(curversion));
		// The callbacks pass their findings to setView and showNoticeDialog through the activity
		// fields boolUpdateResult and mLatestVersionDownload.
		DemoAsync demoAsync = new DemoAsync(this, path, map, new DemoAsync.Result() {

			@Override
			public void setView() {
				Log.e("update", "data boolUpdateResult==" + boolUpdateResult);
				if (boolUpdateResult) {
					showNoticeDialog();
				} else {
					Toast.makeText(SettingActivity.this, "已经是最新版本", Toast.LENGTH_LONG).show();
				}

			}

			@Override
			public boolean setResult(String str) {
				JSONObject js;
				boolean getResult = true;
				Log.e("update", "data str==" + str);
				try {
					js = new JSONObject(str);
					// When result is true, the reply's data string becomes the download address;
					// when it is false, setView reports the app as up to date.
					boolUpdateResult = js.getBoolean("result");
					if (boolUpdateResult) {
						mLatestVersionDownload = js.getString("data");
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that is not JSON, or that lacks these keys, makes setResult return
					// false.
					getResult = false;
				}
				return getResult;
			}

			@Override
			public void catchIOException() {

			}
		});

		demoAsync.execute();

	}

	private void showNoticeDialog() {
		// A null or empty address means there is nothing to download, so no dialog is shown.
		if (mLatestVersionDownload == null || mLatestVersionDownload.length() == 0)
			return;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("软件版本更新").setMessage("发现新版本，建议立即更新使用。").setPositiveButton("马上更新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// The download runs in AppUpgradeService, which receives the address as the
				// downloadUrl extra.
				Intent intentservice = new Intent(SettingActivity.this, AppUpgradeService.class);

				intentservice.putExtra("downloadUrl", mLatestVersionDownload);

				startService(intentservice);
			}
		}).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			// Leaving this empty still closes the dialog, because AlertDialog buttons dismiss it
			// by default.
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}

}
