/*
 * Opens a news item's external page. onCreate reads the "mNewId" extra and requests that id and
 * the area number through DemoAsync. The reply's data.externLink is stored in url and then loaded
 * into the WebView. Without a non-empty id nothing is requested and the view stays blank. The back
 * button and back key step through the WebView history before closing, reload refetches the
 * current page, and the lifecycle methods pause, resume and destroy the WebView with the activity.
 */
package com.renverix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.renverix.tooler.Contents;
import com.renverix.tooler.DemoAsync;
import com.renverix.wenchang.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewAcitivity extends BaseActivity {
	WebView myWebView;
    LinearLayout webviewLinearLayout;
    /**
     * Set only by setResult on a successful reply; setView loads it.
     */
    private String url;
    private String TAG = "WebViewAcitivity";
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		
		myWebView = (WebView)findViewById(R.id.webview);    
        
		webviewLinearLayout = (LinearLayout)findViewById(R.id.webviewLinearLayout); 
		
		// No WebViewClient is set, so link handling keeps the default WebView behaviour.
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.setWebChromeClient(new WebChromeClient());
		
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (myWebView.canGoBack()) {
					myWebView.goBack();
				} else {
					finish();
				}
			}
		});
		findViewById(R.id.btn_reload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myWebView.reload();
			}
		});
		
		Intent intent = getIntent();
		if(intent != null){
			String mNewId = intent.getStringExtra("mNewId");
			if (!TextUtils.isEmpty(mNewId)) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("newsId", "" + mNewId);
				map.put("areaNo", Contents.AREA_NO);
				new DemoAsync(this, Contents.NEWS_URL, map, new DemoAsync.Result() {

					@Override
					public boolean setResult(String str) {
						try {
							JSONObject js = new JSONObject(str);
							boolean success = js.getBoolean("success");
							// A reply whose success is false returns false and leaves url null.
							// The same happens when data or externLink is missing, which throws
							// JSONException.
							if (success) {
								JSONObject jsonData = js.getJSONObject("data");
								url = jsonData.getString("externLink");
								Log.e(TAG, "externLink="+url);
								return true;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return false;
					}

					// Left empty, so no message is shown from here.
					@Override
					public void catchIOException() {
					}

					@Override
					public void setView() {
						myWebView.loadUrl(url);
					}
				}).execute();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the WebView from its parent layout before destroying it.
		webviewLinearLayout.removeView(myWebView);
		myWebView.removeAllViews();
        myWebView.destroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (myWebView != null)
			myWebView.onPause();
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
		if (myWebView != null)
			myWebView.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key only when the page history allows going back; otherwise the
		// default handling runs.
		boolean isBack = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (myWebView.canGoBack()) {
				myWebView.goBack();
				isBack = true;
			}
		}
		if (!isBack)
			return super.onKeyDown(keyCode, event);
		return true;
	}
	
	
}
