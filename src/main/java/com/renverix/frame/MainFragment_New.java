/*
 * Shows one news column as a pull-to-refresh list, either as news items fetched page by page or,
 * when layoutNo is "9", as picture tiles for sub-columns fetched in a single request. On first
 * view a list cached by SaveCache is shown at once and page 1 is requested a second later; with no
 * cache, page 1 is requested straight away. getNewsList starts every request: setResult parses the
 * reply into newsList_cash or SecColumnlistRefresh_cash, and setView copies those into newsList or
 * SecColumnlistRefresh, which MyAdapter draws. The scroll listener, the pull listener and the
 * request callbacks share isLoading and mPageNo, so the listeners hold back while a request runs
 * and know which page was last asked for.
 */
package com.renverix.frame;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renverix.activity.BaseApplication;
import com.renverix.activity.ImageListActivity;
import com.renverix.activity.MainActivity;
import com.renverix.activity.NewsMessagesActivity;
import com.renverix.activity.ZhinanListActivity;
import com.renverix.bean.ColumnInfoBean;
import com.renverix.bean.NewsListBean;
import com.renverix.tooler.Contents;
import com.renverix.tooler.DemoAsync;
import com.renverix.tooler.SaveCache;
import com.renverix.wenchang.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "ResourceAsColor", "NewApi" })
public class MainFragment_New extends Fragment implements OnItemClickListener {
	private PullToRefreshListView mListView;
	// Page most recently requested for the news list: reset to 1 on reloads, raised before each
	// later page, and lowered again when that request fails.
	private int mPageNo = 1;
	public ArrayList<NewsListBean> newsList = new ArrayList<NewsListBean>();
	// Holds the latest parsed page until setView merges it into newsList, where page 1 replaces
	// the list and later pages are appended.
	public ArrayList<NewsListBean> newsList_cash = new ArrayList<NewsListBean>();

	Handler mHandler = new Handler();

	private View layout_my;
	private MyAdapter mAdapter;
	private BaseApplication application;
	public ArrayList<ColumnInfoBean> SecColumnlistRefresh = new ArrayList<ColumnInfoBean>();// 创建一个二级栏目的集合，layoutNo为9时使用
	// Holds the parsed sub-columns until setView swaps them into SecColumnlistRefresh as a whole.
	public ArrayList<ColumnInfoBean> SecColumnlistRefresh_cash = new ArrayList<ColumnInfoBean>();
	public String name;
	public String colId;
	private boolean isLoading;// 再次加载消息时，判断上次加载是否完毕
	private String layoutNo;// 判断是什么类型的listew
	private boolean istack;// 用来防止连续点击栏目两次的

	public MainFragment_New() {
	}

	// The third argument picks both the request and the row layouts; "9" switches the fragment to
	// sub-column mode.
	public MainFragment_New(String name, String colId, String layotNo) {
		this.name = name;
		this.colId = colId;
		this.layoutNo = layotNo;
		// Kept in the arguments too, so a fragment the system recreates shows the same column.
		Bundle args = new Bundle();
		args.putString("name", name);
		args.putString("colId", colId);
		args.putString("layoutNo", layotNo);
		setArguments(args);
	}

	// Sets only name and no arguments, so onCreate changes nothing for a fragment built this way.
	public MainFragment_New(String name) {
		this.name = name;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments win over the fields, so a fragment rebuilt through the empty constructor gets
		// its column, id and layout back.
		if (getArguments() != null) {
			name = getArguments().getString("name");
			colId = getArguments().getString("colId");
			layoutNo = getArguments().getString("layoutNo");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		application = (BaseApplication) getActivity().getApplication();
		// The shared progress dialog is dismissed each time a view is requested, whether or not
		// one is inflated.
		MainActivity.mProgressDialog.dismiss();
		// The inflated view is kept across view destruction, so coming back reuses it with its
		// rows and skips a second load; only the first call inflates and loads.
		if (layout_my == null) {
			layout_my = inflater.inflate(R.layout.lay_main_new, container,
					false);
			initUi(layout_my);
			initData(false);
		}
		return layout_my;
	}

	@Override
	public void onResume() {
		super.onResume();
		istack = false;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The kept view must leave its old container here, because a view that still has a parent
		// cannot be added again when onCreateView returns it.
		if (layout_my != null) {
			((ViewGroup) layout_my.getParent()).removeView(layout_my);
		}
	}

	/**
	 * 初始化控件
	 * 
	 * @param viewParent
	 */
	@SuppressLint("NewApi")
	private void initUi(final View viewParent) {

		mListView = (PullToRefreshListView) viewParent
				.findViewById(R.id.listView1);
		// BOTH lets a header pull reload page 1 and a footer pull ask for the next page, both
		// handled by MyOnRefreshListener.
		mListView.setMode(Mode.BOTH); // 下拉刷新上拉加载
		OnRefreshListener<ListView> listener = new MyOnRefreshListener();
		mListView.setOnRefreshListener(listener); // 设置监听事件
		mListView.setOnItemClickListener(this); // 设置条目点击事件
		mListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				if (isLoading) {
					Toast.makeText(getActivity(), "数据正在刷新中，请稍等!",
							Toast.LENGTH_LONG).show();
				} else {
					int size = newsList.size();
					// A full last page is the only sign that more may follow: with a page size of
					// 10, 20 items leave remainder 0 and page 3 is requested, while 15 items leave
					// 5 and nothing is sent. An empty list also passes this test.
					if (size % Contents.PAGESIZE == 0) {
						mPageNo++;
						getNewsList("" + colId, mPageNo, Contents.PAGESIZE);
					}
				}
			}
		});

		mAdapter = new MyAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	public void initData(boolean isRefresh) {
		// Ends any running pull animation and restarts paging from page 1.
		mListView.onRefreshComplete();
		mPageNo = 1;
		Log.e("Tg", "colId:"+colId);
		if ("9".equals(layoutNo)) {
			// The key must match the one setResult saves sub-columns under, or the cache is never
			// found.
			SecColumnlistRefresh = SaveCache.getListFile(getActivity(),
					SecColumnlistRefresh, "6_" + colId + "_Columnlist_Secound");
			// A null from the cache means nothing was stored, so page 1 is requested at once and
			// the delayed reload below is skipped.
			if (SecColumnlistRefresh == null){
				SecColumnlistRefresh = new ArrayList<ColumnInfoBean>();
				getNewsList("" + colId, 1, Contents.PAGESIZE);
				return;
			}
		} else {
			newsList = SaveCache.getListFile(getActivity(), newsList, colId
					+ "_Newslist");
			if (newsList == null){
				newsList = new ArrayList<NewsListBean>();
				getNewsList("" + colId, 1, Contents.PAGESIZE);
				return;
			}
		}
		// Cached rows are drawn now; one second later page 1 from the server replaces them.
		mAdapter.notifyDataSetChanged();
		mHandler.postDelayed(new Runnable() {
			public void run() {
				isLoading = true;
				Log.e("", "MainFragment-->isLoading:"+isLoading);
				mPageNo = 1;
				getNewsList("" + colId, 1, Contents.PAGESIZE);
			}
		}, 1000);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		// The flag blocks every tap after the first until onResume clears it, so a double tap
		// opens one activity.
		if (!istack) {
			istack = !istack;
			Intent intent = new Intent(getActivity(), NewsMessagesActivity.class);
			
			// Positions are one above the list indexes, so position 1 opens element 0.
			if ("9".equals(layoutNo)) {
				Intent intent2 = new Intent(getActivity(), ZhinanListActivity.class);
				intent2.putExtra("mNewId", SecColumnlistRefresh.get(position - 1)
						.getColId() + "");
				intent2.putExtra("mTitle", SecColumnlistRefresh
						.get(position - 1).getName());
				intent2.putExtra("LayoutNo", SecColumnlistRefresh
						.get(position - 1).getLayoutNo() + "");
				intent2.putExtra("topimage", SecColumnlistRefresh
						.get(position - 1).getPicture() + "");
				application.reportInfo(""+colId, "001");
				startActivity(intent2);
			} else if (position - 1 >= 0 && position - 1 < newsList.size()) {
				String newsId = newsList.get(position - 1).getId() + "";
				intent.putExtra("mNewId", newsId);
				intent.putExtra("mTitle", name);
				
				// Gallery items open ImageListActivity titled with the item's own title; other
				// items open NewsMessagesActivity titled with the column name.
				if (newsList.get(position - 1).getNewsType().equals("2")) {
					intent = new Intent(getActivity(), ImageListActivity.class);
					intent.putExtra("mNewId", newsId);
					intent.putExtra("mTitle",
							newsList.get(position - 1).getTitle());
				} 
				startActivity(intent);
				application.reportInfo(newsId, "004");
			}
		}
	}


	// Endpoint for the current mode, set anew by each getNewsList call.
	private String url;

	/**
	 * 获得当前栏目下新闻列表
	 */
	private void getNewsList(final String columnId, final int pageNo, int pageSize) {
		// Set until the reply or failure comes, so reaching the end or pulling starts no second request.
		isLoading = true;
		Map<String, String> map = new HashMap<String, String>();
		map.put("areaNo", Contents.AREA_NO);
		map.put("colId", columnId + "");
		// News mode pages against the news list URL; sub-column mode asks the column URL for all
		// sub-columns at once and resets mPageNo, as it has no pages.
		if (!"9".equals(layoutNo)) {
			map.put("pageNo", pageNo + "");
			map.put("pageSize", pageSize + "");
			url = Contents.NEWSLIST_URL;
		} else {
			mPageNo = 1;
			url = Contents.COLUMN_URL;
		}
		new DemoAsync(getActivity(), url, map, new DemoAsync.Result() {

			@Override
			public void setView() {
				// Cleared first so the listeners may start the next request.
				isLoading = false;
				if ("9".equals(layoutNo)) {
					SecColumnlistRefresh.clear();
					SecColumnlistRefresh.addAll(SecColumnlistRefresh_cash);
				} else {
					// Reads the field mPageNo, not the pageNo argument: page 1 replaces the rows,
					// later pages append, so a page 2 of 10 items grows 10 rows to 20.
					if (mPageNo == 1) {
						newsList.clear();
					}
					newsList.addAll(newsList_cash);
				}
				mListView.onRefreshComplete();
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public boolean setResult(String result) {
				try {
					JSONObject js = new JSONObject(result);
					// A reply without a true success flag, or any JSON error such as a missing key
					// in one item, returns false and ends parsing; items parsed before the error
					// stay in the cash list.
					if (js.getBoolean("success")) {
						JSONArray arr = js.getJSONArray("data");
						if ("9".equals(layoutNo)) {
							SecColumnlistRefresh_cash.clear();
							for (int i = 0; i < arr.length(); i++) {
								JSONObject json = arr.getJSONObject(i);	
								String picture = json.getString("picture");
								String areaNo = json.getString("areaNo");
								// These locals shadow the fragment's name, colId and layoutNo only
								// inside this loop.
								String name = json.getString("name");
								boolean isRoot = json.getBoolean("isRoot");
								String showNo = json.getString("showNo");
								String colId = json.getString("colId");
								String enCode = json.getString("enCode");
								String layoutNo = json.getString("layoutNo");
								SecColumnlistRefresh_cash.add(new ColumnInfoBean(picture, areaNo, name, isRoot,showNo,colId, enCode, layoutNo));
							}
							// The sub-column list is cached after every successful reply, empty or
							// not.
							SaveCache.saveListFile(getActivity(), SecColumnlistRefresh_cash, "6_"+columnId+"_Columnlist_Secound");
						}else{
							if (newsList_cash == null)
								newsList_cash = new ArrayList<NewsListBean>();
							newsList_cash.clear();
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
								ArrayList<String> picNewlist=new ArrayList<String>();
								JSONArray picNews;
								// Only gallery items read picNews; every other item keeps an empty
								// picture list.
								if ("2".equals(newsType)) {
									picNews = json.getJSONArray("picNews");
									for (int k = 0; k < picNews.length(); k++) {
										JSONObject picJson = picNews.getJSONObject(k);
										String ppicture = picJson.getString("picture");
										picNewlist.add(ppicture);
									}
								}
								NewsListBean newsBean = new NewsListBean(id, title, picture, brief, comments, columns, beginTime, 
										stickyStatus, newsType, picNewlist);
								newsList_cash.add(newsBean);
							}
							
							// Only a non-empty first page is cached, so later pages and empty
							// replies never replace the first page that initData shows from the
							// cache.
							if (pageNo == 1 && arr.length() > 0) {
								SaveCache.saveListFile(getActivity(), newsList_cash, columnId
										+ "_Newslist");
							}
						}
						
						return true;
					} else {
						return false;
					}
				} catch (JSONException e) {
					return false;
				}
			}

			@Override
			public void catchIOException() {
				isLoading = false;
				mListView.onRefreshComplete();
				// Undoes the page increment made before a later page's request, so the next scroll
				// asks for the same page again; 3 becomes 2, and the next attempt raises it back to 3.
				// A page-1 reload made no increment, so the counter stays at 1.
				if (pageNo > 1)
					mPageNo--;
			}

		}).execute();
	}

	// Reads newsList or SecColumnlistRefresh directly, chosen by layoutNo, so a list must be
	// filled before notifyDataSetChanged is called.
	public class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			if (layoutNo.equals("9")) {
				return SecColumnlistRefresh == null ? 0 : SecColumnlistRefresh.size();
			} else {
				return newsList == null ? 0 : newsList.size();
			}
		}

		@Override
		public Object getItem(int position) {
			// Rows read the lists by position, so no item object is handed out.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			ImageView iv_picture,	iv_picture1, iv_picture2, iv_picture3;
			TextView tv_title, tv_brief, tv_time;
			TextView tv_zl;
			View lin1, lin2, lin3, lin_img, time;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// getViewTypeCount declares four types, so the ListView hands back only a recycled
			// view of this same type and its holder has the fields this type needs.
			int type = getItemViewType(position);
			ViewHolder holder = null;
			// Built fresh on every call, so changing it for one row never resizes another.
			LayoutParams param = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			if (convertView == null) {
				holder = new ViewHolder();
				switch (type) {
				case 0:
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.lay_mainitem, null);
					holder.iv_picture = (ImageView) convertView
							.findViewById(R.id.iv_picture);
					holder.tv_title = (TextView) convertView
							.findViewById(R.id.tv_title);
					holder.tv_zl = (TextView) convertView.findViewById(R.id.tv_zl);
					holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
					break;
				case 1: // 大图类型
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.main_listitem, null);
					holder.iv_picture = (ImageView) convertView.findViewById(R.id.iv_picture);
					// Sized from modleWid: at 720 the picture is 612 wide and 324 high, with top
					// and bottom margins of (720 - 612 - 20) / 4 = 22.
					param.height = (int)(BaseApplication.modleWid*0.45);
					param.width = (int)(BaseApplication.modleWid*0.85);
					param.gravity=Gravity.CENTER_HORIZONTAL;
					param.topMargin=(BaseApplication.modleWid-param.width-20)/4;
					param.bottomMargin=(BaseApplication.modleWid-param.width-20)/4;
					holder.iv_picture.setLayoutParams(param);
					holder.iv_picture.setScaleType(ScaleType.CENTER_CROP);
					holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
					holder.tv_brief = (TextView) convertView.findViewById(R.id.tv_brief);
					holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
					holder.tv_zl = (TextView) convertView.findViewById(R.id.tv_zl);
					break;
				case 2: // 图集类型
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.lay_mainimagelist, null);
					holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title1);
					holder.iv_picture1 = (ImageView) convertView.findViewById(R.id.iv_picture1);
					holder.iv_picture2 = (ImageView) convertView.findViewById(R.id.iv_picture2);
					holder.iv_picture3 = (ImageView) convertView.findViewById(R.id.iv_picture3);
					holder.tv_zl = (TextView) convertView.findViewById(R.id.tv_zl);
					holder.lin_img = (View) convertView.findViewById(R.id.lin_img);
					holder.tv_time= (TextView) convertView.findViewById(R.id.tv_time);
					holder.lin1 = convertView.findViewById(R.id.lin1);
					holder.lin2 = convertView.findViewById(R.id.lin2);
					holder.lin3 = convertView.findViewById(R.id.lin3);
					holder.time = convertView.findViewById(R.id.time);
					break;
				case 3: // 专栏
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.lay_ztimg, null);
					holder.iv_picture = (ImageView) convertView
							.findViewById(R.id.iv_picture);
					break;
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (type == 3) {
				application.uilImage(SecColumnlistRefresh.get(position).getPicture(), holder.iv_picture);
				// Multiplying before dividing keeps the tile height exact in integers: modleWid
				// 720 gives 720 * 180 / 400 = 324.
				param.height = BaseApplication.modleWid*180/400;
				holder.iv_picture.setLayoutParams(param);
			} else {
				// 求时间差
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String endtime = sdf.format(new Date(System.currentTimeMillis()));
				
				// Every row type but 3 reads newsList.
				String title = newsList.get(position).getTitle();
				holder.tv_title.setText(title);
				// The elapsed time runs from the item's beginTime to now, both given in the same
				// pattern, and the result becomes the time text.
				String dateDiff = MainActivity.dateDiff(newsList.get(position).getBeginTime(), endtime, "yyyy-MM-dd HH:mm:ss");
				switch (type) {
				case 1:
					holder.tv_zl.setVisibility(View.GONE);
					holder.tv_time.setText(dateDiff+"");
					// The text "null" counts as no picture, just like an empty string, and hides
					// the image.
					if (!TextUtils.isEmpty(newsList.get(position).getPicture()) && !"null".equals(newsList.get(position).getPicture())) {
						holder.iv_picture.setVisibility(View.VISIBLE);
						application.uilImage(newsList.get(position).getPicture(), holder.iv_picture);
					} else {
						holder.iv_picture.setVisibility(View.GONE);
					}
					holder.tv_brief.setVisibility(View.GONE);
					break;
				case 0:
					// INVISIBLE keeps the space of tv_zl in this row, where other types remove it
					// with GONE.
					holder.tv_zl.setVisibility(View.INVISIBLE);
					holder.tv_time.setText(dateDiff+"");
					String url = newsList.get(position).getPicture();
					if (!TextUtils.isEmpty(url) && !"null".equals(url)) {
						holder.iv_picture.setVisibility(View.VISIBLE);
						application.uilImage(url, holder.iv_picture);
					} else {
						holder.iv_picture.setVisibility(View.GONE);
					}
					// Thumbnail scaled from the screen size: modleWid 720 gives 720 * 165 / 640 =
					// 185 wide, and modleHei 1280 gives 1280 * 120 / 1090 = 140 high.
					param.width = BaseApplication.modleWid*165/640;
					param.height = BaseApplication.modleHei*120/1090;
					holder.iv_picture.setLayoutParams(param);
					break;
				case 2:						
					holder.tv_zl.setVisibility(View.GONE);
					holder.time.setVisibility(View.GONE);
					ArrayList<String> picNewlist = newsList.get(position).getPicNewlist();
					// A reused row still shows the pictures of the item before, so every slot is
					// emptied, and its pending load cancelled, before this item's pictures load.
					for (ImageView slot : new ImageView[] { holder.iv_picture1, holder.iv_picture2, holder.iv_picture3 }) {
						application.mApp_ImageLoader.cancelDisplayTask(slot);
						slot.setImageDrawable(null);
					}
					if (picNewlist !=null) {
						// Fills one slot per picture up to three; further pictures are ignored and
						// unused slots stay cleared.
						if (picNewlist.size()==1) {
							((BaseApplication)getActivity()
									.getApplication()).uilImage(picNewlist.get(0), holder.iv_picture1);
						}else if (picNewlist.size()==2) {
							((BaseApplication)getActivity()
									.getApplication()).uilImage(picNewlist.get(0), holder.iv_picture1);
							((BaseApplication)getActivity()
									.getApplication()).uilImage(picNewlist.get(1), holder.iv_picture2);
						}else if (picNewlist.size()>2) {
							((BaseApplication)getActivity()
									.getApplication()).uilImage(picNewlist.get(0), holder.iv_picture1);
							((BaseApplication)getActivity()
									.getApplication()).uilImage(picNewlist.get(1), holder.iv_picture2);
							((BaseApplication)getActivity()
									.getApplication()).uilImage(picNewlist.get(2), holder.iv_picture3);
						}
					}
					// Dividing by 3 first truncates: modleWid 720 gives (720 - 45) / 3 = 225, then
					// 225 * 120 / 165 = 163 high, with a width of 240.
					param.height= (BaseApplication.modleWid-45)/3*120/165;
					param.width = BaseApplication.modleWid/3;
					holder.iv_picture1.setLayoutParams(param);
					holder.iv_picture2.setLayoutParams(param);
					holder.iv_picture3.setLayoutParams(param);
					break;
				}

			}
			return convertView;
		}

		@Override
		public int getItemViewType(int position) {
			// Sub-column mode wins; an empty newsList returns 0 before newsList.get is reached;
			// gallery items come next, then layoutNo "3" gives thumbnails and all other items the
			// big picture.
			if ("9".equals(layoutNo)) {
				return 3;
			}else if(newsList.size() == 0){
				return 0;
			}else if(newsList.get(position).getNewsType().equals("2")){
				return 2;
			}else if ("3".equals(layoutNo)) {
				return 0;
			}
			return 1;
		}

		@Override
		public int getViewTypeCount() {
			return 4;
		}
	}

	// 自定义的下拉刷新上拉加载监听事件类
	private class MyOnRefreshListener implements OnRefreshListener<ListView> {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// After 300 ms the pull animation ends whether or not a request follows.
			mListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mListView.onRefreshComplete();
					if (isLoading) {
						Toast.makeText(getActivity(), "数据正在刷新中，请稍等!",
								Toast.LENGTH_LONG).show();
					} else {
						// A header pull reloads page 1; a footer pull applies the same full-page
						// test as the last-item listener.
						if (mListView.isHeadViewShowing()) {
							mPageNo = 1;
							getNewsList("" + colId, 1, Contents.PAGESIZE);
						} else {
							int size = newsList.size();
							if (size % Contents.PAGESIZE == 0) {
								mPageNo++;
								getNewsList("" + colId, mPageNo, Contents.PAGESIZE);
							}
						}
					}
				}
			}, 300);
		}
	}
}
