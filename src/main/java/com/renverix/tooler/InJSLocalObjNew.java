/*
 * Opens NewsImagesActivity from a WebView's JavaScript bridge, passing the tapped image string
 * together with the shared image URL list held in Contents.mImageUrl.
 */
package com.renverix.tooler;

import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.renverix.activity.NewsImagesActivity;

public class InJSLocalObjNew {
	
	@JavascriptInterface
	public static void openImage(WebView view , String img) {

		Intent intent = new Intent();
		intent.setClass(view.getContext(), NewsImagesActivity.class);
		intent.putExtra("img", img);
		intent.putStringArrayListExtra("imgUrl", Contents.mImageUrl);
		view.getContext().startActivity(intent);
	
	}
}
