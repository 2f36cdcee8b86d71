// Stand-in for SlidingMenu's SlidingMenu: the content between a left and a right menu that are shown one at a time.
package com.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class SlidingMenu extends LinearLayout {
	public static final int LEFT_RIGHT = 2;
	public static final int TOUCHMODE_MARGIN = 0;
	private final FrameLayout mMenu, mContent, mSecondary;
	// 外观设置只保存其值
	private int mShadowWidthRes, mShadowDrawable, mSecondaryShadowDrawable, mBehindOffsetRes, mTouchModeAbove, mMode;
	private float mFadeDegree, mBehindScrollScale;
	private boolean mFadeEnabled;

	public SlidingMenu(Context context) {
		super(context);
		// The menus sit beside the content in one row and narrow it when shown. In the library the
		// content slides over a menu lying behind it, and here there is no swiping either.
		mMenu = frame(LayoutParams.WRAP_CONTENT, 0);
		mContent = frame(0, 1);
		mSecondary = frame(LayoutParams.WRAP_CONTENT, 0);
		showContent();
	}

	private FrameLayout frame(int width, float weight) {
		FrameLayout f = new FrameLayout(getContext());
		addView(f, new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT, weight));
		return f;
	}

	private static void set(FrameLayout frame, View v) {
		frame.removeAllViews();
		frame.addView(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void setContent(View v) {
		set(mContent, v);
	}

	public void setMenu(View v) {
		set(mMenu, v);
	}

	public void setSecondaryMenu(int res) {
		set(mSecondary, inflate(getContext(), res, null));
	}

	public void setBehindWidth(int width) {
		mMenu.getLayoutParams().width = width;
		mSecondary.getLayoutParams().width = width;
		requestLayout();
	}

	public void toggle() {
		if (isMenuShowing()) showContent(); else showMenu();
	}

	private void showMenu() {
		mMenu.setVisibility(VISIBLE);
		mSecondary.setVisibility(GONE);
	}

	public void showSecondaryMenu() {
		mSecondary.setVisibility(VISIBLE);
		mMenu.setVisibility(GONE);
	}

	public void showContent() {
		mMenu.setVisibility(GONE);
		mSecondary.setVisibility(GONE);
	}

	public boolean isMenuShowing() {
		return mMenu.getVisibility() == VISIBLE || mSecondary.getVisibility() == VISIBLE;
	}

	public void setShadowWidthRes(int res) { mShadowWidthRes = res; }
	public void setShadowDrawable(int res) { mShadowDrawable = res; }
	public void setSecondaryShadowDrawable(int res) { mSecondaryShadowDrawable = res; }
	public void setBehindOffsetRes(int res) { mBehindOffsetRes = res; }
	public void setFadeDegree(float degree) { mFadeDegree = degree; }
	public void setFadeEnabled(boolean enabled) { mFadeEnabled = enabled; }
	public void setTouchModeAbove(int mode) { mTouchModeAbove = mode; }
	public void setBehindScrollScale(float scale) { mBehindScrollScale = scale; }
	public void setMode(int mode) { mMode = mode; }
}
