/*
 * Shows one web page inside the app's title bar. The address is the "url" extra when present,
 * otherwise the mUrls entry chosen by the "Trafce_Num" extra (default 0). initUi reads the extras
 * and must run before initWeb, which configures the WebView and loads the chosen address. Clicked
 * links stay in the same WebView. The back button and back key step through the page history
 * before closing, and the lifecycle callbacks pause, resume and destroy the WebView along with the
 * activity.
 */
package com.renverix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.renverix.wenchang.R;

public class TrafaceActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * The index into this array comes from the "Trafce_Num" extra. When no "url" extra is given,
	 * an index outside 0..5 throws ArrayIndexOutOfBoundsException in initWeb.
	 */
	private String[] mUrls = {
			"http://app.cityservice.example:8083/cityappwap/illegalQueryAction/initWap.action",
			"http://app.cityservice.example:8083/cityappwap/hainanSocialInsurace/initWap.action?accesstype=4",
			"http://app.cityservice.example:8083/cityappwap/gjjAction/getInitGjj.action",
			"http://app.cityservice.example:8083/cityappwap/HQDPWapAction/initWap.action",
			"http://app.cityservice.example:8083/cityappwap/CRHWapAction/initWap.action",
			"http://m.weather.com.cn/mweather/101310216.shtml"
	};
	private WebSettings mWetsettings; 
	public WebView mWebView; 
	/**
	 * Read from the intent before initWeb runs. The value 1 also turns on the delayed reload after
	 * each in-page navigation.
	 */
	private int mUrl_num;
	/**
	 * Taken from the "url" extra; when it is non-null it wins over mUrls.
	 */
	private String url;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_traface);
		
		initUi();
	}

	private void initUi() {
		findViewById(R.id.top).setVisibility(View.VISIBLE);
		findViewById(R.id.bntset1).setVisibility(View.GONE);
		findViewById(R.id.bntset).setVisibility(View.GONE);
		TextView titles = (TextView) findViewById(R.id.titles);
		mWebView = (WebView) findViewById(R.id.webView1);
		findViewById(R.id.bnt_back).setOnClickListener(this);
		
		Intent intent = getIntent();
		// With no intent, mUrl_num stays 0 and url stays null, so the first mUrls entry is loaded.
		if( intent!= null ){
			String titlename = intent.getStringExtra("VIEWTITLE_NAME");
			if(!TextUtils.isEmpty(titlename))
				titles.setText(titlename);
			mUrl_num = intent.getIntExtra("Trafce_Num", 0);
			url = intent.getStringExtra("url");
		}
		// Must follow the extras above, because initWeb picks its address from url and mUrl_num.
		initWeb();
		
		findViewById(R.id.bnt_res).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWebView.reload();
			}
		});
	}
	
	
	private void initWeb() {
		mWetsettings = mWebView.getSettings();
		mWetsettings.setJavaScriptEnabled(true);
		mWetsettings.setSaveFormData(false);
		mWetsettings.setSavePassword(false);
		mWetsettings.setSupportZoom(false);
		mWetsettings.setAllowFileAccess(false);
		mWetsettings.setDomStorageEnabled(true);
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				mWebView.loadUrl(url);
				// For index 1 the page is reloaded 1500 ms after the navigation starts. For
				// example, a click at t=0 calls loadUrl at once and reload at t=1.5 s.
				if (mUrl_num == 1) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mWebView.reload();
						}
					}, 1500);
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				view.getSettings().setJavaScriptEnabled(true);
				super.onPageFinished(view, url);
			}

			// Left empty, so this activity shows no message of its own when a load fails.
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
			}
		});
		if (url != null) {
			mWebView.loadUrl(url);
		} else {
			mWebView.loadUrl(mUrls[mUrl_num]);
		}
	}

	@Override
	public void onClick(View v) {
		// Goes back one page in the WebView history and closes the activity only when no history
		// is left.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key only when the WebView can go back. Otherwise, and for every other
		// key, handling falls through to BaseActivity.
		boolean isBack = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
				isBack = true;
			}
		}
		if (!isBack)
			return super.onKeyDown(keyCode, event);
		return true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (mWebView != null)
			mWebView.onPause();
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
		if (mWebView != null)
			mWebView.onResume();
	}

	@Override
	protected void onDestroy() {
		// Removes all views from the window's decor first, so the WebView is detached before
		// destroy runs. super.onDestroy is called last.
		if (mWebView != null) {
			ViewGroup view = (ViewGroup) getWindow().getDecorView();
			view.removeAllViews();
			mWebView.getSettings().setBuiltInZoomControls(false);
			mWebView.setVisibility(View.GONE);
			mWebView.destroy();
		}
		super.onDestroy();
	} 
}
