/*
 * Lets the user request a password reset by email. The button checks the address with isEmail,
 * shows the progress dialog and posts the address to the reset URL through DemoAsync with
 * resetResult, disabling itself until a callback runs. resetResult's setResult fills the shared
 * msg field, which setView shows before closing the screen and catchIOException appends to its
 * failure toast.
 */
package com.renverix.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.renverix.tooler.Contents;
import com.renverix.tooler.DemoAsync;
import com.renverix.wenchang.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ResetpwdActivity extends BaseActivity
{

	private Dialog mProgressDialog;
	EditText et_email;
	Button btn_reset;
	/**
	 * Text for the next toast, written by setResult and read by setView or catchIOException.
	 */
	String msg = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_findpwd);
		
		//等待框
		View dialog_prog = getLayoutInflater().inflate(R.layout.lay_prog, null);
		// setCancelable(false) keeps the back key from closing the dialog while the request is
		// pending.
		mProgressDialog = new Dialog(this, R.style.Dialog);
		mProgressDialog.setCanceledOnTouchOutside(true);
		mProgressDialog.setCancelable(false);
		mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mProgressDialog.setContentView(dialog_prog);	

		et_email = (EditText) findViewById(R.id.et_email);
		btn_reset = (Button) findViewById(R.id.resetpwd);
		btn_reset.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// 验证邮箱
				if (!isEmail(et_email.getText().toString()))
				{
					Toast.makeText(ResetpwdActivity.this, "请输入正确的邮箱地址！", Toast.LENGTH_SHORT).show();
					return;
				}
				
				Map<String, String> resultMap = new HashMap<String, String>();
				resultMap.put("email", et_email.getText().toString());
				
				mProgressDialog.show();
				new DemoAsync(ResetpwdActivity.this, Contents.RESET_PASSWORD_URL, resultMap, resetResult).execute();
				// Both resetResult.setView and catchIOException make the button clickable again.
				btn_reset.setClickable(false);	//防止重复点击
			}
		});
	}

	// 邮箱
	public boolean isEmail(String email)
	{
		// Same pattern as ReginActivity.isEmail; a blank field fails it, so no request is sent.
		String str = "^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(email);
		return m.matches();
	}

	DemoAsync.Result resetResult = new DemoAsync.Result()
	{
		@Override
		public boolean setResult(String info)
		{

			// A bare "error" body counts as success with a fixed message saying the request was
			// submitted, checked before any JSON parsing.
			if ("error".equals(info))
			{
				msg = "找回密码申请已提交。";
				return true;
			}
			try
			{
				// Otherwise success needs JSON with result true; msg comes from the reply, or from
				// the exception text when parsing fails.
				JSONObject jos = new JSONObject(info);
				boolean result = jos.getBoolean("result");
				msg = jos.getString("msg");
				if (result)
				{
					return true;
				}
			} catch (Exception e)
			{
				msg = e.getMessage();
				Log.e("reset", msg, e);
			}

			return false;
		}

		@Override
		public void setView()
		{
			Toast.makeText(ResetpwdActivity.this, msg, Toast.LENGTH_LONG).show();
			btn_reset.setClickable(true);
			mProgressDialog.dismiss();
			finish();
		}

		// Unlike setView it keeps the screen open so the address can be sent again.
		@Override
		public void catchIOException()
		{
			Toast.makeText(ResetpwdActivity.this, "找回密码失败！" + msg, Toast.LENGTH_LONG).show();
			btn_reset.setClickable(true);
			mProgressDialog.dismiss();
		}
	};

}
