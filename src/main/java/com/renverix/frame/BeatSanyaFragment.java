/*
 * Builds a six-page swipeable introduction. onCreateView inflates the pager layout, and initData
 * inflates six page layouts and fills their text views with fixed strings. It then hands the page
 * list to a PagerAdapter that serves those same View objects by position. On the first run a
 * shared-preferences flag is set and a touch overlay on page 0 is shown; the fragment listens for
 * touches on the overlay and hides it on the first press. initUi must run before initData, because
 * initData installs the adapter on mViewPager.
 */
package com.renverix.frame;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renverix.activity.BaseApplication;
import com.renverix.activity.MainActivity;
import com.renverix.view.TextViewVertical;
import com.renverix.wenchang.R;

import java.util.ArrayList;

public class BeatSanyaFragment extends BaseFragment implements OnTouchListener {

	/**
	 * Overlay on page 0. It is assigned only on the run that finds IS_FIRST unset, and only then
	 * is onTouch registered, so onTouch never sees it null.
	 */
	private View mTouch0;
	/**
	 * The six inflated pages in swipe order. The adapter's count and positions index straight into
	 * this list.
	 */
	private ArrayList<View> mViewList;
	ArrayList<Fragment> fragmentList;
	private ViewPager mViewPager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent and returned as the fragment's root, so every call builds a
		// new pager and a new set of pages.
		View v = inflater.inflate(R.layout.lay_viewpage, null);
		initUi(v);
		initData();
		return v;
	}

	private void initUi(View v) {
		mViewPager = (ViewPager) v.findViewById(R.id.view_pager_demo);
	}

	private void initData() {
		Log.e("", BaseApplication.modleWid + "");
		mViewList = new ArrayList<View>();
		// All pages are inflated up front and kept for the view's lifetime, rather than created on
		// demand in instantiateItem.
		LayoutInflater LI = getActivity().getLayoutInflater();

		View view0 = LI.inflate(R.layout.lay_sanyaitem0, null);
		View view1 = LI.inflate(R.layout.lay_sanyaitem1, null);
		View view2 = LI.inflate(R.layout.lay_sanyaitem2, null);
		View view3 = LI.inflate(R.layout.lay_sanyaitem3, null);
		View view4 = LI.inflate(R.layout.lay_sanyaitem4, null);
		View view5 = LI.inflate(R.layout.lay_sanyaitem5, null);

		// Show the touch hint overlay only on the first launch
		boolean is_first = MainActivity.mSp.getBoolean("IS_FIRST", false);
		if (!is_first) {
			MainActivity.mEdit.putBoolean("IS_FIRST", true);
			MainActivity.mEdit.commit();
			mTouch0 = view0.findViewById(R.id.touch1);
			mTouch0.setVisibility(View.VISIBLE);
			mTouch0.setOnTouchListener(this);
		}

		TextView title0 = (TextView) view0.findViewById(R.id.title0);
		TextView title01 = (TextView) view0.findViewById(R.id.title01);
		TextView title11 = (TextView) view1.findViewById(R.id.title11);
		TextViewVertical title2 = (TextViewVertical) view2
				.findViewById(R.id.title3);
		// The vertical title's size depends on modleWid: 1080 gives 35, while 480 gives 30.
		if (BaseApplication.modleWid >= 720)
			title2.setTextSize(35);
		else
			title2.setTextSize(30);
		TextView title41 = (TextView) view4.findViewById(R.id.title441);
		TextView title51 = (TextView) view5.findViewById(R.id.title51);

		// Two full-width spaces used as indentation for the paragraph texts. s2 and s51 are built
		// without them.
		String kong = "　　";
		String s0 = kong
				+ "\u4fdd\u4ead\u9ece\u65cf\u82d7\u65cf\u81ea\u6cbb\u53bf\u4f4d\u4e8e\u6d77\u5357\u7701\u5357\u90e8\u5185\u9646\u4e94\u6307\u5c71\u5357\u9e93\uff0c\u5168\u53bf\u68ee\u6797\u8986\u76d6\u738785.2%\uff0c\u5e74\u5747\u6c14\u6e2920.7-24.5\u2103\uff0c\u662f\u4e2a\u5c71\u6e05\u6c34\u79c0\u3001\u56db\u5b63\u5982\u6625\u3001\u9ece\u82d7\u98ce\u60c5\u6d53\u90c1\u7684\u5b9c\u5c45\u4f73\u5904\u3002";
		String s01 = kong
				+ "\u4fdd\u4ead\u662f\u4e16\u754c\u552f\u4e00\u65e2\u6709\u70ed\u5e26\u96e8\u6797\uff0c\u53c8\u6709\u5929\u7136\u6e29\u6cc9\u7684\u5730\u65b9\u3002\u5b83\u5750\u62e5\u4e2d\u56fd\u6700\u5357\u957f\u8fbe23\u516c\u91cc\u7684\u6eb6\u6d1e\u2014\u2014\u4ed9\u9f99\u6eb6\u6d1e\uff0c\u4e16\u754c\u6700\u5927\u9762\u79ef\u70ed\u5e26\u5580\u65af\u7279\u5730\u8c8c\u2014\u2014\u4ed9\u5b89\u77f3\u6797\uff0c\u540c\u65f6\u4e5f\u662f\u4e2d\u56fd\u552f\u4e00\u80fd\u51fa\u4ea7\u7ea2\u6bdb\u4e39\u6c34\u679c\u7684\u5b9d\u5730\uff0c\u88ab\u8a89\u4e3a\u743c\u5c9b\u4e2d\u90e8\u7684\u4e00\u9897\u7480\u74a8\u660e\u73e0\uff0c\u6d77\u5357\u7701\u4e2d\u90e8\u751f\u6001\u65c5\u6e38\u7684\u96c6\u6563\u5730\u3002";
		String s1 = kong
				+ "\u4fdd\u4ead\u5730\u5904\u6d77\u5357\u4e94\u6307\u5c71\u5357\u9e93\uff0c\u5357\u63a5\u4e09\u4e9a\u5e02\uff0c\u5317\u8fde\u4e94\u6307\u5c71\u5e02\uff0c\u9762\u79ef1166.6\u5e73\u65b9\u516c\u91cc\u3002\u9ece\u65cf\u82d7\u65cf\u4e3a\u4fdd\u4ead\u5f53\u5730\u4e16\u5c45\u6c11\u65cf\uff0c\u5168\u53bf\u603b\u4eba\u53e317.3\u4e07\u4eba\uff0c\u5176\u4e2d\u9ece\u65cf\u536060.68%\uff0c\u6c49\u65cf\u536032.04%\uff0c\u82d7\u65cf\u53604.23%\uff0c\u5176\u4ed6\u6c11\u65cf\u53603.05%\u3002";
		String s2 = "\u4fdd\u4ead\u5730\u5904\u4f4d\u4e8e\u5317\u7eac18\u00b0\u4ee5\u5357\uff0c\u5c5e\u70ed\u5e26\u5b63\u98ce\u6c14\u5019\u533a\uff0c\u70ed\u91cf\u4e30\u5bcc\uff0c\u957f\u590f\u65e0\u51ac\uff0c\u5e74\u5747\u6c14\u6e2920.7-24.5\u2103\uff0c\u6c14\u5019\u6e29\u548c\uff0c\u96e8\u91cf\u5145\u6c9b\uff0c\u5e74\u964d\u96e8\u91cf\u8fbe1800-2300\u6beb\u7c73\uff0c\u8d1f\u6c27\u79bb\u5b50\u6bcf\u7acb\u65b9\u5398\u7c73\u57288200\u4e2a\u4ee5\u4e0a\uff0c\u53ef\u8c13\u201c\u6e29\u800c\u4e0d\u70ed\u3001\u51c9\u800c\u4e0d\u5bd2\u3001\u723d\u800c\u4e0d\u71e5\u3001\u6da6\u800c\u4e0d\u6f6e\u201d\u3002";
		title2.setText(s2);
		String s41 = kong
				+ "\u4fdd\u4ead\u662f\u6d77\u5357\u7701\u8457\u540d\u7684\u9ece\u65cf\u82d7\u65cf\u81ea\u6cbb\u53bf\u4e4b\u4e00\uff0c\u9ece\u82d7\u539f\u4f4f\u6c11\u5c11\u6570\u6c11\u65cf10\u4e07\u591a\u4eba\uff0c\u5176\u6c11\u98ce\u6df3\u6734\u70ed\u60c5\uff0c\u975e\u7269\u8d28\u6587\u5316\u9057\u4ea7\u79ef\u6dc0\u6df1\u539a\uff0c\u5176\u4e2d\u201c\u9ece\u65cf\u94bb\u6728\u53d6\u706b\u6280\u827a\u201d\u201c\u9ece\u65cf\u4f20\u7edf\u68c9\u7eba\u67d3\u7ec7\u7ee3\u6280\u827a\u201d\u201c\u9ece\u65cf\u6811\u76ae\u5e03\u5236\u4f5c\u6280\u827a\u201d\u548c\u201c\u9ece\u65cf\u4f20\u7edf\u7af9\u6728\u5668\u4e50\u201d\u5747\u5df2\u5217\u5165\u56fd\u5bb6\u975e\u7269\u8d28\u6587\u5316\u9057\u4ea7\u4fdd\u62a4\u540d\u5f55\u3002";
		String s51 = "\u4fdd\u4ead\u6709\u7740\u7eaf\u51c0\u6e05\u65b0\u7684\u7a7a\u6c14\u3001\n\u6d51\u7136\u5929\u6210\u7684\u70ed\u5e26\u96e8\u6797\u3001\n\u6021\u4eba\u517b\u751f\u7684\u96e8\u6797\u6e29\u6cc9\u3001\n\u9b45\u529b\u72ec\u7279\u7684\u9ece\u82d7\u98ce\u60c5\uff0c\n\u65c5\u6e38\u8d44\u6e90\u5f97\u5929\u72ec\u539a\uff0c\n\u6781\u6709\u7279\u8272\u3002\n\u5883\u5185\u8bf8\u5982\u4e03\u4ed9\u5cad\u6e29\u6cc9\u56fd\u5bb6\u68ee\u6797\u516c\u56ed\u3001\n\u5440\u8bfa\u8fbe\u70ed\u5e26\u96e8\u6797\u6587\u5316\u533a\u3001\n\u7518\u4ec0\u5cad\u69df\u6994\u8c37\u539f\u751f\u6001\u9ece\u82d7\u6587\u5316\u65c5\u6e38\u533a\u3001\n\u5e03\u9686\u8d5b\u4e61\u6751\u6587\u5316\u65c5\u6e38\u533a\u3001\n\u6bdb\u611f\u4ed9\u5b89\u77f3\u6797\u7b49\uff0c\n\u5747\u662f\u4e0d\u53ef\u9519\u8fc7\u7684\u4fdd\u4ead\u7f8e\u666f\u3002";
		title51.setText(s51);
		/**
		 * 设置首两字的字体大小
		 */
		SpannableString builder = new SpannableString(s0);
		// Indices 2 to 4 skip the two-character kong prefix, so the 24-dip size covers the
		// characters at indices 2 and 3. Passing true makes the size density-independent, and
		// EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
		builder.setSpan(new AbsoluteSizeSpan(24, true), 2, 4,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		title0.setText(builder);

		SpannableString builder1 = new SpannableString(s01);
		builder1.setSpan(new AbsoluteSizeSpan(24, true), 2, 4,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		title01.setText(builder1);

		SpannableString builder2 = new SpannableString(s1);
		builder2.setSpan(new AbsoluteSizeSpan(24, true), 2, 4,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		title11.setText(builder2);

		SpannableString builder4 = new SpannableString(s41);
		builder4.setSpan(new AbsoluteSizeSpan(24, true), 2, 4,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		title41.setText(builder4);

		// Insertion order fixes page positions 0 to 5. view3 is added as inflated, with no text
		// set here.
		mViewList.add(view0);
		mViewList.add(view1);
		mViewList.add(view2);
		mViewList.add(view3);
		mViewList.add(view4);
		mViewList.add(view5);
		// Set last, once mViewList holds all six pages, because getCount and instantiateItem read
		// that list directly.
		mViewPager.setAdapter(new PageAds());
	}

	/**
	 * Uses each page View itself as the key object. instantiateItem attaches the pre-built view
	 * and returns it, isViewFromObject matches by identity, and destroyItem detaches that same
	 * view, so paging never creates or discards views.
	 */
	private class PageAds extends PagerAdapter {
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mViewList.get(position));
			return mViewList.get(position);
		}

		@Override
		public int getCount() {
			return mViewList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mViewList.get(position));
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the overlay is registered with this listener. The switch dispatches on the view id
		// and ignores any other id.
		switch (v.getId()) {
		case R.id.touch1:
			// The overlay hides on the press, not on release. Returning false leaves the event
			// unconsumed.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mTouch0.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
		return false;
	}

}
