/*
 * Side menu fragment showing login state, current weather and entries leading to user pages. While
 * the view is built, the user area is labelled from the SESSIONID preference, each menu entry is
 * wired to this class's onClick, and weather comes from a cached list or from the application's
 * weather task. Clicks open activities. Most are gated by network availability and by the user
 * name "USERNAME", which shows MainActivity's login dialog instead. On each resume, a logged-in
 * user's new-reply status is fetched to show or hide the mess_num badge.
 */
package com.renverix.frame;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renverix.activity.BaseApplication;
import com.renverix.activity.CollectListActivity;
import com.renverix.activity.LoginActivity;
import com.renverix.activity.MainActivity;
import com.renverix.activity.MyCommentActivity;
import com.renverix.activity.SettingActivity;
import com.renverix.activity.UserInfoActivity;
import com.renverix.activity.WentZhActivity;
import com.renverix.bean.DateWeather_Bean;
import com.renverix.tooler.Contents;
import com.renverix.tooler.DemoAsync;
import com.renverix.tooler.HttpUtil;
import com.renverix.tooler.SaveCache;
import com.renverix.wenchang.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RightFragment extends Fragment implements View.OnClickListener {
	private View v_login;// 登录界面

	/**
	 * The three public views are static, so one reference is shared by all instances of this
	 * class. initUi overwrites mBnt_log and mImg_users each time a view is built.
	 */
	public static Button mLogined;// 验证登录

	public static ImageView mImg_users;

	public static TextView mBnt_log;

	private BaseApplication application;// UIL图片类

	private TextView mess_num;

	private Dialog mLoginsDialog;

	private ImageView img_wead;

	private TextView tv_temp;// 温度

	private FragmentManager mManager;

	/**
	 * Weather entries. Only the first element is ever read.
	 */
	public ArrayList<DateWeather_Bean> mDateList = new ArrayList<DateWeather_Bean>();//天气时间数组

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mManager = getActivity().getSupportFragmentManager();
		View layout = inflater.inflate(R.layout.lay_right, null);
		application = (BaseApplication) getActivity().getApplication();// UIL图片类
		initUi(layout);
		return layout;
	}

	private void initUi(View v) {

		mess_num = (TextView) v.findViewById(R.id.mess_num);

		v_login = (View) v.findViewById(R.id.v_login);// 未登录状态

		// 用户登录状态改变
		mBnt_log = (TextView) v.findViewById(R.id.bnt_log);

		v_login.setOnClickListener(this);
		// 头像
		mImg_users = (ImageView) v.findViewById(R.id.img_users);
		String userName=((BaseApplication) getActivity().getApplication()).getUserName();
		// Here a non-empty SESSIONID means logged in, while onClick and onResume test for the user
		// name "USERNAME" instead.
		if (!"".equals(MainActivity.mSp.getString("SESSIONID", ""))) {
			mBnt_log.setText(String.valueOf(userName));
			mImg_users.setBackgroundResource(R.drawable.user_login1);
		} else {
			mBnt_log.setText("登录/注册");
			mImg_users.setBackgroundResource(R.drawable.right_user);
		}

		v.findViewById(R.id.bnt_right_menu1).setOnClickListener(this);// 我的收藏

		v.findViewById(R.id.bnt_right_menu2).setOnClickListener(this);// 我的评论

		v.findViewById(R.id.bnt_right_menu4).setOnClickListener(this);// 系统设置
		
		v.findViewById(R.id.bnt_wenzh).setOnClickListener(this);// 问政

		img_wead = (ImageView) v.findViewById(R.id.img_wead);
		tv_temp= (TextView) v.findViewById(R.id.tv_temp);
		//获取缓存天气
		mDateList = SaveCache.getListFile(getActivity(), mDateList, "mDateList");
		if(mDateList==null){
			mDateList=new ArrayList<DateWeather_Bean>();
			application.new GetBaiduWeathAsync(new BaseApplication.WeathResult() {
				@Override
				public void setView() {
					// Takes the list the application filled. A null or empty list clears the
					// temperature text rather than calling setWeath.
					mDateList = BaseApplication.mDateList;
					if(mDateList!=null&&mDateList.size()>0){
						setWeath();
					}else{
						tv_temp.setText("");
					}
				}
				
				@Override
				public void setCachExe() {
					
				}
			}).execute();
		}else{
			setWeath();
		}
		

	}

	/**
	 * Precondition: mDateList has at least one entry. Hours 6 to 18 use the day picture and all
	 * others the night one, so hour 5 gives night, 6 gives day and 19 gives night.
	 */
	private void setWeath() {
		Time t = new Time();
		t.setToNow(); // 取得系统时间。
		int hour = t.hour; // 0-23
		String url;
		getActivity().getCacheDir();
		if (hour > 5 && hour < 19) {
			url = mDateList.get(0).getDayPictureUrl();
		} else {
			url = mDateList.get(0).getNightPictureUrl();
		}
		// Keeps only the part after the last slash, so "a/b/sun.png" becomes "sun.png", which is
		// then loaded from SERURL plus "static/images/weather/". A literal "null" string skips the
		// image.
		if(!"null".equals(url)&&url!=null){
			Log.e("TT", "url:"+ url.subSequence(url.lastIndexOf("/")+1, url.length()));
			url = url.subSequence(url.lastIndexOf("/")+1, url.length()).toString();
			((BaseApplication) getActivity().getApplication()).uilImage(Contents.SERURL + "static/images/weather/"+url, img_wead);
		}
		// A literal "null" or an empty temperature clears the text instead of showing it.
		if("null".equals(mDateList.get(0).getTemperature())||TextUtils.isEmpty(mDateList.get(0).getTemperature())){
			tv_temp.setText("");
		}else{
			tv_temp.setText(mDateList.get(0).getTemperature());
		}
	}

	@Override
	public void onClick(View v) {
		// 用户登录状态改变 或者登录
		String userName=((BaseApplication) getActivity().getApplication()).getUserName();
		switch (v.getId()) {
		// 我的资料
		case R.id.v_login:
			if (!"USERNAME".equals(userName)) {
				mBnt_log.setText(String.valueOf(userName));
				startActivity(new Intent(getActivity(), UserInfoActivity.class));
			} else {
				// 进入登录界面
				startActivity(new Intent(getActivity(), LoginActivity.class));// 进入登录界面
			}
			break;
		
		case R.id.bnt_wenzh:// 问政
			// With no network the click does nothing.
			if (HttpUtil.isNetworkAvailable(getActivity())) {
				if ("USERNAME".equals(userName)) {
					MainActivity.mLogsDialog.show();
				}else{
					// Hides the new-reply badge as the user enters the section.
					mess_num.setVisibility(View.GONE);
					startActivity(new Intent(getActivity(), WentZhActivity.class));
				}
			}
			break;
		case R.id.bnt_right_menu2:// 我的评论
			if (HttpUtil.isNetworkAvailable(getActivity())) {
				if ("USERNAME".equals(userName)) {
					MainActivity.mLogsDialog.show();
				} else {
					startActivity(new Intent(getActivity(), MyCommentActivity.class));
				}
			}
			break;
		case R.id.bnt_right_menu1:// 我的收藏
			toCollect();
			break;
			
		case R.id.bnt_right_menu4:// 系统设置
			startActivity(new Intent(getActivity(), SettingActivity.class));
			break;
		}
	}

	/**
	 * Same gating as the comment entry: no network does nothing, and "USERNAME" shows the login
	 * dialog.
	 */
	private void toCollect() {
		if (HttpUtil.isNetworkAvailable(getActivity())) {
			String userName=((BaseApplication) getActivity().getApplication()).getUserName();
			if ("USERNAME".equals(userName)) {
				MainActivity.mLogsDialog.show();

			} else {
				startActivity(new Intent(getActivity(), CollectListActivity.class));
			}		
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		String userName=((BaseApplication) getActivity().getApplication()).getUserName();
		// Checks for replies on every resume, so the badge reflects returns from other screens.
		// Logged-out users never see it.
		if (!"USERNAME".equals(userName)) {
			getWenZhList(Contents.WENZHENG_RESULT, new MyResult());
		} else {
			mess_num.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Posts only the fixed area number; the url and the callback are supplied by the caller.
	 */
	public void getWenZhList(String url, final DemoAsync.Result result) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("areaNo", Contents.AREA_NO);
		Log.e("Tg", ""+ map.toString());
		new DemoAsync(getActivity(), url, map, result).execute();
	}
	
	/**
	 * setView shows the badge. setResult reports true only when "result" and "hasNewReply" are
	 * both true, and a parse error gives false.
	 */
	class MyResult implements DemoAsync.Result {

		@Override
		public void setView() {
			mess_num.setVisibility(View.VISIBLE);
		}

		@Override
		public boolean setResult(String response) {
			JSONObject json;
			Log.e("Tg", "问政是否有回复："+response);
			try {
				json = new JSONObject(response);
				boolean result = json.getBoolean("result");
				if(result){
					return json.getBoolean("hasNewReply");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		public void catchIOException() {
			// A failed request hides the badge rather than leaving a stale one.
			mess_num.setVisibility(View.GONE);
		}

	}
}
