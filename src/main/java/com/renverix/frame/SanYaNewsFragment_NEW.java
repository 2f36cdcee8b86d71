/*
 * Shows one news column as a pull-to-refresh list, with a header that holds a carousel child
 * fragment and a row of indicator dots. `initData` first shows the lists cached under the column
 * id, then `getNewsList` fetches pages of 18 through `DemoAsync`. `setResult` parses each reply
 * into buffers: on page 1 up to three items go to the carousel and the rest to the list, and both
 * are cached. `setView` then merges the buffers into the shown lists. The shared `isLoading` flag
 * and `mPageNo` counter keep end-of-list, pull-down and pull-up requests from overlapping and
 * track which page to ask for next.
 */
package com.renverix.frame;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renverix.activity.BaseApplication;
import com.renverix.activity.ImageListActivity;
import com.renverix.activity.MainActivity;
import com.renverix.activity.NewsMessagesActivity;
import com.renverix.bean.CarouselBean;
import com.renverix.bean.NewsListBean;
import com.renverix.tooler.Contents;
import com.renverix.tooler.DemoAsync;
import com.renverix.tooler.HttpUtil;
import com.renverix.tooler.SaveCache;
import com.renverix.wenchang.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the item click listener itself, so taps on list rows come to `onItemClick`, which
 * opens the tapped item's detail screen.
 */
@SuppressLint("NewApi")
public class SanYaNewsFragment_NEW extends BaseFragment implements
		AdapterView.OnItemClickListener {
	/**
	 * Android recreates fragments through this public no-argument constructor; the column then
	 * comes back from the arguments read in `onCreate`.
	 */
	public SanYaNewsFragment_NEW() {
	}

	/**
	 * The fields are also set directly, so they hold the column even before `onCreate` runs.
	 */
	public SanYaNewsFragment_NEW(String name, String colId, String layoutNo) {
		this.name = name;
		this.colId = colId;
		this.layoutNo = layoutNo;
		// Kept in the arguments too, so a fragment the system recreates shows the same column.
		Bundle args = new Bundle();
		args.putString("name", name);
		args.putString("colId", colId);
		args.putString("layoutNo", layoutNo);
		setArguments(args);
	}

	/**
	 * Inflated once and kept, so a recreated view reuses the same list, adapter and loaded rows
	 * instead of fetching again.
	 */
	private View layout;
	/** 新闻类别名称 */
	public String name;
	/** 布局编号 */
	public String layoutNo;
	/** 栏目编号(上层传入) */
	public String colId;
	/**
	 * Rows the adapter shows. Page-1 loads replace them, later pages append.
	 */
	public ArrayList<NewsListBean> newsList = new ArrayList<NewsListBean>();
	/**
	 * Items of the latest reply, parsed in `setResult` and waiting for `setView` to add them to
	 * `newsList`.
	 */
	private ArrayList<NewsListBean> newsList_new = new ArrayList<NewsListBean>();
	/**
	 * Carousel items, at most three; `getCarousel` draws one dot per entry.
	 */
	public ArrayList<NewsListBean> newsList_cash = new ArrayList<NewsListBean>();
	/**
	 * Carousel items from the latest page-1 reply, copied into `newsList_cash` by `setView`.
	 */
	private ArrayList<NewsListBean> newsList_cashnew = new ArrayList<NewsListBean>();
	/**
	 * Scratch list: holds what is read from the cache in `initData` and the items parsed from each
	 * reply.
	 */
	public ArrayList<NewsListBean> newsList_temp = new ArrayList<NewsListBean>();
	private LinearLayout gallery_point_linear;
	/**
	 * Static, so one list is shared by every instance of this fragment.
	 */
	public static ArrayList<CarouselBean> mCarouselList = new ArrayList<CarouselBean>();
	private PullToRefreshListView mListView;
	private MyAdapter myAdapter;
	/** 轮播站点 */
	private SanyaNewsFragment sanyaNewsFragment;

	/** 当前page */
	private int mPageNo = 1;

	/** 是否正在刷新 */
	private boolean isLoading;
	Handler mHandler = new Handler();

	private BaseApplication application;
	private int IDNUM = 100;
	/** 上一个选中位置 */
	private int positon = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			name = getArguments().getString("name");
			colId = getArguments().getString("colId");
			layoutNo = getArguments().getString("layoutNo");
		}
	}

	/**
	 * Builds the view and starts loading only the first time; later calls return the kept view
	 * with its data.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (layout == null) {
			layout = inflater.inflate(R.layout.lay_first, container, false);
			application = (BaseApplication) getActivity().getApplication();
			initUi(layout);
			initData();
		}

		return layout;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The kept view must leave its old parent here, or returning it from `onCreateView` into a
		// new container would fail because it still has a parent.
		if (layout != null) {
			ViewGroup vg = (ViewGroup) layout.getParent();
			vg.removeView(layout);
		}
	}

	/**
	 * Wires the list: header, adapter, click listener, pull in both directions, and paging when
	 * the last row becomes visible.
	 */
	private void initUi(View layout) {
		mListView = (PullToRefreshListView) layout
				.findViewById(R.id.listView1);

		// The header is added before the adapter is set, which older Android list views require.
		addHeader();
		myAdapter = new MyAdapter();
		mListView.setAdapter(myAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		PullToRefreshBase.OnRefreshListener<ListView> listener = new MyOnRefreshListener();
		mListView.setOnRefreshListener(listener);

		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				if (isLoading) {
					Toast.makeText(getActivity(), "数据正在刷新中，请稍等!",
							Toast.LENGTH_LONG).show();
				} else {
					int size = newsList.size();
					Log.e("Tg", "已经到达最尾，size：" + size + ",mPageNo:" + mPageNo);
					// Pages of 18 follow on from the first, whose first 3 went to the carousel, so
					// this pages on only while the list plus those 3 is a multiple of 18, and a
					// short last page stops further requests.
					if ((size + 3) % 18 == 0) {
						mPageNo++;
						getNewsList(colId + "", mPageNo, 18);
					}
				}

			}
		});

	}

	/**
	 * Inflates the carousel header and sizes its fragment frame to a 600:340 ratio of `modleWid`.
	 * For example, a width of 720 gives a height of 720 * 340 / 600 = 408.
	 */
	private void addHeader() {
		View layoutHeader = getActivity().getLayoutInflater().inflate(
				R.layout.lay_first_top, null);
		gallery_point_linear = (LinearLayout) layoutHeader
				.findViewById(R.id.gallery_point_linear);

		View fm = layoutHeader.findViewById(R.id.fm);
		ViewGroup.LayoutParams lp = fm.getLayoutParams();
		lp.height = BaseApplication.modleWid * 340 / 600;
		fm.setLayoutParams(lp);

		mListView.addHeaderView(layoutHeader);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Only when both the list cache and the carousel cache are non-empty does it show them and
	 * refresh after a delay. Otherwise page 1 is fetched at once.
	 */
	private void initData() {
		// `getListFile` returns the list to use, so the field is reassigned rather than filled in
		// place.
		newsList_temp = SaveCache.getListFile(getActivity(), newsList_temp, colId + "_Newslist");
		if (newsList_temp != null && newsList_temp.size() > 0 ) {
			newsList.addAll(newsList_temp);
			myAdapter.notifyDataSetChanged();
			newsList_temp = SaveCache.getListFile(getActivity(), newsList_temp, colId + "_NewsList_Cash");
			if (newsList_temp != null && newsList_temp.size() > 0) {
				newsList_cash.addAll(newsList_temp);
				getCarousel();
				
				// Cached items are already on screen, so the refresh waits 1000 ms. `isLoading` is
				// set first so that end-of-list and pull requests only show the "please wait"
				// toast until `setView` or `catchIOException` clears it, or `getNewsList` finds no
				// network and clears it at once.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						isLoading = true;
						Log.e("", "SanYaNewsFragment_NEW-->isLoading:" + isLoading);
						mPageNo = 1;
						getNewsList(colId + "", mPageNo, 18);
					}
				}, 1000);
				
			}else{
				mPageNo = 1;
				newsList_temp = new ArrayList<NewsListBean>();
				getNewsList(colId + "", mPageNo, 18);
			}
		}else{
			mPageNo = 1;
			newsList_temp = new ArrayList<NewsListBean>();
			getNewsList(colId + "", mPageNo, 18);
		}
	}

	/**
	 * Requests one page for the column and hands the reply to three callbacks: `setResult` parses
	 * into buffers, `setView` shows them, and `catchIOException` resets the loading state.
	 */
	private void getNewsList(final String columnId, final int pageNo, final int pageSize) {
		if (HttpUtil.isNetworkAvailable(getActivity())) {
			// Set until the reply or failure comes, so reaching the end or pulling starts no second request.
			isLoading = true;
			String url = Contents.NEWSLIST_URL;
			Map<String, String> map = new HashMap<String, String>();
			map.put("areaNo", Contents.AREA_NO);
			map.put("colId", columnId + "");
			map.put("pageNo", pageNo + "");
			map.put("pageSize", pageSize + "");
			DemoAsync demoAsync = new DemoAsync(getActivity(), url, map, new DemoAsync.Result() {

				@Override
				public boolean setResult(String result) {
					// Returns true only when the reply is neither null nor "error" and its
					// "success" is true. `getString` and `getInt` throw when a key is missing, so
					// one incomplete item ends the parse with false.
					if (result != null && !result.equals("error")) {
						if (newsList_temp == null) {
							newsList_temp = new ArrayList<NewsListBean>();
						} else {
							newsList_temp.clear();
						}
						// Both buffers are emptied first, so a failed parse leaves nothing for
						// `setView` to add.
						newsList_new.clear();
						newsList_cashnew.clear();
						try {
							JSONObject js = new JSONObject(result);
							boolean success = js.getBoolean("success");
							if (success) {
								JSONArray arr = js.getJSONArray("data");
								for (int i = 0; i < arr.length(); i++) {
									JSONObject json = arr.getJSONObject(i);
									int id = json.getInt("id");
									String title = json.getString("title");
									String picture = json.getString("picture");
									String comments = json.getString("comments");
									String columns = json.getString("columns");
									String beginTime = json.getString("beginTime");
									String brief = json.getString("brief");
									String stickyStatus = json.getString("stickyStatus");
									String newsType = json.getString("newsType");
									// 多图集合
									ArrayList<String> picNewlist = new ArrayList<String>();
									// Items of type "2" carry several pictures; each "picture" in
									// "picNews" is kept in order for the three-picture row.
									if ("2".equals(newsType)) {
										JSONArray picNews = json.getJSONArray("picNews");
										for (int k = 0; k < picNews.length(); k++) {
											JSONObject picJson = picNews.getJSONObject(k);
											String ppicture = picJson.getString("picture");
											picNewlist.add(ppicture);
										}
									}
									NewsListBean newsBean = new NewsListBean(id,
											title, picture, brief, comments,
											columns, beginTime, stickyStatus,
											newsType, picNewlist);
									newsList_temp.add(newsBean);
								}
								if (pageNo == 1) {
									// the first three items feed the carousel
									int count = 0;
									if (newsList_temp.size() > 3) {
										count = 3;
									}else{
										count = newsList_temp.size();
									}
									for (int i = 0; i < count; i++) {
										// Moves the first `count` items, at most 3, to the
										// carousel buffer. With 18 fetched, 3 go to the carousel
										// and 15 to the list, so a full first page leaves
										// `newsList` at 15, which the `(size + 3) % 18` paging
										// check expects.
										newsList_cashnew.add(newsList_temp.remove(0));
									}
									newsList_new.addAll(newsList_temp);
									// Only page 1 is cached, under the same two keys `initData`
									// reads, so the next start shows this page straight away.
									SaveCache.saveListFile(getActivity(), newsList_cashnew, colId + "_NewsList_Cash");
									SaveCache.saveListFile(getActivity(), newsList_new, columnId + "_Newslist");
								}else{
									// Later pages go wholly to the list and are not cached.
									newsList_new.addAll(newsList_temp);
								}
								return true;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					return false;
				}

				// Called on a failed request; it clears the flag so the user can retry.
				@Override
				public void catchIOException() {
					isLoading = false;
					// Undoes the increment made before a later page's request, so the next scroll
					// asks for the same page again.
					if (pageNo > 1)
						mPageNo--;
				}

				// Called after a successful `setResult`; it ends loading before the list changes,
				// so the next scroll can page on.
				@Override
				public void setView() {
					isLoading = false;
					// Tests the field `mPageNo`, not the request's `pageNo`. A page-1 load
					// replaces both lists and refreshes the carousel; the next page asked for is
					// then page 2. Other loads only append.
					if (mPageNo == 1) {
						newsList.clear();
						newsList_cash.clear();
						newsList_cash.addAll(newsList_cashnew);
						getCarousel();
					}
					newsList.addAll(newsList_new);
					myAdapter.notifyDataSetChanged();
				}
			});
			demoAsync.execute();
		} else {
			// No request starts without a network: nothing is left loading, and the page is
			// asked for again next time.
			isLoading = false;
			if (pageNo > 1)
				mPageNo--;
		}
	}

	/**
	 * Compares two "yyyy-MM-dd HH:mm:ss" strings and returns 1 if the first is later, -1 if it is
	 * earlier, and 0 if they are equal. It also returns 0 when either string fails to parse, so a
	 * bad string reads as "equal".
	 */
	public static int compare_date(String DATE1, String DATE2) {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date dt1 = df.parse(DATE1);
			Date dt2 = df.parse(DATE2);
			if (dt1.getTime() > dt2.getTime()) {
				return 1;
			} else if (dt1.getTime() < dt2.getTime()) {
				return -1;
			} else {
				return 0;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return 0;
	}

	/**
	 * Redraws one dot per carousel item and puts a fresh `SanyaNewsFragment` into the header
	 * frame. With no items it leaves the old dots and child untouched.
	 */
	public void getCarousel() {

		if (newsList_cash == null || newsList_cash.size() == 0)
			return;

		gallery_point_linear.removeAllViews();
		for (int i = 0; i < newsList_cash.size(); i++) {
			if (getActivity() != null) {
				ImageView pointView = new ImageView(getActivity());
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				param.setMargins(0, 0, 5, 0);
				pointView.setLayoutParams(param);

				// With three items and `positon` 1, the second dot is blue and the other two are
				// white.
				if (i == positon) {
					pointView.setBackgroundResource(R.drawable.news_blue);
				} else
					pointView.setBackgroundResource(R.drawable.news_white);

				gallery_point_linear.addView(pointView);
			} else {

				// Leaves early when the fragment has no activity, so no child fragment is started;
				// dots added before this point stay.
				return;
			}
		}
		FragmentTransaction transaction = getChildFragmentManager()
				.beginTransaction();
		sanyaNewsFragment = new SanyaNewsFragment(this, name);
		transaction.replace(R.id.fm, sanyaNewsFragment, "SanyaNewsFragment");
		// Commits even after the state is saved, so a refresh that arrives late does not throw;
		// the change is lost if the state is later restored.
		transaction.commitAllowingStateLoss();

	}

	/**
	 * Moves the blue highlight from the old dot to dot `cur`. If either index has no dot, nothing
	 * changes and `positon` keeps its value.
	 */
	public void changePointView(int cur) {
		View view = gallery_point_linear.getChildAt(positon);
		View curView = gallery_point_linear.getChildAt(cur);
		if (view != null && curView != null) {
			ImageView pointView = (ImageView) view;
			ImageView curPointView = (ImageView) curView;
			pointView.setBackgroundResource(R.drawable.news_white);
			curPointView.setBackgroundResource(R.drawable.news_blue);
			positon = cur;
		}
	}

	/**
	 * Stops the carousel's scheduled executor when a carousel exists, then opens the tapped item.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (newsList_cash != null && newsList_cash.size() > 0) {
			if (sanyaNewsFragment.scheduledExecutorService != null)
				sanyaNewsFragment.scheduledExecutorService.shutdown();
		}
		// two header rows precede the news items
		if (position - 2 >= 0 && position - 2 < newsList.size()) {
			Intent intent = new Intent(getActivity(), NewsMessagesActivity.class);
			String newsId = newsList.get(position - 2).getId() + "";
			intent.putExtra("mNewId", newsId);
			intent.putExtra("mTitle", name);
			String newsType = newsList.get(position - 2).getNewsType();
			if (!TextUtils.isEmpty(newsType)) {
				// Multi-picture items open the image list activity instead, titled with the item's
				// title rather than the column name.
				if (newsType.equals("2")) {
					intent = new Intent(getActivity(), ImageListActivity.class);
					intent.putExtra("mNewId", newsId);
					intent.putExtra("mTitle",
							newsList.get(position - 2).getTitle());
				}
			}
			startActivity(intent);
			application.reportInfo(newsId, "004");
		}
	}

	/**
	 * Adapter over `newsList` with two row layouts: type 0 for a single picture with text, type 1
	 * for items of type "2" with up to three pictures.
	 */
	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return (newsList != null) ? newsList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		/**
		 * Gives the layout type for a row. With an empty list it returns 0 without indexing.
		 */
		@Override
		public int getItemViewType(int position) {
			if (newsList.size() == 0)
				return 0;

			return newsList.get(position).getNewsType()
					.equals("2") ? 1 : 0;
		}

		/**
		 * Inflates a row only when the list offers none to reuse. Since there are two view types,
		 * a reused view always has the same layout, so its stored holder fits.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				switch (type) {
				case 0:
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.main_listitem_twe, null);
					holder.tv_time = (TextView) convertView
							.findViewById(R.id.tv_time);
					holder.iv_picture = (ImageView) convertView
							.findViewById(R.id.iv_picture);
					holder.tv_title = (TextView) convertView
							.findViewById(R.id.tv_title);
					holder.tv_brief = (TextView) convertView
							.findViewById(R.id.tv_brief);
					holder.lin_img = (View) convertView
							.findViewById(R.id.lin_img);
					convertView.setTag(holder);
					break;
				case 1:
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.lay_mainimagelist, null);
					holder.tv_title = (TextView) convertView
							.findViewById(R.id.tv_title1);
					holder.iv_picture1 = (ImageView) convertView
							.findViewById(R.id.iv_picture1);
					holder.iv_picture2 = (ImageView) convertView
							.findViewById(R.id.iv_picture2);
					holder.iv_picture3 = (ImageView) convertView
							.findViewById(R.id.iv_picture3);
					holder.tv_zl = (TextView) convertView
							.findViewById(R.id.tv_zl);
					holder.lin_img = (View) convertView
							.findViewById(R.id.lin_img);
					holder.tv_time = (TextView) convertView
							.findViewById(R.id.tv_time);
					holder.lin1 = (View) convertView.findViewById(R.id.lin1);
					holder.lin2 = (View) convertView.findViewById(R.id.lin2);
					holder.lin3 = (View) convertView.findViewById(R.id.lin3);
					holder.time = (View) convertView.findViewById(R.id.time);
					break;

				default:
					break;
				}

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String endtime = sdf.format(new Date(System.currentTimeMillis()));
			String title = newsList.get(position).getTitle();
			holder.tv_title.setText(title);
			MainActivity.dateDiff(newsList.get(position)
					.getBeginTime(), endtime, "yyyy-MM-dd HH:mm:ss");
			switch (type) {
			case 0:
				String content = newsList.get(position).getBrief();
				// A missing brief or the literal text "null" shows as empty. The brief goes into
				// the `tv_time` view.
				if (!"null".equals(content) && content != null) {
					holder.tv_time.setText(content + "");
				} else {
					holder.tv_time.setText("");
				}

				// Scales the picture against a 640 x 1090 base: a width of 640 gives 180 and a
				// height of 1090 gives 130.
				param.width = BaseApplication.modleWid * 180 / 640;
				param.height = BaseApplication.modleHei * 130 / 1090;

				holder.iv_picture.setLayoutParams(param);
				if (!TextUtils.isEmpty(newsList.get(position).getPicture())
						&& !"null".equals(newsList.get(position).getPicture())) {
					holder.lin_img.setVisibility(View.VISIBLE);
					application
							.uilImage(newsList.get(position).getPicture(),
									holder.iv_picture);
				} else {
					holder.lin_img.setVisibility(View.GONE);
				}

				holder.tv_brief.setVisibility(View.GONE);
				break;
			case 1:
				holder.tv_zl.setVisibility(View.GONE);
				holder.time.setVisibility(View.GONE);
				ArrayList<String> picNewlist = newsList.get(position)
						.getPicNewlist();
				// A reused row still shows the pictures of the item before, so every slot is
				// emptied, and its pending load cancelled, before this item's pictures load.
				for (ImageView slot : new ImageView[] { holder.iv_picture1, holder.iv_picture2, holder.iv_picture3 }) {
					application.mApp_ImageLoader.cancelDisplayTask(slot);
					slot.setImageDrawable(null);
				}
				if (picNewlist != null) {
					// Loads as many pictures as the item has, up to three; slots beyond that stay
					// empty after the clearing above.
					if (picNewlist.size() == 1) {
						((BaseApplication) (getActivity().getApplication()))
								.uilImage(picNewlist.get(0), holder.iv_picture1);
					} else if (picNewlist.size() == 2) {
						((BaseApplication) (getActivity().getApplication()))
								.uilImage(picNewlist.get(0), holder.iv_picture1);
						((BaseApplication) (getActivity().getApplication()))
								.uilImage(picNewlist.get(1), holder.iv_picture2);
					} else if (picNewlist.size() > 2) {
						((BaseApplication) (getActivity().getApplication()))
								.uilImage(picNewlist.get(0), holder.iv_picture1);
						((BaseApplication) (getActivity().getApplication()))
								.uilImage(picNewlist.get(1), holder.iv_picture2);
						((BaseApplication) (getActivity().getApplication()))
								.uilImage(picNewlist.get(2), holder.iv_picture3);
					}
				}

				// Each picture takes a third of the width at a 165:120 ratio. With `modleWid` 720,
				// the height is (720 - 45) / 3 = 225, then 225 * 120 / 165 = 163 in integer math,
				// and the width is 240.
				param.height = (BaseApplication.modleWid - 45) / 3 * 120 / 165;
				param.width = BaseApplication.modleWid / 3;
				holder.iv_picture1.setLayoutParams(param);
				holder.iv_picture2.setLayoutParams(param);
				holder.iv_picture3.setLayoutParams(param);
				break;
			}
			return convertView;
		}

		/**
		 * Holds the views of one row; which fields are filled depends on the row type, so each
		 * branch of `getView` reads only its own.
		 */
		class ViewHolder {
			TextView tv_time;
			TextView tv_title;
			TextView tv_brief;
			ImageView iv_picture;
			ImageView iv_picture1;
			ImageView iv_picture2;
			ImageView iv_picture3;
			TextView tv_zl;
			View lin3;
			View lin2;
			View lin1;
			View time;
			View lin;
			View lin_img;
		}

	}

	public class ViewHolders {
		TextView tv_time;// 发布时间
		TextView tv_title;// 新闻标题
		ImageView iv_picture;// 新闻图片
	}

	/**
	 * Handles pulls at either end. It waits 300 ms, ends the refresh animation, then either
	 * reloads page 1 when the top header shows, or pages on by the same check as the end-of-list
	 * listener.
	 */
	private class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			if (mListView != null) {
				mListView.postDelayed(new Runnable() {

					@Override
					public void run() {
						// The animation ends before any request starts, so it never waits on the
						// network, even when only the "please wait" toast shows.
						mListView.onRefreshComplete();
						if (isLoading) {
							Toast.makeText(getActivity(), "数据正在刷新中，请稍等!",
									Toast.LENGTH_LONG).show();
						} else {
							if (mListView.isHeadViewShowing()) {
								mPageNo = 1;
								getNewsList(colId + "", mPageNo, 18);
							} else {
								int size = newsList.size();
								Log.e("Tg", "已经到达最尾，size：" + size + ",mPageNo:"
										+ mPageNo);
								if ((size + 3) % 18 == 0) {
									mPageNo++;
									getNewsList(colId + "", mPageNo, 18);
								}
							}
						}
					}
				}, 300);

			}
		}

	}

}
