package com.renverix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.renverix.frame.FirstFragment_NEW;

/**
 * 首页轮播图：一次滑动只翻一页，手指按住时暂停自动轮播
 */
public class GuideGallery extends Gallery {
	private FirstFragment_NEW mFragment;

	public GuideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFirstFragment_NEW(FirstFragment_NEW fragment) {
		mFragment = fragment;
	}

	/** 暂停或恢复所在页面的自动轮播 */
	protected void setTimeFlag(boolean timeFlag) {
		if (mFragment != null)
			mFragment.setTimeFlag(timeFlag);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			setTimeFlag(false);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			setTimeFlag(true);
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// 向右滑看上一张，向左滑看下一张
		onKeyDown(e2.getX() > e1.getX() ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}
}
