package com.renverix.activity;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.renverix.bean.ImageListBean;
import com.renverix.tooler.Contents;
import com.renverix.tooler.InJSLocalObjNew;
import com.renverix.wenchang.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文字新闻详情：请求、评论、收藏、分享和字体大小沿用 ImageListActivity，正文 HTML 显示在 WebView 中。
 */
public class NewsMessagesActivity extends ImageListActivity {
	private static final Pattern IMG = Pattern.compile("<img[^>]*?src=[\"']?([^\"'\\s>]+)", Pattern.CASE_INSENSITIVE);
	private WebView mWebView;
	/** 已显示在 WebView 中的新闻 */
	private ImageListBean mShown;

	@Override
	void initNewsView() {
		// 底栏和字体面板与图片新闻共用 lay_imagelist，图片页的位置换成正文
		View pager = findViewById(R.id.view_pager);
		ViewGroup parent = (ViewGroup) pager.getParent();
		parent.addView(getLayoutInflater().inflate(R.layout.lay_newsmessages, parent, false), parent.indexOfChild(pager), pager.getLayoutParams());
		parent.removeView(pager);
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.addJavascriptInterface(this, "injs");
	}

	/** 正文中的图片被点中：先放入本文的全部图片，NewsImagesActivity 从点中的那张开始翻看 */
	@JavascriptInterface
	public void openImage(String img) {
		Contents.mImageUrl.clear();
		Matcher m = IMG.matcher(mShown.getContent());
		while (m.find()) {
			Contents.mImageUrl.add(m.group(1));
		}
		InJSLocalObjNew.openImage(mWebView, img);
	}

	@Override
	void showNews() {
		mWebView.getSettings().setTextZoom(mTextSize[size] * 100 / mTextSize[0]);
		if (newsList == null || newsList == mShown) {
			return;
		}
		mShown = newsList;
		// 推送打开时没有 mTitle，评论和分享用新闻标题
		if (getIntent().getStringExtra("mTitle") == null) {
			getIntent().putExtra("mTitle", newsList.getTitle());
		}
		((TextView) findViewById(R.id.tv_title)).setText(newsList.getTitle());
		((TextView) findViewById(R.id.tv_time)).setText(newsList.getSource() + "  " + newsList.getBeginTime());
		mWebView.loadDataWithBaseURL(Contents.SERURL, newsList.getContent()
				+ "<script>var imgs=document.getElementsByTagName('img');for(var i=0;i<imgs.length;i++){imgs[i].onclick=function(){injs.openImage(this.src);}}</script>",
				"text/html", "utf-8", null);
	}

	@Override
	protected void onDestroy() {
		mWebView.destroy();
		super.onDestroy();
	}
}
