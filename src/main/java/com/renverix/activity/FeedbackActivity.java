/*
 * Collects a feedback text of at most 200 characters and submits it with the area code through
 * DemoAsync. The shared feedbackResult callback accepts a reply only when it is JSON with success
 * true and a data string. On success, setView shows a toast and closes the screen a second later.
 * catchIOException shows a failure toast and leaves the screen open.
 */
package com.renverix.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renverix.tooler.Contents;
import com.renverix.tooler.DemoAsync;
import com.renverix.wenchang.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {
	private EditText et_content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_feedback);
		initUI();
	}
	
	private void initUI(){
		((TextView) findViewById(R.id.titles)).setText("意见反馈");
		Button bntset1 = (Button) findViewById(R.id.bntset1);
		findViewById(R.id.bntset).setVisibility(View.GONE);
		bntset1.setBackgroundResource(R.drawable.mess_back);
		bntset1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button bnt_submit= (Button) findViewById(R.id.bnt_submit);
		et_content = (EditText) findViewById(R.id.et_content);
		// The filter caps input at 200 characters, cutting longer typed or pasted text.
		et_content.setFilters(new InputFilter[] { new InputFilter.LengthFilter(200) });
		bnt_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = et_content.getText().toString();
				// Each tap starts a new request with the current text.
				submit(content, Contents.AREA_NO);
			}
		});
		
	}
	private void submit(String content,String areaNo){
		Map<String, String> resultMap = new HashMap<String, String>();
		resultMap.put("content", content);
		resultMap.put("areaNo", areaNo);
		String url = Contents.FEEDBACK_URL;
		new DemoAsync(FeedbackActivity.this,url,resultMap,feedbackResult).execute();
	}
	/**
	 * This one callback instance is reused for every submit.
	 */
	DemoAsync.Result feedbackResult = new DemoAsync.Result() {
		@Override
		public boolean setResult(String result) {
			Log.e("TAG", "feedbackResult:"+result);
			try {
				JSONObject response = new JSONObject(result);
				boolean success = response.getBoolean("success");
				// getString throws when data is absent; the empty catch swallows that and the
				// reply counts as a failure.
				response.getString("data");
				if (success) {
					return true;
				}
			} catch (Exception e) {
			}
			return false;
		}
		@Override
		public void catchIOException() {
			Toast.makeText(FeedbackActivity.this, "反馈失败", Toast.LENGTH_SHORT).show();
		}
		@Override
		public void setView() {
			Toast.makeText(FeedbackActivity.this, "反馈成功!",Toast.LENGTH_SHORT).show();
			// finish runs 1000 ms later, so the toast appears before the screen closes.
			et_content.postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 1000);
		}
	};
}
