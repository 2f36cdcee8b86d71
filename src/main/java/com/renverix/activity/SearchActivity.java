/*
 * Shows the page named by the "url" extra in a WebView, under a top bar titled from the "title"
 * extra with its two settings buttons hidden. Links open in the same WebView, and both the bar's
 * back button and the hardware back key step back through its history before leaving. Geolocation
 * is granted only to pages on the starting URL's host and is not remembered. The "isSingle" extra
 * switches to a wide-viewport overview layout, and the lifecycle methods pause, resume and finally
 * destroy the WebView.
 */
package com.renverix.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.renverix.wenchang.R;

public class SearchActivity extends Activity
{
	private WebView webview;
	private boolean isUrls;
	/**
	 * Starting URL, also used as the reference host when a page asks for geolocation.
	 */
	private String mUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_traface);
		
		Intent intent = getIntent();
		mUrl = intent.getStringExtra("url");

		// title
		View top = findViewById(R.id.top);
		top.setVisibility(View.VISIBLE);
		View set1 = findViewById(R.id.bntset1);
		set1.setVisibility(View.INVISIBLE);
		View set = findViewById(R.id.bntset);
		set.setVisibility(View.INVISIBLE);
		TextView title = (TextView) findViewById(R.id.titles);
		String titles = getIntent().getStringExtra("title");
		// Without a title extra the layout's own text stays.
		if (!TextUtils.isEmpty(titles))
		{
			title.setText(titles + "");
		}

		// 返回上一页
		View bnt_back = findViewById(R.id.bnt_back);
		bnt_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (webview.canGoBack())
				{
					webview.goBack();
				} else
				{
					finish();
				}
			}
		});

		// 刷新页面
		View bnt_res = findViewById(R.id.bnt_res);
		bnt_res.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				webview.reload();
			}
		});

		//网页显示
		webview = (WebView) findViewById(R.id.webView1);
		WebSettings wseting = webview.getSettings();
		wseting.setDomStorageEnabled(true);
		wseting.setJavaScriptEnabled(true); // 是否支持JavaScript
		wseting.setGeolocationEnabled(true);
		wseting.setGeolocationDatabasePath(getFilesDir().getPath());
		//启用地理定位
		webview.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback)
			{
				// 设置地理定位使用权限：只给所打开页面的站点，且只在本次浏览中有效
				callback.invoke(origin, TextUtils.equals(Uri.parse(origin).getHost(), Uri.parse("" + mUrl).getHost()), false);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}

			@Override
			public void onGeolocationPermissionsHidePrompt()
			{
				super.onGeolocationPermissionsHidePrompt();
				Log.i("webview", "onGeolocationPermissionsHidePrompt");
			}
		});
		webview.setWebViewClient(new WebViewClient()
		{

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{// 使我的超链接在我的webView上打开网页
				Log.e("setWebViewClient", url + "");
				// Returning true after loadUrl tells the WebView this load was already handled, so
				// it does not navigate to the same URL a second time.
				webview.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description,
					final String failingUrl)
			{
			}

			@Override
			public void onPageFinished(final WebView view, String url)
			{
				Log.e("onPageFinished", url + "");
				view.getSettings().setJavaScriptEnabled(true);
				super.onPageFinished(view, url);
			}
		});

		// Defaults to false, so without the extra the page keeps the normal viewport.
		if (intent.getBooleanExtra("isSingle", false))
		{
			// 适应屏幕
			webview.getSettings().setUseWideViewPort(true);
			webview.getSettings().setLoadWithOverviewMode(true);
		}
		// With no url extra the WebView stays blank while the bar's buttons still work.
		if (!TextUtils.isEmpty(mUrl))
		{
			webview.loadUrl(mUrl);
		}
	}

	/**
	 * Pauses the WebView along with the activity; onStart resumes it.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		if (webview != null)
		{
			webview.onPause();
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
		if (webview != null)
		{
			webview.onResume();
		}
	}

	@Override
	protected void onDestroy()
	{
		// Detaches the whole view tree before destroy so the WebView is no longer attached to the
		// window when it is torn down; super.onDestroy runs last.
		if (webview != null)
		{
			ViewGroup parent = (ViewGroup) this.getWindow().getDecorView();// 得到Activity的最外层的view
			parent.removeAllViews();// 移除view中的所有子view(自然包括所有控件)
			webview.getSettings().setBuiltInZoomControls(false);// 设置是否支持缩放
			webview.setVisibility(View.GONE);
			webview.destroy();
		}
		super.onDestroy();
	}

	// 点击返回上一页面而不是退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the back key with history is consumed; any other key, or back on the first page,
		// falls through to the default handling.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && webview.canGoBack())
		{
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
