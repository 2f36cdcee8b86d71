/*
 * Runs the registration screen. validate checks the form; toLogin then hashes the password with
 * MD5Util, and register posts the form to the register URL through DemoAsync with registerResult.
 * registerResult's setView logs in with the same email and hashed password using loginResult, then
 * reports device details. loginResult's setView saves the session and closes the screen, while its
 * catchIOException opens LoginActivity instead. Typing '@' in the email field pops up full
 * addresses built from Contents.EMAILLAST. Both callbacks share mess for failure toasts, and
 * mProgressDialog stays up from submit until a callback dismisses it.
 */
package com.renverix.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.renverix.frame.RightFragment;
import com.renverix.tooler.Contents;
import com.renverix.tooler.DemoAsync;
import com.renverix.tooler.MD5Util;
import com.renverix.tooler.ReportingInfo;
import com.renverix.wenchang.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ReginActivity extends BaseActivity
{
	/**
	 * Opened on the "wuzhishan" preferences file; loginResult writes SESSIONID and USERNAME1
	 * through mEdit.
	 */
	public SharedPreferences mSp;
	public SharedPreferences.Editor mEdit;
	private EditText et_username,et_nickname, et_password, et_mobile, comfirm_password;
	private Button register;
	private CheckBox IsAgree;
	private boolean IsAgreeChecked = true;
	private String sessionId;	//sessionId
	String showName = ""; //用户名
	private PopupWindow menuWindow;
	private ListItemAdapter mListAdapter;
	/**
	 * Suggestion rows for the email popup, rebuilt by setListAdapter and read by position in both
	 * ListItemAdapter and ItemClick.
	 */
	private ArrayList<String> mListStr = new ArrayList<String>();
	private Handler mHandler;
	/**
	 * Last character of the email field after the latest non-empty change; an edit that empties
	 * the field leaves it unchanged.
	 */
	private char lastChar;
	private Dialog mProgressDialog;
	/**
	 * Server msg from the latest register or login reply, appended to failure toasts; it stays
	 * null until a reply has been parsed that far.
	 */
	String mess = null;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_regin);
		
		mSp = getSharedPreferences("wuzhishan", MODE_PRIVATE);
		mEdit = mSp.edit();
		mHandler = new Handler();
		
		initView();
		
		//等待框
		View dialog_prog = getLayoutInflater().inflate(R.layout.lay_prog, null);
		// Built once and reused: toLogin shows it and the callbacks dismiss it, while
		// setCancelable(false) keeps the back key from closing it during a request.
		mProgressDialog = new Dialog(ReginActivity.this, R.style.Dialog);
		mProgressDialog.setCanceledOnTouchOutside(true);
		mProgressDialog.setCancelable(false);
		mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mProgressDialog.setContentView(dialog_prog);
	}

	private void initView()
	{
		TextView title = (TextView) findViewById(R.id.title);

		et_username = (EditText) findViewById(R.id.et_username);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		et_password = (EditText) findViewById(R.id.et_password);
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		comfirm_password = (EditText) findViewById(R.id.comfirm_password);
		register = (Button) findViewById(R.id.register);
		IsAgree = (CheckBox) findViewById(R.id.IsAgree);
		IsAgree.setVisibility(View.GONE);//隐藏服务条款
		initPopWin();
	}


	private void initPopWin(){
		// Only the final character matters: the popup appears when the text ends with '@' and is
		// dismissed after any other change. Example: typing "tom@" lists "tom@" followed by each
		// EMAILLAST suffix.
		et_username.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() != 0)
					lastChar = s.charAt(s.length() - 1);
			}
			@Override
			public void afterTextChanged(Editable s) {
				if (lastChar == '@'){
					setListAdapter(s + "");
					menuWindow.showAsDropDown(et_username);
				}else{
					menuWindow.dismiss();
				}
			}
		});

		View itemlayout = getLayoutInflater().inflate(R.layout.lay_reglist, null);
		ListView lists = (ListView)itemlayout.findViewById(R.id.lists);
		mListAdapter = new ListItemAdapter();
		lists.setAdapter(mListAdapter);
		// setFocusable(false) leaves keyboard focus in the email field so typing continues with
		// the list open; the background drawable together with setOutsideTouchable lets a touch
		// outside close it.
		menuWindow = new PopupWindow(itemlayout, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		menuWindow.setFocusable(false);
		menuWindow.setOutsideTouchable(true);
		menuWindow.update();
		menuWindow.setBackgroundDrawable(new BitmapDrawable());
	}
	/**
	 * Replaces the suggestions with the current text plus each suffix in Contents.EMAILLAST order,
	 * then redraws the list.
	 */
	private void setListAdapter(String name){
		mListStr.clear();
		for (int i = 0; i < Contents.EMAILLAST.length; i++) {
			mListStr.add(name + Contents.EMAILLAST[i]);
		}
		mListAdapter.notifyDataSetChanged();
	}

	/**
	 * Draws the suggestion rows; selectItem marks the row last chosen, with -1 meaning none, shown
	 * in black while the others use the text_hine color.
	 */
	class ListItemAdapter extends BaseAdapter {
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
			// Recycled rows carry their Holders in the tag, so findViewById runs only when a row
			// is first inflated.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.lay_tallspinneritem, null);
				holders = new Holders();
				holders.text1 = (TextView) convertView.findViewById(R.id.text1);
				convertView.setTag(holders);
			}else {
				holders = (Holders) convertView.getTag();
			}
			if (selectItem == position) {
				holders.text1.setTextColor(Color.BLACK);
			} else {
				holders.text1.setTextColor(getResources().getColor(R.color.text_hine));
			}
			holders.text1.setText(mListStr.get(position) + "");
			// A new listener is bound on every call because a recycled row may previously have
			// shown another position.
			holders.text1.setOnClickListener(new ItemClick(position));
			return convertView;
		}
		class Holders {
			TextView text1;
		}
	}
	/**
	 * Handles a tap on a suggestion: fills the email field with it, records it as selected and
	 * closes the popup.
	 */
	class ItemClick implements OnClickListener {
		private int position;
		public ItemClick(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			// setText runs the TextWatcher again; the dismiss below closes the popup whatever that
			// pass decided.
			et_username.setText(mListStr.get(position) + "");
			mListAdapter.setSelectItem(position);
			mListAdapter.notifyDataSetChanged();
			menuWindow.dismiss();
			// Moves the cursor to the end of the filled address so further typing appends to it.
			Editable edit = et_username.getText();
			if (edit instanceof Spannable) {
				Selection.setSelection(edit, edit.length());
			}
		}
	}

	//注册事件
	public void toLogin(View v)
	{
		// Nothing is sent unless every check passes; validate has already shown the reason as a
		// toast.
		boolean valid = validate();
		Log.e("toLogin", "validate():" + valid);
		if (!valid)
		{
			return;
		}
		mProgressDialog.show();
		String userName = et_username.getText().toString();
		String password = et_password.getText().toString();
		String mobile = et_mobile.getText().toString();
		// Only the MD5 hash is sent; registerResult's setView hashes the field again the same way,
		// so the login uses the value just registered.
		password = MD5Util.myMD5(password);
		String nickname = et_nickname.getText().toString();
		register(userName, password, nickname, mobile);

	}

	//注册结果，成功后自动登录
	DemoAsync.Result registerResult = new DemoAsync.Result()
	{
		// Returns true only when the reply parses as JSON with result true; malformed JSON or a
		// missing key falls through to false. msg is read before result is tested, so mess keeps
		// the server text for the failure toast.
		@Override
		public boolean setResult(String info)
		{
			try
			{
				JSONObject jos = new JSONObject(info);
				boolean result = jos.getBoolean("result");
				mess = jos.getString("msg");
				if (result)
				{
					return true;
				}
			} catch (Exception e)
			{
			}
			return false;
		}

		// Logs in with the email and password still in the fields, relying on them to hold what
		// was registered. The login request is queued before reportInfo, so a
		// NameNotFoundException from reporting, caught here, cannot stop it.
		@Override
		public void setView()
		{
			String userName = et_username.getText().toString();
			String password = et_password.getText().toString();
			password = MD5Util.myMD5(password);
			Map<String, String> resultMap = new HashMap<String, String>();
			resultMap.put("loginName", userName);
			resultMap.put("password", password);
			
			String url = Contents.LOGIN_URL;
			new DemoAsync(ReginActivity.this, url, resultMap, loginResult).execute();
			try
			{
				reportInfo();
			} catch (PackageManager.NameNotFoundException e)
			{
				e.printStackTrace();
			}
		}

		// Leaves the form filled so the user can retry; mess holds whatever the last parsed reply
		// set, or null if none.
		@Override
		public void catchIOException()
		{
			Toast.makeText(ReginActivity.this, "注册失败，请重试." + mess, Toast.LENGTH_SHORT).show();
			mProgressDialog.dismiss();
		}
	};

	private String code;//校验码
	//注册验证
	private void query(String userName,String password,String checkCode)
	{

		Map<String, String>  resultMap = new HashMap<String, String>();
		resultMap.put("userName", userName);
		resultMap.put("password", password);
		resultMap.put("checkCode", checkCode);
		resultMap.put("areaNo", Contents.AREA_NO);
		String url = Contents.REGIN_URL;
		new DemoAsync(this, url, resultMap, registerResult).execute();
	}

	//注册信息
	private void register(String userName, String psw, String nickname, String mobile)
	{

		// The email goes under the "email" key; mobile is sent only when typed, so an empty field
		// omits the key rather than sending an empty value.
		Map<String, String> params = new HashMap<String, String>();
		params.put("email", userName);
		params.put("password", psw);
		params.put("nickName", nickname);
		params.put("areaNo", Contents.AREA_NO);
		if(!TextUtils.isEmpty(mobile)){
			params.put("mobile", mobile);
		}
		String url = Contents.REGIN_URL;
		new DemoAsync(this, url, params, registerResult).execute();
	}

	//自动登录获得的sessionId
	DemoAsync.Result loginResult = new DemoAsync.Result()
	{
		// Reads result, msg, sessionId and showName before testing result, so a reply lacking
		// sessionId or showName throws and counts as failure even when result is true.
		@Override
		public boolean setResult(String info)
		{
			try
			{
				JSONObject jos = new JSONObject(info);
				boolean result = jos.getBoolean("result");
				mess = jos.getString("msg");
				sessionId = jos.getString("sessionId"); //sessionId
				showName = jos.getString("showName"); //用户名
				
				//登录校验成功
				if (result)
				{
					// SESSIONID gets the returned session and USERNAME1 the nickname typed here,
					// not showName; commit writes synchronously before the screen closes.
					mEdit.putString("SESSIONID", sessionId + "");
					mEdit.putString("USERNAME1", et_nickname.getText().toString() + "");
					mEdit.commit();
					
					//刷新侧滑
					baseApplication.setUserName(showName);
					return true;
				}
			} catch (Exception e)
			{
			}
			return false;
		}

		// Writes straight into RightFragment's static user image and login button text, then
		// closes this screen.
		@Override
		public void setView()
		{
			baseApplication.isLerftUpdate = true; //是否刷新侧滑
			RightFragment.mImg_users.setBackgroundResource(R.drawable.user_login1);
			RightFragment.mBnt_log.setText(showName + "");
			mProgressDialog.dismiss();
			finish();
		}

		// loginResult is only used after registerResult's setView, so instead of returning to the
		// form this replaces the screen with LoginActivity.
		@Override
		public void catchIOException()
		{
			Toast.makeText(ReginActivity.this, "登录失败,请重新登录。" + mess, Toast.LENGTH_SHORT).show();
			mProgressDialog.dismiss();
			
			//登录
			startActivity(new Intent(ReginActivity.this, LoginActivity.class));
			finish();
		}
	};


	// 上报设备信息
	private void reportInfo() throws PackageManager.NameNotFoundException
	{
		long time = getSharedPreferences("wuzhishan", MODE_PRIVATE).getLong("appActiveTime", 0);
		if (time != 0)
		{
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			formatter.format(curDate);
		}

		
		// The device description goes as one value under "data"; setResult checks the reply's
		// success flag, but setView and catchIOException are empty, so the outcome never reaches
		// the user.
		String data = ReportingInfo.getDeviceInfo(this);
		Log.e("TAG", "data:" + data);
		final Map<String, String> map = new HashMap<String, String>();
		map.put("data", data);

		new DemoAsync(ReginActivity.this, Contents.SAVEDEVICE_URL, map, new DemoAsync.Result()
		{

			@Override
			public boolean setResult(String info)
			{
				try
				{
					JSONObject jos = new JSONObject(info);
					boolean result = jos.getBoolean("success");
					String data = jos.getString("data");
					if (result)
					{
						return true;
					}
				} catch (JSONException e)
				{
				}
				return false;
			}

			@Override
			public void setView()
			{
			}

			@Override
			public void catchIOException()
			{
			}
		}).execute();
	}

	/**
	 * Checks in this order and stops at the first failure with its own toast: nickname non-empty
	 * and accepted by isUseName, email non-empty and accepted by isEmail, mobile optional but
	 * valid if present, password non-empty, confirmation equal.
	 */
	private boolean validate()
	{
		String username = et_nickname.getText().toString();
		if (TextUtils.isEmpty(username))
		{
			Toast.makeText(this, "用户名不为空!", Toast.LENGTH_LONG).show();
			return false;
		}
		if (!isUseName(username))
		{
			Toast.makeText(ReginActivity.this, "用户名格式不正确！", Toast.LENGTH_LONG).show();
			return false;
		}
		String email = et_username.getText().toString();
		if (TextUtils.isEmpty(email))
		{
			Toast.makeText(this, "邮箱为不为空!", Toast.LENGTH_LONG).show();
			return false;
		}
		if (!isEmail(email))
		{
			Toast.makeText(ReginActivity.this, "邮箱格式不正确！", Toast.LENGTH_LONG).show();
			return false;
		}
		String mobile = et_mobile.getText().toString();
		if (!TextUtils.isEmpty(mobile) && !isMobileNO(mobile))
		{
			Toast.makeText(this, "手机号格式不正确！", Toast.LENGTH_LONG).show();
			return false;
		}
		String pwd = et_password.getText().toString();
		if ("".equals(pwd) || pwd == null)
		{
			Toast.makeText(ReginActivity.this, "用户密码是必填项！", Toast.LENGTH_LONG).show();
			return false;
		}
		String confirm_pwd = comfirm_password.getText().toString();
		// Compares the raw text before hashing, so both fields must match exactly, spaces
		// included.
		if (!confirm_pwd.equals(pwd))
		{
			Toast.makeText(ReginActivity.this, "两次输入的密码必须一致！", Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	// 手机
	public static boolean isMobileNO(String mobiles)
	{
		// Accepts exactly 11 digits starting 13, 14, 15, 17 or 18; 13812345678 passes, while
		// 16812345678 and the 10-digit 1381234567 fail.
		Pattern p = Pattern.compile("^((13)|(14)|(15)|(17)|(18))\\d{9}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
	
	// 邮箱
	public boolean isEmail(String email)
	{
		String str = "^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(email);
		return m.matches();
	}
	
	// 用户名
	public static boolean isUseName(String name)
	{
		// The class unions two CJK ideograph ranges, a literal dot and the nested [a-zA-Z], so
		// names may mix only those; digits, spaces and underscores fail. Example: "Tom.张" matches,
		// "tom1" does not.
		String regEx = "^[\\u4E00-\\u9FA5\\uF900-\\uFA2D\\.[a-zA-Z]]+$";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(name);
		return m.matches();
	}
}
