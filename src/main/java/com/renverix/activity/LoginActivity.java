/*
 * Logs a user in either with a typed account name and password or through a third-party platform,
 * and shows the result on the application object and on RightFragment's static views. Password
 * login checks the fields, hashes the password with MD5Util and posts it with DemoAsync. Platform
 * login asks ShareSDK for the user's profile, then posts the platform user id to the other-login
 * URL. Every request hands its response to the shared loginResult callback. The thirdLoginFlag
 * field, set by each click before a request starts, tells that callback which display name to use.
 * Typing '@' in the username field drops down a list of email suffixes.
 */
package com.renverix.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.renverix.frame.RightFragment;
import com.renverix.tooler.Contents;
import com.renverix.tooler.DemoAsync;
import com.renverix.tooler.MD5Util;
import com.renverix.tooler.Util;
import com.renverix.wenchang.R;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements Handler.Callback,
		View.OnClickListener, PlatformActionListener {
	private Button btn_login;
	private EditText login_username;// 创建用户名
	private EditText login_password;// 创建密码
	private ListView lists;
	public UserInfo userInfo;
	/**
	 * Used by onClickLogin both as the QQToken constructor argument and as the app id that goes
	 * with the access token.
	 */
	private final String APP_ID = "1103538825";
	/**
	 * Static and read only by onClickLogin, which calls isSessionValid on it.
	 */
	public static Tencent mTencent;
	/**
	 * False for the password path and true for the platform buttons; loginResult reads it to
	 * decide which fields to parse and which name to display.
	 */
	private boolean thirdLoginFlag = false;
	/**
	 * Message codes sent to UIHandler with this activity as the callback; handleMessage below
	 * consumes none of them.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;
	private Dialog mProgressDialog;
	private Handler mHandler;
	/**
	 * Nickname from the platform, filled by BaseUiListener.doComplete or onComplete and shown by
	 * myHandler and setView.
	 */
	private String userName;
	/**
	 * The "wuzhishan" preferences hold the keys USERNAME1 and SESSIONID, written after a
	 * successful login and read by initUi to prefill the field.
	 */
	public SharedPreferences mSp;
	public SharedPreferences.Editor mEdit;
	/**
	 * Backing list of mListAdapter; setListAdapter rebuilds it in place, so the adapter must be
	 * notified after every change.
	 */
	private ArrayList<String> mListStr = new ArrayList<String>();
	private PopupWindow menuWindow;
	private ListItemAdapter mListAdapter;
	/**
	 * Last character of the username text after the most recent edit; afterTextChanged uses it to
	 * decide whether the suggestion popup shows.
	 */
	private char lastChar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_login);
		// The SDK is started before any platform object is built in onClick, and it is stopped
		// again in onDestroy.
		ShareSDK.initSDK(this);
		mSp = getSharedPreferences("wuzhishan", Context.MODE_PRIVATE);
		mEdit = mSp.edit();
		mHandler = new Handler();
		initUi();
	}

	@Override
	protected void onDestroy() {
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	/**
	 * 初始化界面
	 */
	private void initUi() {
		View dialog_prog = getLayoutInflater().inflate(R.layout.lay_prog, null);
		// One progress dialog is built here and shared by the password and platform flows, which
		// show and dismiss it.
		mProgressDialog = new Dialog(this, R.style.Dialog);
		mProgressDialog.setCanceledOnTouchOutside(true);
		mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mProgressDialog.setContentView(dialog_prog);
		btn_login = (Button) findViewById(R.id.btn_login);
		login_username = (EditText) findViewById(R.id.login_username);
		login_password = (EditText) findViewById(R.id.login_password);
		Button button = (Button) findViewById(R.id.bnt_regin);
		Button bnt_forgetpwd = (Button) findViewById(R.id.bnt_forgetpwd);
		TextView view = (TextView) findViewById(R.id.tv_san);
		findViewById(R.id.btnQq).setOnClickListener(this);
		findViewById(R.id.btnWeibo).setOnClickListener(this);
		findViewById(R.id.btnWeixin).setOnClickListener(this);
		bnt_forgetpwd.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		String username = mSp.getString("USERNAME1", "");
		Log.e("Tg", "保存用户名：" + username);
		// The literal "USERNAME" is treated like an empty value, so the field is left blank for
		// it.
		if (!TextUtils.isEmpty(username) && !"USERNAME".equals(username)) {
			login_username.setText(username);
			Editable edit = login_username.getText();
			if (edit instanceof Spannable) {
				// Moves the cursor to the end of the prefilled name so that typing continues after
				// it.
				Selection.setSelection(edit, edit.length());
			}
		}
		initPopWin();
	}

	private void initPopWin() {

		View itemlayout = getLayoutInflater().inflate(R.layout.lay_reglist,
				null);
		lists = (ListView) itemlayout.findViewById(R.id.lists);
		mListAdapter = new ListItemAdapter();
		lists.setAdapter(mListAdapter);
		menuWindow = new PopupWindow(itemlayout, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// A non-focusable popup leaves keyboard focus in the username field, so typing goes on
		// while the list is open; outside touch plus a background drawable lets a tap elsewhere
		// close it.
		menuWindow.setFocusable(false);
		menuWindow.setOutsideTouchable(true);
		menuWindow.update();
		menuWindow.setBackgroundDrawable(new BitmapDrawable());

		login_username.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Empty text leaves lastChar at its previous value. Example: "tom@" sets '@' and
				// opens the list of "tom@"-prefixed entries; typing "q" next sets 'q' and closes
				// it.
				if (s.length() != 0) {
					lastChar = s.charAt(s.length() - 1);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (lastChar == '@') {
					setListAdapter(s + "");
					menuWindow.showAsDropDown(login_username);
				} else {
					menuWindow.dismiss();
				}
			}

		});
	}

	/**
	 * Builds one entry per suffix in Contents.EMAILLAST by appending it to the whole current text,
	 * which already ends in '@'.
	 */
	private void setListAdapter(String str) {
		mListStr.clear();
		for (int i = 0; i < Contents.EMAILLAST.length; i++) {
			mListStr.add(str + Contents.EMAILLAST[i]);
		}
		mListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			// The dialog is shown before validation and dismissed again on failure, so a rejected
			// form never leaves it open.
			mProgressDialog.show();
			thirdLoginFlag = false;
			if (validate()) {
				String username = login_username.getText().toString();
				String pwd = login_password.getText().toString();
				// Only the MD5Util hash of the password is sent to the server.
				pwd = MD5Util.myMD5(pwd);
				query(username, pwd);
			} else {
				mProgressDialog.dismiss();
			}
			break;
		case R.id.bnt_forgetpwd:
			startActivity(new Intent(this, ResetpwdActivity.class));
			break;
		case R.id.btnQq:
			// Each platform button sets the flag before authorizing, so loginResult reads the
			// third-party response shape.
			thirdLoginFlag = true;
			authorize(new QQ(LoginActivity.this));
			break;
		case R.id.btnWeibo:
			thirdLoginFlag = true;
			onClickWeiboLogin();
			break;
		case R.id.btnWeixin:
			thirdLoginFlag = true;
			authorize(new Wechat(LoginActivity.this));
			break;
		}
	}

	/**
	 * With no valid session it logs in with SCOPE. On completion it builds a QQToken, posts the
	 * openid through queryOther and requests user info, whose nickname the base listener applies;
	 * with a valid session it logs out instead.
	 */
	private void onClickLogin() {

		if (!mTencent.isSessionValid()) {

			IUiListener listener = new BaseUiListener() {
				@Override
				protected void doComplete(JSONObject obj) {
					QQToken mQQToken = new QQToken(APP_ID);
					try {
						try {
							mQQToken.setOpenId(obj.getString("openid"));
							mQQToken.setAccessToken(
									obj.getString("access_token"), APP_ID);
							String openid = obj.getString("openid");
							queryOther(openid);

						} catch (JSONException e) {
							e.printStackTrace();
						}
						userInfo = new UserInfo(getApplicationContext(), mQQToken);
						userInfo.getUserInfo(new BaseUiListener() {
							@Override
							protected void doComplete(JSONObject values) {
								// The inner listener calls super so the base class reads
								// "nickname"; the outer one overrides doComplete without it, so
								// the login response's nickname is not read.
								super.doComplete(values);
								Log.e("TAG", "values:" + values);
							}
						});
					} catch (com.alibaba.fastjson.JSONException e) {
					}
				}
			};
			mTencent.login(this, SCOPE, listener);

		} else {
			mTencent.logout(this);
		}
	}

	private void onClickWeiboLogin() {
		authorize(new SinaWeibo(this));
	}

	private static final String SCOPE = "get_user_info, get_simple_userinfo, add_share";

	/**
	 * Filled by setResult from the last parsed response and read later by setView and
	 * catchIOException; mess stays empty until a response with "msg" is parsed.
	 */
	String mess = "";
	String isTempPass = "";
	String showName = "";
	String sessionId = "";
	/**
	 * 登入回调结果
	 */
	DemoAsync.Result loginResult = new DemoAsync.Result() {
		@Override
		public boolean setResult(String result) {
			JSONObject response;
			boolean isLoginTrue = false;
			Log.e("login", "login response received");
			try {
				response = new JSONObject(result);
				isLoginTrue = response.getBoolean("result");
				mess = response.getString("msg");
				sessionId = response.getString("sessionId");
				// isTempPass and showName are read only for password login; third-party responses
				// are not expected to carry them.
				if (!thirdLoginFlag) {
					isTempPass = response.getString("isTempPass");
					showName = response.getString("showName");
					
					baseApplication.setUserName(showName);
				}

				if (isLoginTrue) {
					// Preferences are written only on success. USERNAME1 takes whatever is in the
					// username field, even after a platform login.
					mEdit.putString("SESSIONID", sessionId + "");
					mEdit.putString("USERNAME1", "" + login_username.getText().toString());
					mEdit.commit();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return isLoginTrue;
		}

		@Override
		public void catchIOException() {
			Toast.makeText(LoginActivity.this, "登录失败，请重试。" + mess,
					Toast.LENGTH_SHORT).show();
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}

		@Override
		public void setView() {
			// When RightFragment's button is absent, only the update flag is set before the
			// activity closes. Otherwise the name is chosen by thirdLoginFlag, and an isTempPass
			// of "1" opens UserInfoActivity before finishing.
			baseApplication.isLerftUpdate = true;
			if (RightFragment.mBnt_log != null) {
				if (thirdLoginFlag) {
					RightFragment.mBnt_log.setText(userName + "");
					baseApplication.setUserName(userName);
				} else {
					RightFragment.mBnt_log.setText(showName + "");
					baseApplication.setUserName(showName);
				}
				RightFragment.mImg_users
						.setBackgroundResource(R.drawable.user_login1);
				if ("1".equals(isTempPass)) {
					startActivity(new Intent(LoginActivity.this,
							UserInfoActivity.class));
				}
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				finish();
			} else {
				finish();
			}
		}
	};

	/**
	 * 实现 IUiListener 接口的回调
	 */
	private class BaseUiListener implements IUiListener {

		protected void doComplete(JSONObject values) {
			try {
				// A missing "nickname" throws JSONException, which is swallowed, so userName keeps
				// its earlier value.
				userName = values.getString("nickname");
			
				baseApplication.setUserName(userName);
				if (userName != null) {
					baseApplication.setUserName(userName);
					RightFragment.mBnt_log.setText(userName + "");
					RightFragment.mImg_users
							.setBackgroundResource(R.drawable.user_login1);
				}
			} catch (JSONException e) {

			}
		}

		@Override
		public void onComplete(Object response) {
			doComplete((JSONObject) response);
		}

		@Override
		public void onError(UiError e) {
			Util.dismissDialog();
		}

		@Override
		public void onCancel() {
			Util.dismissDialog();
		}
	}

	/**
	 * Created as a field while the activity is constructed, so it is bound to the main looper.
	 * onComplete routes message 1 through it, and the RightFragment views are then changed on that
	 * thread.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				RightFragment.mImg_users
						.setBackgroundResource(R.drawable.user_login1);
				RightFragment.mBnt_log.setText(userName + "");
				break;

			default:
				break;
			}
		}

	};

	/**
	 * loginType "1" marks the openid flow; onComplete sends "2" with a ShareSDK user id to the
	 * same URL and the same callback.
	 */
	private void queryOther(String openid) {
		Map<String, String> resultMap = new HashMap<String, String>();
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd hh:mm:ss");
		sDateFormat.format(new Date());
		resultMap.put("loginType", "1");
		resultMap.put("userId", openid);
		resultMap.put("areaNo", Contents.AREA_NO);
		String url = Contents.OTHERLOGIN_URL;
		new DemoAsync(this, url, resultMap, loginResult).execute();
	}

	/**
	 * 使用注册
	 * 
	 * @param v
	 */
	public void toRegin(View v) {
		startActivity(new Intent(this, ReginActivity.class));
		finish();
	}

	/**
	 * 
	 * 登入
	 * 
	 * @param v
	 */
	public void toLogin(View v) {
		if (validate()) {
			String username = login_username.getText().toString();
			String pwd = login_password.getText().toString();
			pwd = MD5Util.myMD5(pwd);
			query(username, pwd);
		}
	}

	/**
	 * 查询用户信息并判断用户是否存在
	 * 
	 * @param username
	 * @param pwd
	 */
	private void query(String username, String pwd) {
		Map<String, String> resultMap = new HashMap<String, String>();
		resultMap.put("loginName", username);
		resultMap.put("password", pwd);
		String url = Contents.LOGIN_URL;
		new DemoAsync(this, url, resultMap, loginResult).execute();
	}

	/**
	 * Returns true only when the username is non-empty and matches an email, phone or name
	 * pattern, and the password is non-empty; each failure shows exactly one toast.
	 */
	private boolean validate() {
		boolean flag = false;
		String username = login_username.getText().toString();
		// 判空
		if (!username.equals("") && username != null) {
			if (!isEmail(username) && !isPhone(username) && !isUseName(username)) {
				Toast.makeText(this, "请输入正确的用邮箱或者用户名、手机号码！", Toast.LENGTH_SHORT).show();
			} else {
				String pwd = login_password.getText().toString();
				// 判断密码
				if (!pwd.equals("") && pwd != null) {
					flag = true;
				} else {
					Toast.makeText(this, "密码不为空", Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			Toast.makeText(this, "邮箱/用户名/手机号 不为空", Toast.LENGTH_SHORT).show();
		}
		return flag;
	}

	/**
	 * 用户名验证
	 * 
	 * @param name
	 * @return
	 */
	public static boolean isUseName(String name) {
		String regEx = "^[\\u4E00-\\u9FA5\\uF900-\\uFA2D\\.[a-zA-Z]]+$";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(name);
		return m.matches();
	}

	/**
	 * 手机号验证
	 * 
	 * @param phone
	 * @return
	 */
	public static boolean isPhone(String phone) {
		String str = "^((13)|(14)|(15)|(17)|(18))\\d{9}$";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(phone);
		return m.matches();
	}

	public boolean isEmail(String email) {
		String str = "^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(email);
		return m.matches();
	}

	// ------------------第三方登录------------------
	/**
	 * 授权并获取用户信息
	 * 
	 * @param plat
	 *            平台对象
	 */
	private void authorize(Platform plat) {
		boolean isV = plat.isValid();
		plat.setPlatformActionListener(this);
		plat.SSOSetting(false);
		plat.showUser(null);
	}

	/**
	 * 登录授权成功后发送登录消息
	 * 
	 * @param plat
	 *            第三方平台名称
	 * @param userId
	 *            第三方平台的用户Id
	 * @param userInfo
	 *            用户信息
	 */
	private void login(String plat, String userId,
			HashMap<String, Object> userInfo) {
		Message msg = new Message();
		msg.what = MSG_LOGIN;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
		mProgressDialog.dismiss();

	}

	/**
	 * 登录授权被取消的回调
	 * 
	 * @param platform
	 *            第三方平台
	 * @param action
	 *            动作类型
	 * @see {@link #onError(Platform, int, Throwable)}
	 */
	@Override
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}
		mProgressDialog.dismiss();
	}

	/**
	 * 登录授权完成的回调
	 * 
	 * @param platform
	 *            第三方平台
	 * @param action
	 *            动作类型
	 * @param res
	 *            返回的用户信息
	 * @see {@link #onError(Platform, int, Throwable)}
	 */
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		mProgressDialog.dismiss();
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
			login(platform.getName(), platform.getDb().getUserId(), res);
		}
		Map<String, String> resultMap = new HashMap<String, String>();
		resultMap.put("loginType", "2");
		resultMap.put("userId", platform.getDb().getUserId());
		resultMap.put("areaNo", Contents.AREA_NO);
		String url = Contents.OTHERLOGIN_URL;
		new DemoAsync(this, url, resultMap, loginResult).execute();
		userName = platform.getDb().getUserName();
		baseApplication.setUserName(userName);
		if (userName != null) {
			baseApplication.setUserName(userName);
			Message message = new Message();
			message.what = 1;
			myHandler.sendMessage(message);
		}
	}

	/**
	 * 登录发生错误的回调
	 * 
	 * @param platform
	 *            第三方平台
	 * @param action
	 *            动作类型
	 * @param t
	 *            错误对象
	 */
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		}
		mProgressDialog.dismiss();
		finish();
	}

	/**
	 * 处理handler中的消息
	 * 
	 * @param msg
	 *            处理的消息
	 * @return true 代表处理完成，后续不再需要处理；false 则代表此方法仅对特定的消息做处理，其他消息依然需要之后的处理
	 */
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	/**
	 * Copies the tapped suggestion into the username field, marks it selected, closes the popup
	 * and moves the cursor to the end. setText fires the TextWatcher again with the suggestion's
	 * last character.
	 */
	class ItemClick implements View.OnClickListener {
		private int position;

		public ItemClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			login_username.setText("" + mListStr.get(position));
			Log.e("TG", "ITEM:" + mListStr.get(position));
			mListAdapter.setSelectItem(position);
			mListAdapter.notifyDataSetChanged();
			menuWindow.dismiss();
			Editable edit = login_username.getText();
			if (edit instanceof Spannable) {
				Selection.setSelection(edit, edit.length());
			}
		}
	}

	class ListItemAdapter extends BaseAdapter {

		/**
		 * -1 means no row is highlighted until ItemClick sets a position.
		 */
		private int selectItem = -1;

		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}

		@Override
		public int getCount() {
			return mListStr != null ? mListStr.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holders holders;
			// Recycles rows through the Holders tag so findViewById runs only when a row is first
			// inflated.
			if (convertView == null) {

				convertView = getLayoutInflater().inflate(
						R.layout.lay_tallspinneritem, null);
				holders = new Holders();
				holders.text1 = (TextView) convertView.findViewById(R.id.text1);
				convertView.setTag(holders);
			} else {
				holders = (Holders) convertView.getTag();
			}
			if (selectItem == position) {
				holders.text1.setTextColor(Color.BLACK);
			} else {
				holders.text1.setTextColor(getResources().getColor(R.color.text_hine));
			}
			holders.text1.setText(mListStr.get(position) + "");
			// A fresh listener is attached on each bind because a recycled row may now show a
			// different position.
			holders.text1.setOnClickListener(new ItemClick(position));
			return convertView;
		}

		class Holders {
			TextView text1;
		}
	}
}
