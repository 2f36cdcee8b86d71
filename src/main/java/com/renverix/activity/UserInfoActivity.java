/*
 * Lets a logged-in user change the password or log out. The change button validates the three
 * fields, hashes the old and new passwords with MD5Util.myMD5 and sends them through DemoAsync.
 * The callbacks in changePasswordResult then show the server message and re-enable the button. The
 * logout button opens a confirmation dialog built by initDialog. Its confirm button posts to the
 * logout address, and its setView clears the stored session and resets RightFragment's static user
 * views. Both requests use the msg field to hold the parsed server text that the toasts display.
 */
package com.renverix.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.renverix.frame.RightFragment;
import com.renverix.tooler.Contents;
import com.renverix.tooler.DemoAsync;
import com.renverix.tooler.HttpUtil;
import com.renverix.tooler.MD5Util;
import com.renverix.wenchang.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
	
	EditText et_password_old;
	EditText et_password_new;
	EditText et_password_confirm;
	Button btn_modifypwd;
	Button btn_logout;
	
	private Dialog mProgressDialog;
	/**
	 * Holds the server text from the last parsed reply, or the exception message after a failed
	 * parse. It is shared by the password-change and logout callbacks.
	 */
	String msg = "";
	private Dialog mZhuxiaoDialog;
	public SharedPreferences mSp;
	public SharedPreferences.Editor mEdit;
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo);
		// This is the same "wuzhishan" preference file WelcomeActivity uses; logout clears
		// SESSIONID in it.
		mSp = getSharedPreferences("wuzhishan", Context.MODE_PRIVATE);
		mEdit = mSp.edit();
		mHandler = new Handler();
		/* 进度对话框 - start */
		View dialog_prog = getLayoutInflater().inflate(R.layout.lay_prog, null);
		// Shown while the password request runs and dismissed by both changePasswordResult
		// callbacks.
		mProgressDialog = new Dialog(this, R.style.Dialog);
		mProgressDialog.setCanceledOnTouchOutside(true);
		mProgressDialog.setCancelable(false);
		mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mProgressDialog.setContentView(dialog_prog);
		/* 进度对话框 - end */
		et_password_old = (EditText) findViewById(R.id.et_password_old);
		et_password_new = (EditText) findViewById(R.id.et_password_new);
		et_password_confirm = (EditText) findViewById(R.id.et_password_confirm) ;
		btn_modifypwd = (Button) findViewById(R.id.btnModifyPwd);
		btn_logout = (Button) findViewById(R.id.btnLogout);
		btn_modifypwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Checks run in order and stop at the first failure: old password shorter than 6,
				// new password shorter than 6, then new and confirm not equal. For example, old
				// "abc123", new "abcdef" and confirm "abcdeg" pass the first two checks and fail
				// the third.
				if (et_password_old.getText().toString().length() < 6) {
					Toast.makeText(UserInfoActivity.this, "请输入旧密码！", Toast.LENGTH_SHORT).show();
				} else if (et_password_new.getText().toString().length() < 6) {
					Toast.makeText(UserInfoActivity.this, "请输入新密码！", Toast.LENGTH_SHORT).show();
				} else if (!et_password_new.getText().toString().equals(et_password_confirm.getText().toString())) {
					Toast.makeText(UserInfoActivity.this, "两次新密码输入不一致！", Toast.LENGTH_SHORT).show();
				} else {
					mProgressDialog.show();
					String password = et_password_old.getText().toString();
					// Both passwords are sent as MD5Util.myMD5 digests rather than as typed.
					password = MD5Util.myMD5(password);
					String passwordNew = et_password_new.getText().toString();
					passwordNew = MD5Util.myMD5(passwordNew);
					Map<String, String> resultMap = new HashMap<String, String>();
					resultMap.put("password",password);
					resultMap.put("newPassword", passwordNew);
					new DemoAsync(UserInfoActivity.this, Contents.CHANGE_PASSWORD_URL, resultMap, changePasswordResult).execute();
					// Blocks a second submission while the request is pending; both callbacks turn
					// it back on.
					btn_modifypwd.setClickable(false);
				}
			}
		});
		btn_logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mZhuxiaoDialog.show();
			}
		});
		// Runs after the logout listener is registered. That order works because the listener
		// reads mZhuxiaoDialog only when clicked.
		initDialog();
		
	}
	
	private void initDialog() {
		View dialoglog = getLayoutInflater().inflate(R.layout.lay_zhuxiao, null);
		Button bnt_quxiao = (Button) dialoglog.findViewById(R.id.bnt_quxiao);
		Button bnt_quding = (Button) dialoglog.findViewById(R.id.bnt_quding);
		bnt_quxiao.setOnClickListener(this);
		bnt_quding.setOnClickListener(this);
		mZhuxiaoDialog = new Dialog(UserInfoActivity.this, R.style.Dialog);
		mZhuxiaoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mZhuxiaoDialog.setContentView(dialoglog);
		Window dialogWindow = mZhuxiaoDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		@SuppressWarnings("deprecation")
		Display display = getWindowManager().getDefaultDisplay();
		// Sets the dialog to 90% of the display width, e.g. 648 px on a 720 px wide screen.
		lp.width = (int) (display.getWidth() * 0.9);
		dialogWindow.setAttributes(lp);
	}

	/**
	 * setResult returns the reply's boolean "result" field and stores "msg". Any parse failure,
	 * including a missing key, returns false and puts the exception text in msg.
	 */
	DemoAsync.Result changePasswordResult = new DemoAsync.Result() {

			@Override
			public boolean setResult(String result) {
				Log.e("changepwd", result);
				boolean isOk = false;
				try {
					JSONObject response = new JSONObject(result);
					isOk = response.getBoolean("result");
					msg = response.getString("msg");
				} catch (Exception e) {
					msg = e.getMessage();
					Log.e("changepwd", msg, e);
					isOk = false;
				}
				return isOk;
			}

			@Override
			public void catchIOException() {
				// Appends msg to the failure text; msg holds whatever the last parse stored.
				Toast.makeText(UserInfoActivity.this, "修改密码失败！"+msg, Toast.LENGTH_LONG).show();
				btn_modifypwd.setClickable(true);
				mProgressDialog.dismiss();
			}

			@Override
			public void setView() {
				Toast.makeText(UserInfoActivity.this, msg + "", Toast.LENGTH_LONG).show();
				btn_modifypwd.setClickable(true);
				mProgressDialog.dismiss();
				// Closes the screen after showing the server message.
				finish();
			}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bnt_quxiao:
			mZhuxiaoDialog.dismiss();
			break;
		case R.id.bnt_quding:
			// Sent with a null parameter map.
			new DemoAsync(this, Contents.LOGINOUT_URL, null, new DemoAsync.Result() {

				@Override
				public boolean setResult(String str) {
					try {
						JSONObject js = new JSONObject(str);
						// Returns true only when "success" is true. "data" is read into msg before
						// that check, so both outcome toasts can show the server text. A JSON
						// error leaves msg unchanged.
						boolean success = js.getBoolean("success");
						msg = js.getString("data");
						if (success) {
							return true;
						}
					} catch (JSONException e) {}
					return false;
				}

				@Override
				public void catchIOException() {
					Toast.makeText(UserInfoActivity.this, "注销失败："+msg, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void setView() {
					// Performs the local logout. It drops the shared HTTP client, writes an empty
					// SESSIONID and commits it synchronously, and resets the user name to the
					// literal "USERNAME". It also switches RightFragment's static image and button
					// back to the logged-out state.
					baseApplication.isLerftUpdate = true;
					HttpUtil.client = null;
					mEdit.putString("SESSIONID", "");
					mEdit.commit();
					baseApplication.setUserName("USERNAME");
					RightFragment.mImg_users.setBackgroundResource(R.drawable.right_user);
					RightFragment.mBnt_log.setText("登录/注册");
					Toast.makeText(UserInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
					finish();
				}
			}).execute();
			// Closes the confirmation dialog as soon as the request starts, without waiting for
			// the reply.
			mZhuxiaoDialog.dismiss();
			break;
		default:
			break;
		}
		
	}

}
