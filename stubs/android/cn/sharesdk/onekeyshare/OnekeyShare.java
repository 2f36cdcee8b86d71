// Stand-in for ShareSDK's OnekeyShare: shares the title, text and url through Android's own share chooser.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class OnekeyShare {
	private String mTitle, mText, mUrl;

	public void setTitle(String title) { mTitle = title; }
	public void setText(String text) { mText = text; }
	public void setUrl(String url) { mUrl = url; }

	// 以下设置只对分享平台的界面有用，系统分享用不到
	public void disableSSOWhenAuthorize() {}
	public void setDialogMode() {}
	public void setSilent(boolean silent) {}
	public void setTitleUrl(String titleUrl) {}
	public void setVenueDescription(String description) {}
	public void setImageUrl(String imageUrl) {}
	public void setImageArray(String[] images) {}
	public void setSite(String site) {}
	public void setSiteUrl(String siteUrl) {}

	public void show(Context context) {
		// Unlike ShareSDK's OnekeyShare, which sends the url as its own field, this stub appends
		// the url to the text unless the text already contains it.
		String text = mText == null ? mUrl : mUrl == null || mText.contains(mUrl) ? mText : mText + "\n" + mUrl;
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, mTitle).putExtra(Intent.EXTRA_TEXT, text);
		Intent chooser = Intent.createChooser(send, mTitle);
		if (!(context instanceof Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
