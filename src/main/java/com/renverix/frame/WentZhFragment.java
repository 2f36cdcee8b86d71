/*
 * Shows a pull-to-refresh expandable list in which each group is an item fetched page by page from
 * Contents.WENZHENG_URL and its children are the replies fetched per item from
 * Contents.WENZHENG_REQUSE. On the first view creation, initData shows the page saved by SaveCache
 * and requests replies for it, or fetches page 1 when nothing is cached. MyResult then applies
 * each page to WenZhBeanList and starts one reply request per new row, and each reply callback
 * stores its list in mMapWuese under the item id. The isLoading flag is set when a list request
 * starts and is cleared by the reply callbacks for the current last row, by an empty page, or by
 * the list callback's catchIOException; pull-down and reaching the last row check it before
 * starting a new load.
 */
package com.renverix.frame;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renverix.activity.BaseApplication;
import com.renverix.activity.MainActivity;
import com.renverix.activity.TallWenZhActivity;
import com.renverix.bean.WenZhBean;
import com.renverix.tooler.Contents;
import com.renverix.tooler.DemoAsync;
import com.renverix.tooler.HttpUtil;
import com.renverix.tooler.SaveCache;
import com.renverix.wenchang.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The onItemClick method has an empty body, so that interface adds no behavior; onGroupExpand
 * keeps at most one group open.
 */
public class WentZhFragment extends Fragment implements AdapterView.OnItemClickListener,ExpandableListView.OnGroupExpandListener {

	private PullToRefreshExpandableListView mExpandListView;
	/**
	 * Set before each list request; pull-down and the last-row listener only show a toast while it
	 * is true.
	 */
	private boolean isLoading;																// 加载状态，是否在刷新数据
	/**
	 * Page number sent with the next list request; page 1 replaces the list and rewrites the
	 * cache, while larger values append.
	 */
	private int mPageNo = 1;																// 当前页码
	/**
	 * Inflated once and kept across view destruction, so the list and its data survive;
	 * onDestroyView detaches it from its old parent for reuse.
	 */
	private View layout;
	private MyAdapter myAdapter;
	/**
	 * Checked by the reply callback for the last row: while true, a single page-1 reload is
	 * scheduled and the flag is cleared. initData sets it in both the cached and the uncached
	 * branch.
	 */
	private boolean isFirstReloadPending;																	//第一次加载数据的判断
	/**
	 * Keyed by the id string passed to getWenZhQuese; a row with no entry shows zero children.
	 */
	HashMap<String, ArrayList<Quese>> mMapWuese = new HashMap<String, ArrayList<Quese>>();	// 问题和回答
	private ArrayList<WenZhBean> WenZhBeanList = new ArrayList<WenZhBean>(); 
	private BaseApplication base;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Builds the UI and loads data only on the first call; later calls return the same view
		// with its current state.
		if (layout == null) {
			layout = inflater.inflate(R.layout.lay_wenz, null);
			initUI(layout);
			initData();
		}
		return layout;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removes the kept view from its old container, so the next onCreateView can return it
		// without it already having a parent.
		if(layout != null){
			((ViewGroup)layout.getParent()).removeView(layout);
		}
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		mPageNo = 1;
		base = (BaseApplication) getActivity().getApplication();
		// Reads the list saved by the last page-1 response; a null or empty result takes the else
		// branch, which starts a network load.
		WenZhBeanList = SaveCache.getListFile(getActivity(), WenZhBeanList, "WenZhBeanList");
		if(WenZhBeanList != null && WenZhBeanList.size() > 0){
			myAdapter.notifyDataSetChanged();
			mMapWuese.clear();
			isFirstReloadPending = true;
			// mMapWuese was cleared just above, so the loop starts at 0 and requests replies for
			// every cached row.
			for (int i = mMapWuese.size(); i < WenZhBeanList.size(); i++) {
				getWenZhQuese(WenZhBeanList.get(i).getId()+"");
			}
		}else{
			isFirstReloadPending = true;
			// Replaces a possibly null cache result, so that the later adapter calls and addAll
			// have a list to work on.
			WenZhBeanList = new ArrayList<WenZhBean>(); 
			getWenZhList();
		}
	}
	
	/**
	 * 碎片——重建————重新显示标签
	 */
	@Override
	public void onResume() {
		super.onResume();
		myAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 获取问正的数据列表
	 */
	private void getWenZhList() {
		isLoading = true;
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("search_EQ_areaNo", Contents.AREA_NO);
		paramMap.put("page", mPageNo+"");
		paramMap.put("pagesize", Contents.PAGESIZE + "");
		paramMap.put("sortname", "id");
		paramMap.put("sortorder", "desc");
		paramMap.put("search_GT_status", "1");
		// A new MyResult per call captures the current mPageNo, so its response is applied as the
		// page it asked for even if mPageNo changes meanwhile.
		DemoAsync asyn = new DemoAsync(getActivity(),Contents.WENZHENG_URL, paramMap, new MyResult());
		asyn.execute();
	}
	/**
	 * 获取问正的详情
	 * @param adviceId
	 */
	private void getWenZhQuese(final String adviceId) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("search_EQ_areaNo", Contents.AREA_NO);
		paramMap.put("adviceId", adviceId+"");
		DemoAsync asyn = new DemoAsync(getActivity(), Contents.WENZHENG_REQUSE, paramMap,
				new DemoAsync.Result() {

					// Each request has its own list, which becomes the map value for that item.
					ArrayList<Quese> mQueseList = new ArrayList<Quese>();

					@Override
					public boolean setResult(String result) {
						try {
							JSONObject json = new JSONObject(result);
							boolean isSucees = json.getBoolean("result");
							if (isSucees) {
								JSONArray JosnArray = json.getJSONArray("data");
								mQueseList.clear();
								for (int i = 0; i < JosnArray.length(); i++) {
									JSONObject jsons = JosnArray.getJSONObject(i);
									String content = jsons.getString("content");
									String replyTime = jsons.getString("replyTime");
									mQueseList.add(new Quese(content, replyTime));
								}
								// Stored under adviceId, the same key that the adapter looks up
								// from the row id.
								mMapWuese.put(adviceId, mQueseList);
								return true;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return false;
					}

					@Override
					public void setView() {
						// Only the reply for the current last row ends loading and redraws;
						// replies for other rows are stored and appear on a later redraw. The
						// requests run in parallel, so this reply need not be the last to arrive.
						if(!WenZhBeanList.isEmpty() && adviceId.equals(WenZhBeanList.get(WenZhBeanList.size()-1).getId())){
							isLoading = false;
							myAdapter.notifyDataSetChanged();
							if(isFirstReloadPending){
								isFirstReloadPending = false;
								Handler mHandler = new Handler();
								// The one-time page-1 reload runs one second after the last row's
								// reply.
								mHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										isLoading = true;
										mPageNo = 1;
										getWenZhList();
									}
								}, 1000);
							}
						}
					}

					@Override
					public void catchIOException() {
						// A failed reply for the last row still ends loading, so the list can be
						// refreshed again; the one-time reload is not scheduled on this path.
						if(!WenZhBeanList.isEmpty() && adviceId.equals(WenZhBeanList.get(WenZhBeanList.size()-1).getId())){
							isLoading = false;
							myAdapter.notifyDataSetChanged();
						}
					}

				});
		asyn.execute();
	}
	
	/**
	 * 主页面的控件初始化
	 * 
	 * @param view
	 *            主页面的容器
	 */
	private void initUI(View view) {
		view.findViewById(R.id.top).setVisibility(View.GONE);
		Button toTall = (Button) view.findViewById(R.id.toTall);
		// 进入到问政申报的页面
		toTall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String userName = ((BaseApplication)getActivity().getApplication()).getUserName();
				// The literal "USERNAME" as the user name opens MainActivity's login dialog
				// instead of TallWenZhActivity.
				if("USERNAME".equals(userName)){
					MainActivity.mLogsDialog.show();
				}else{
					startActivity(new Intent(getActivity(), TallWenZhActivity.class));
				}
			}
		});
		mExpandListView = (PullToRefreshExpandableListView) view.findViewById(R.id.expandableListView);
		myAdapter = new MyAdapter();
		
		mExpandListView.setAdapter2(myAdapter);
		// Mode BOTH lets pulls from either end reach MyOnRefreshListener; only pull-down reloads,
		// and further pages load through the last-item listener.
		mExpandListView.setMode(PullToRefreshBase.Mode.BOTH);
		PullToRefreshBase.OnRefreshListener<ExpandableListView> listener = new MyOnRefreshListener();
		mExpandListView.setOnRefreshListener(listener);
		mExpandListView.setOnGroupExpandListener(this);
		mExpandListView.setGroupIndicator();
		
		/**
		 * 滑动到最后一条
		 */
		mExpandListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			/**
			 * 滑动到最后一条的回调 刷新数据
			 */
			@Override
			public void onLastItemVisible() {
				if (isLoading) {
					Toast.makeText(getActivity(), "正在刷新数据，请稍等。", Toast.LENGTH_LONG).show();
				} else {
					int position = WenZhBeanList.size()-1;
					// Example with a page size of 10: 20 rows gives 20 % 10 == 0, so mPageNo
					// increments and the next page loads; 15 rows gives 14 % 10 == 4 and 15 % 10
					// == 5, so nothing loads; an empty list passes because 0 % 10 == 0.
					if(position%Contents.PAGESIZE == 0 || WenZhBeanList.size()%Contents.PAGESIZE == 0){
						mPageNo++;
						getWenZhList();
					}
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	
	/**
	 * 展开一组时收起其他组
	 * @param groupPosition
	 */
	@Override
	public void onGroupExpand(int groupPosition) {
		// Collapses every group except the one just expanded.
		int groupCount = mExpandListView.getExpandableListAdapter().getGroupCount();
		for (int i = 0; i < groupCount; i++) {
			if (groupPosition != i) {
				mExpandListView.collapseGroup(i);
			}
		}
	}
	
	/**
	 * 适配器的包装类
	 */
	class MyAdapter extends BaseExpandableListAdapter{

		@Override
		public int getGroupCount() {
			return (WenZhBeanList != null) ? WenZhBeanList.size() : 0;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Looks up replies by the row's id; a row whose replies have not arrived reports zero
			// children.
			return (mMapWuese.get(WenZhBeanList.get(groupPosition).getId()) != null) ? mMapWuese.get(WenZhBeanList.get(groupPosition).getId()).size() : 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			// The views read WenZhBeanList and mMapWuese by position, so no group or child object
			// is returned.
			return null;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are positions and are reported as stable.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
			MyGroupHoldView holder = null;
			// Inflates the layout and builds the holder only for a new view; a recycled view
			// reuses the holder in its tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.list_item_politics, null);
				holder = new MyGroupHoldView();
				holder.tv_question = (TextView) convertView.findViewById(R.id.question1);
				holder.tv_content = (TextView) convertView.findViewById(R.id.content);
				holder.tv_time = (TextView) convertView.findViewById(R.id.time);
				holder.parentImageViw = (ImageView) convertView.findViewById(R.id.parentImageViw);
				convertView.setTag(holder);
			} else {
				holder = (MyGroupHoldView) convertView.getTag();
			}
			holder.tv_question.setText("" + WenZhBeanList.get(groupPosition).getTitle());
			holder.tv_content.setText("" + WenZhBeanList.get(groupPosition).getContent());
			holder.tv_time.setText("" + WenZhBeanList.get(groupPosition).getAdviceTime());
			//设置父条目右边的 图片加载情况
			if(this.getChildrenCount(groupPosition) == 0){
				holder.parentImageViw.setBackgroundResource(R.drawable.zn_up);
			}else{
				holder.parentImageViw.setBackgroundResource(R.drawable.zn_down);
			}
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
			childHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.lay_tallchile, null);
				holder = new childHolder();
				holder.question2 = (TextView) convertView.findViewById(R.id.question2);
				holder.time2 = (TextView) convertView.findViewById(R.id.time2);
				convertView.setTag(holder);
			} else {
				holder = (childHolder) convertView.getTag();
			}
			ArrayList<Quese> ArrayQuese = mMapWuese.get(WenZhBeanList.get(groupPosition).getId());
			if(ArrayQuese != null){
				holder.question2.setText("" + ArrayQuese.get(childPosition).content);
				holder.time2.setText("" + ArrayQuese.get(childPosition).replyTime);
			}
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		class MyGroupHoldView {
			TextView tv_question, tv_content, tv_time, tv_zl;
			ImageView parentImageViw;
		}

		class childHolder {
			TextView question2, time2;
		}
		
	}
	
	/**
	 * 头拉刷新的回调
	 */
	private class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener<ExpandableListView> {
		/**
		 * 下拉刷新的回调
		 * 
		 */
		@Override
		public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
			// Without a network connection, the refresh indicator closes at once and nothing is
			// requested.
			boolean networkAvailable = HttpUtil.isNetworkAvailable(getActivity());
			if (!networkAvailable) {
				mExpandListView.onRefreshComplete();
			} else {
				// After 300 ms the indicator closes; isHeadViewShowing tells pull-down, which
				// reloads page 1 unless a load is running, apart from pull-up, which only logs.
				mExpandListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						mExpandListView.onRefreshComplete();
						if (mExpandListView.isHeadViewShowing()) {
							Log.e("Tg", "---------下拉-------");
							// 业务处理：isLoading 默认进入页面为false
							if (isLoading) {
								Toast.makeText(getActivity(), "正在刷新数据，请稍等。", Toast.LENGTH_LONG).show();
							} else {
								mPageNo = 1;
								getWenZhList();
							}
						} else {
							Log.e("Tg", "---------上拉-------");
						}
					}
				}, 300);
			}
		}
	}
	
	/**
	 * 获取问政列表的回调
	 */
	class MyResult implements DemoAsync.Result{
		// Each request has its own rows and the page it asked for, so two replies never mix.
		private ArrayList<WenZhBean> WenZhBeanList_cash = new ArrayList<WenZhBean>();
		/**
		 * Shadows the outer mPageNo, so every use inside this class refers to the copy captured
		 * when getWenZhList created it.
		 */
		private int mPageNo = WentZhFragment.this.mPageNo;
		@Override
		public boolean setResult(String result) {
			Log.e("Tg", "问政："+result);
			try {
				JSONObject json = new JSONObject(result);
				boolean isSucees = json.getBoolean("result");
				if(isSucees){
					JSONArray JosnArray = json.getJSONArray("Rows");
					// Empties the buffer so that it holds only this response's rows.
					WenZhBeanList_cash.clear();
					for (int i = 0; i < JosnArray.length(); i++) {
						JSONObject js = JosnArray.getJSONObject(i);
						String id = js.getString("id");
						String adviceDept = js.getString("adviceDept");
						String appUser = js.getString("appUser");
						String title = js.getString("title");
						String content = js.getString("content");
						String type = js.getString("type");
						String userName = js.getString("userName");
						String userPhone = js.getString("userPhone");
						String adviceTime = js.getString("adviceTime");
						String areaNo = js.getString("areaNo");
						String status = js.getString("status");
						WenZhBean being = new WenZhBean(id, adviceDept, appUser, title, content, type, userName, userPhone, adviceTime, areaNo, status);
						WenZhBeanList_cash.add(being);
					}
					// Only page 1 is cached, so the cache holds the first page, which initData
					// shows on the next start.
					if(mPageNo == 1){
						SaveCache.saveListFile(getActivity(), WenZhBeanList_cash, "WenZhBeanList");
					}
					return true;
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return false;
		}
		@Override
		public void setView() {
			// Page 1 replaces the list and drops every stored reply; other pages append.
			if(mPageNo == 1){
				WenZhBeanList.clear();
				mMapWuese.clear();
			}
			WenZhBeanList.addAll(WenZhBeanList_cash);
			// Replies are requested for the rows this page added; with no rows no reply ends
			// the loading state, so it ends here.
			for (int i = WenZhBeanList.size() - WenZhBeanList_cash.size(); i < WenZhBeanList.size(); i++) {
				getWenZhQuese(WenZhBeanList.get(i).getId()+"");
			}
			if (WenZhBeanList_cash.isEmpty()) {
				isLoading = false;
				myAdapter.notifyDataSetChanged();
			}
		}
		@Override
		public void catchIOException() {
			// Ends loading so that later pulls and scrolls can retry; the toast text is the same
			// for every failure.
			isLoading = false;
			Toast.makeText(getActivity(), "用户未登录!", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * 问题实体类(包括：问题、时间)
	 */
	public class Quese implements Serializable{
		private static final long serialVersionUID = 1L;
		/**
		 * Read directly by getChildView: content is the reply text and replyTime its time, as
		 * received.
		 */
		String content;
		String replyTime;
		public Quese(String content, String replyTime) {
			super();
			this.content = content;
			this.replyTime = replyTime;
		}
		
	}
}
