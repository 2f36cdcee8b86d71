/*
 * Shows a set of image URLs as a swipeable full-screen pager and opens it on the image that was
 * chosen. The intent supplies the URL list under "imgUrl" and the selected URL under "img". The
 * activity adds itself to the application's activity list in onCreate and removes itself in
 * onDestroy. Each page is a NewsImagesFragment that receives its URL, the total count and its own
 * index.
 */
package com.renverix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;

import com.renverix.frame.NewsImagesFragment;
import com.renverix.wenchang.R;

import java.util.ArrayList;
import java.util.List;

public class NewsImagesActivity extends FragmentActivity {
	private ViewPager mViewPager;

	public ArrayList<String> mImageUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_viewpage);
		((BaseApplication) getApplication()).addActivityListItem(this);
		initUi();
		initData();
	}

	private void initUi() {
		mViewPager = (ViewPager) findViewById(R.id.view_pager_demo);
		findViewById(R.id.bom).setVisibility(View.VISIBLE);
		View bnt_back = findViewById(R.id.bnt_back);
		bnt_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {
		Intent intent = getIntent();
		if (intent == null) {
			return;
		}
		mImageUrl = intent.getStringArrayListExtra("imgUrl");
		String img = intent.getStringExtra("img");
		mViewPager.setAdapter(new MyPagerFragmentAdapter(getSupportFragmentManager(), mImageUrl));
		// Jumps to the first page whose URL equals the selected one, and stays on page 0 if none
		// match.
		for (int i = 0; i < mImageUrl.size(); i++) {
			if (img.equals(mImageUrl.get(i))) {
				mViewPager.setCurrentItem(i);
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		((BaseApplication) getApplication()).removeActivityListItem(this);
		super.onDestroy();
	}

	private class MyPagerFragmentAdapter extends FragmentPagerAdapter {
		private List<String> imageList;

		public MyPagerFragmentAdapter(FragmentManager fm, List<String> imageList) {
			super(fm);
			this.imageList = imageList;
		}

		@Override
		public Fragment getItem(int position) {
			// Passes an empty URL and a count of 0 when the list is null or empty, though getCount
			// then returns 0 so no page is requested.
			return new NewsImagesFragment(imageList == null || imageList.size() == 0 ? ""
					: imageList.get(position), imageList == null || imageList.size() == 0 ? 0 : imageList
					.size(), position);
		}

		@Override
		public int getCount() {
			return imageList == null ? 0 : imageList.size();
		}

	}
}
