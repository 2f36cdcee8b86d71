/*
 * Hosts a WebView that loads either a URL given to the constructor or one of six fixed service
 * pages picked by index through newInstanc. Both values are put in the arguments, so onCreateView
 * restores them when the system recreates the fragment. The back button walks the WebView history
 * first, then switches MainActivity's content to the home page in URL mode or to a new
 * ServiceFragment in index mode, updating the VIEWNUM keys in the shared editor. The WebView
 * follows the fragment's pause, resume and destroy.
 */
package com.renverix.frame;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renverix.activity.MainActivity;
import com.renverix.wenchang.R;

public class TrafceFragment extends Fragment implements View.OnClickListener {

	private View bnt_back;
	/**
	 * Static, so it holds the view of the most recently created instance; onDestroy clears it to
	 * null.
	 */
	public static WebView mWebView;
	private WebSettings mWetsettings;
	private MainActivity ma;

	/**
	 * Indexed by mUrl_num; an index outside 0 to 5 throws ArrayIndexOutOfBoundsException in
	 * initWeb.
	 */
	private String[] mUrls = { "http://app.cityservice.example:8083/cityappwap/illegalQueryAction/initWap.action", // 交通违法
			"http://app.cityservice.example:8083/cityappwap/hainanSocialInsurace/initWap.action?accesstype=4", // 社保查询
			"http://app.cityservice.example:8083/cityappwap/gjjAction/getInitGjj.action", // 公积金查询
			"http://203.0.113.10:16004/apps/u002/touch/init.action", // 客运
			"http://app.cityservice.example:8083/cityappwap/CRHWapAction/initWap.action", // 动车订票
			"http://app.cityservice.example:8083/cityappwap/HQDPWapAction/initWap.action"
	};

	/**
	 * The field is set directly, but only the argument survives recreation.
	 */
	public static TrafceFragment newInstanc(int num) {
		TrafceFragment trface = new TrafceFragment();
		trface.mUrl_num = num;
		Bundle args = new Bundle();
		args.putInt("num", num);
		trface.setArguments(args);
		return trface;
	}

	public TrafceFragment() {
	}

	/**
	 * URL mode: no "num" argument is stored, so getInt returns 0 for it in onCreateView.
	 */
	public TrafceFragment(String sanyaUrl) {
		url = sanyaUrl;
		Bundle args = new Bundle();
		args.putString("url", sanyaUrl);
		setArguments(args);
	}

	private int mUrl_num;
	private String url;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The URL and index come back from the arguments when the system recreates the fragment.
		if (getArguments() != null) {
			// In index mode no "url" argument exists, so url stays null and initWeb takes the
			// fixed-page branch.
			url = getArguments().getString("url");
			mUrl_num = getArguments().getInt("num");
		}
		View v = inflater.inflate(R.layout.lay_traface, null);
		// The host must be MainActivity, because onClick uses its left menu and switchContent.
		ma = (MainActivity) getActivity();
		initUi(v);
		return v;
	}

	private void initUi(View v) {
		mWebView = (WebView) v.findViewById(R.id.webView1);
		bnt_back = v.findViewById(R.id.bnt_back);
		bnt_back.setOnClickListener(this);
		View bnt_res = v.findViewById(R.id.bnt_res);
		bnt_res.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWebView.reload();
			}
		});
		initWeb();
	}

	@SuppressLint("JavascriptInterface")
	private void initWeb() {
		mWetsettings = mWebView.getSettings();
		mWetsettings.setJavaScriptEnabled(true);
		mWetsettings.setSaveFormData(false);
		mWetsettings.setSavePassword(false);
		mWetsettings.setSupportZoom(false);

		mWetsettings.setAllowFileAccess(true);

		mWebView.setWebViewClient(new MyWebViewClient());
		if (url != null) {
			mWebView.loadUrl(url + "");
		} else {
			// Only index mode records these view numbers; URL mode leaves the editor as it is.
			MainActivity.mEdit.putInt("VIEWNUM", 100);
			MainActivity.mEdit.putInt("VIEWNUM_P", 101);
			MainActivity.mEdit.commit();
			mWebView.loadUrl(mUrls[mUrl_num]);
		}
	}

	@Override
	public void onClick(View v) {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			if (url != null) {
				// URL mode clears the left menu selection, marks its first entry as selected and
				// stores VIEWNUM 0 and NUM -1 before showing the home fragment.
				ma.mLeftFragment.myAdapter.setSelectItem(-1);
				ma.mLeftFragment.myAdapter.notifyDataSetChanged();
				ma.mLeftFragment.first.setSelected(true);
				MainActivity.mEdit.putInt("VIEWNUM", 0);
				MainActivity.mEdit.putInt("NUM", -1);
				MainActivity.mEdit.commit();
				((MainActivity) getActivity()).switchContent(((MainActivity) getActivity()).mFirstFragment, "首页");
			} else {
				// The new ServiceFragment writes VIEWNUM 1 again in its own onCreateView.
				ma.switchContent(new ServiceFragment(), "公共服务");
				MainActivity.mEdit.putInt("VIEWNUM", 1);
				MainActivity.mEdit.putInt("VIEWNUM_P", 100);
				MainActivity.mEdit.commit();
			}

		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mWebView != null)
			mWebView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resumed in onResume to pair with the pause in onPause.
		if (mWebView != null)
			mWebView.onResume();
	}

	@Override
	public void onDestroy() {
		// Clearing the static field lets the null checks in onPause and onResume skip a destroyed
		// view.
		if (mWebView != null)
			mWebView.destroy();
		mWebView = null;
		super.onDestroy();
	}

	// 作用：当点击网页中的其它链接时，仍然在自己的WebView中显示，而不是打开系统的浏览器进行显示
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			mWebView.loadUrl(url);
			// For index 1 only, the page is reloaded 1.5 seconds later through a Handler on the
			// calling thread's looper.
			if (mUrl_num == 1) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mWebView.reload();
					}
				}, 1500);
			}
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {// 页面加载完成
			// JavaScript is switched on again at the start and end of each page, on top of the
			// setting made in initWeb.
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {// 页面开始加载
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);

		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}
	}
}
