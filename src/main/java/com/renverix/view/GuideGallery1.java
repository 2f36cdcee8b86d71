package com.renverix.view;

import android.content.Context;
import android.util.AttributeSet;

import com.renverix.frame.SanyaNewsFragment;

/**
 * 栏目新闻顶部轮播图，与首页轮播相同，只是暂停的是 SanyaNewsFragment 的自动轮播
 */
public class GuideGallery1 extends GuideGallery {
	private SanyaNewsFragment mFragment;

	public GuideGallery1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSanyaNewsFragment(SanyaNewsFragment fragment) {
		mFragment = fragment;
	}

	@Override
	protected void setTimeFlag(boolean timeFlag) {
		if (mFragment != null)
			mFragment.setTimeFlag(timeFlag);
	}
}
