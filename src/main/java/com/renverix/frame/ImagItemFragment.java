package com.renverix.frame;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renverix.wenchang.R;

/**
 * 图集中的一页：图片、页码（第几张/共几张）、标题和说明
 */
public class ImagItemFragment extends Fragment {
	private int mPage;
	private int mTotal;
	private int mTextSize;
	private String mTitle;
	private String mContent;
	private Bitmap mBitmap;

	public ImagItemFragment(int page, int total, int textSize, String title, String content, Bitmap bitmap) {
		mPage = page;
		mTotal = total;
		mTextSize = textSize;
		mTitle = title;
		mContent = content;
		mBitmap = bitmap;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.lay_imagitem, null);
		((ImageView) layout.findViewById(R.id.iv_image)).setImageBitmap(mBitmap);
		((TextView) layout.findViewById(R.id.tv_page)).setText(mPage + "/" + mTotal);
		TextView title = (TextView) layout.findViewById(R.id.tv_title);
		title.setText(mTitle);
		title.setTextSize(mTextSize);
		TextView content = (TextView) layout.findViewById(R.id.tv_content);
		content.setText(mContent);
		content.setTextSize(mTextSize);
		return layout;
	}
}
