/*
 * Shows the parent news fragment's cached list in a gallery that advances every ten seconds while
 * resumed and opens a news detail screen when an item is tapped. A single-thread scheduled
 * executor computes the next position off the UI thread and posts it to a Handler, which wraps it
 * to 0 at the list size and sets the gallery selection. Every selection change, from the timer or
 * the user, moves the parent's indicator dots through changePointView. The timer is started in
 * onResume only when the list is non-empty, and stopped in onPause or when an item is clicked. The
 * list is read from mFragment.newsList_cash on each use, so it is shared with the parent rather
 * than copied.
 */
package com.renverix.frame;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.renverix.activity.BaseApplication;
import com.renverix.activity.NewsMessagesActivity;
import com.renverix.bean.NewsListBean;
import com.renverix.view.GuideGallery1;
import com.renverix.wenchang.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** 新闻顶部轮播视图*/
@SuppressLint("HandlerLeak")
public class SanyaNewsFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

	/**
	 * Checked on each timer tick: when false the tick does nothing, but the executor keeps
	 * running.
	 */
	public boolean timeFlag = true;
	private String name;
	public SanYaNewsFragment_NEW mFragment;
	public ScheduledExecutorService scheduledExecutorService;
	private BaseApplication application;
	
	public SanyaNewsFragment() {
	}

	/**
	 * These fields are not saved, so after recreation by the system they are null until
	 * onCreateView reads them back from the parent fragment.
	 */
	public SanyaNewsFragment(SanYaNewsFragment_NEW mFragmentNew,String namae) {
		name = namae;
		mFragment = mFragmentNew;
	}

	public void setTimeFlag(boolean timeFlag) {
		this.timeFlag = timeFlag;
	}

	public boolean getTimeFlag() {
		return timeFlag;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Shuts down only under the same non-empty condition under which onResume creates an
		// executor.
		if (mFragment.newsList_cash != null && mFragment.newsList_cash.size() > 0) {
			if (scheduledExecutorService != null) {
				scheduledExecutorService.shutdown();
			}
		}
	}

	/**
	 * Last position computed by the timer; onResume resets it to 0 together with the gallery
	 * selection.
	 */
	public int gallerypisition = 0;

	@Override
	public void onResume() {
		super.onResume();
		if (mFragment.newsList_cash.size() > 0) {
			images_ga.setSelection(0);
			gallerypisition = 0;
			// A new executor is built on each resume because one that has been shut down cannot
			// run tasks again; the first tick comes after 1 second, then every 10 seconds.
			scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
			scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 10, TimeUnit.SECONDS);
			mFragment.changePointView(gallerypisition);
		}
	}

	public class ScrollTask implements Runnable {
		public void run() {
			synchronized (this) {
				if (timeFlag) {
					try {
						// With 3 items and item 2 selected this gives 2 % 3 + 1 = 3, which the
						// handler wraps to 0; with item 0 selected it gives 1.
						gallerypisition = images_ga.getSelectedItemPosition() % mFragment.newsList_cash.size() + 1;
						Message msg = new Message();
						Bundle data = new Bundle();
						data.putInt("pos", gallerypisition);
						msg.setData(data);
						msg.what = 1;
						// The gallery must be changed on the UI thread, so the position goes
						// through the handler instead of being set here.
						autoGalleryHandler.sendMessage(msg);
					} catch (Exception e) {
						// Catching here keeps the fixed-rate schedule alive, since a task that
						// throws stops all later runs of that schedule.
						e.printStackTrace();
					}
				}
			}
		};
	}

	final Handler autoGalleryHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				int pos = msg.getData().getInt("pos");
				// The position equals the size only when stepping past the last item, so the
				// gallery returns to the first one.
				if (pos == mFragment.newsList_cash.size()) {
					pos = 0;
				}
				images_ga.setSelection(pos);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Recreated by the system, this fragment gets both from the news fragment it sits in.
		if (mFragment == null) {
			mFragment = (SanYaNewsFragment_NEW) getParentFragment();
			name = mFragment.name;
		}
		application = (BaseApplication) getActivity().getApplication();
	    View layout = inflater.inflate(R.layout.lay_sanyanews, null);
		initUi(layout);
		return layout;
	}

	public GuideGallery1 images_ga;
	private ImageAdapter mImageAdapter;
	private void initUi(View layout) {
		images_ga = (GuideGallery1) layout.findViewById(R.id.image_wall_gallery);
		images_ga.setSanyaNewsFragment(this);
		mImageAdapter = new ImageAdapter();
		images_ga.setAdapter(mImageAdapter);
		images_ga.setOnItemClickListener(this);
		images_ga.setOnItemSelectedListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Stops the timer before leaving; onResume starts a new one when the user comes back.
		if (mFragment.newsList_cash != null && mFragment.newsList_cash.size() > 0) {
			if (scheduledExecutorService != null) {
				scheduledExecutorService.shutdown();
			}
		}
		String mNewId = (mFragment.newsList_cash.get(position % mFragment.newsList_cash.size()).getId()) + "";
		Intent intent = new Intent(getActivity(), NewsMessagesActivity.class);
		intent.putExtra("mNewId", mNewId);
		intent.putExtra("mTitle", name + "");
		startActivity(intent);
		// Reports the opened item's id to the application together with a fixed code.
		application.reportInfo(mNewId, "004");
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The indicator dots follow the selected item, not the items the gallery binds around it.
		if (mFragment.newsList_cash.size() != 0) {
			mFragment.changePointView(position % mFragment.newsList_cash.size());
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	public class ImageAdapter extends BaseAdapter {

		
		@Override
		public int getCount() {
			// The gallery gets exactly as many items as the list holds, and none when the list is
			// null.
			return mFragment.newsList_cash != null ? mFragment.newsList_cash.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mFragment.newsList_cash != null ? mFragment.newsList_cash.get(position % mFragment.newsList_cash.size()) : 0;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vHolder;
			// Inflates the item layout once and keeps its child views in the tag, so a recycled
			// view skips the lookups.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.lay_imagefragment, null);
				vHolder = new ViewHolder();
				vHolder.image = (ImageView) convertView.findViewById(R.id.iam);
				vHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(vHolder);
			} else {
				vHolder = (ViewHolder) convertView.getTag();
			}
			if (mFragment.newsList_cash.size() != 0) {
				NewsListBean mItemNews = mFragment.newsList_cash.get(position % mFragment.newsList_cash.size());
				vHolder.tv_name.setText(mItemNews.getTitle() + "");
				String logurl = mItemNews.getPicture() + "";
				// A null picture becomes the text "null" after the concatenation above, so both
				// that and an empty string skip the image load.
				if (!"null".equals(logurl) && !"".equals(logurl)) {
					application.uilImageMemory(logurl, vHolder.image);
				}
				// Height fills the gallery while the width is fixed to BaseApplication.modleWid.
				Gallery.LayoutParams paramas = new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT);
				paramas.width = BaseApplication.modleWid;
				convertView.setLayoutParams(paramas);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView image;
			TextView tv_name;
			@SuppressWarnings("unused")
			TextView tv_content;
		}
	}
}
