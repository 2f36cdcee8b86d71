package com.renverix.frame;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renverix.activity.BaseApplication;
import com.renverix.wenchang.R;

/**
 * 新闻图片浏览的一页：按地址加载的一张图片和页码
 */
public class NewsImagesFragment extends ImagItemFragment {
	private String mImageUrl;

	public NewsImagesFragment(String imageUrl, int total, int position) {
		super(position + 1, total, 16, "", "", null);
		mImageUrl = imageUrl;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = super.onCreateView(inflater, container, savedInstanceState);
		((BaseApplication) getActivity().getApplication()).uilImage(mImageUrl, (ImageView) layout.findViewById(R.id.iv_image));
		return layout;
	}
}
