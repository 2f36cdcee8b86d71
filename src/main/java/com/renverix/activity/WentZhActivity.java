/*
 * Shows a pull-to-refresh expandable list of advice posts, each post a group and its replies the
 * children. onCreate runs initUI first, which builds the views, the adapter and the listeners. It
 * then runs initData, which shows cached page 1 or requests it from the server. MyResult parses
 * each page and appends it to WenZhBeanList, then calls getWenZhQuese for each new row; those
 * callbacks fill mMapWuese and, when the last row's reply arrives, clear isLoading and refresh the
 * adapter. The adapter, listeners and callbacks all share WenZhBeanList, mMapWuese, mPageNo and
 * isLoading on the main thread.
 */
package com.renverix.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renverix.bean.WenZhBean;
import com.renverix.tooler.Contents;
import com.renverix.tooler.DemoAsync;
import com.renverix.tooler.HttpUtil;
import com.renverix.tooler.SaveCache;
import com.renverix.wenchang.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WentZhActivity extends BaseActivity implements
		OnItemClickListener, OnGroupExpandListener, OnClickListener {

	/**
	 * Login prompt, shown by the ask button when the application's user name equals the literal
	 * "USERNAME".
	 */
	private Dialog mLogsDialog;
	private PullToRefreshExpandableListView mExpandListView;

	private MyAdapter myAdapter;
	/**
	 * Page number sent to the server, starting at 1. The last-item listener raises it, pull-down
	 * and initData reset it to 1, and a failed page request lowers it again.
	 */
	private int mPageNo = 1;
	private View layout;
	/**
	 * Reply lists keyed by the advice row's id string. A missing key means no reply list is
	 * stored, and the adapter then shows no children. Its size also serves as the index of the
	 * first row whose replies still need requesting.
	 */
	HashMap<String, ArrayList<Quese>> mMapWuese = new HashMap<String, ArrayList<Quese>>();
	private BaseApplication base;
	private ArrayList<WenZhBean> WenZhBeanList = new ArrayList<WenZhBean>();
	/**
	 * Buffer for the rows of the latest page response: setResult fills it, and setView appends it
	 * to WenZhBeanList.
	 */
	private ArrayList<WenZhBean> WenZhBeanList_cash=new ArrayList<WenZhBean>();
	/**
	 * Stays true until the first round of reply requests finishes, which then schedules one
	 * delayed reload of page 1.
	 */
	private boolean isFirstReloadPending;
	/**
	 * Set while a page or its replies are in flight. Pull-down and reaching the last item show a
	 * toast instead of requesting while it is set.
	 */
	private boolean isLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_wenz);
		initUI();
		initData();
	}

	private void initData() {
		mPageNo = 1;
		base = (BaseApplication) getApplication();

		// The cached list is page 1 from an earlier visit, stored under the same key in MyResult.
		// If no cache exists or it is empty, the list comes from the server instead.
		WenZhBeanList = SaveCache.getListFile(this, WenZhBeanList, "WenZhBeanList");
		if (WenZhBeanList != null && WenZhBeanList.size() > 0) {
			// Draws the cached rows at once; each group has no children until its reply response
			// is stored.
			myAdapter.notifyDataSetChanged();
			// Clearing the map makes the loop below start at index 0, so replies are requested for
			// every cached row.
			mMapWuese.clear();
			isFirstReloadPending = true;
			// 获取问政回复
			for (int i = mMapWuese.size(); i < WenZhBeanList.size(); i++) {
				// 问政问题回复
				getWenZhQuese(WenZhBeanList.get(i).getId() + "");
			}
		} else {
			isFirstReloadPending = true;
			WenZhBeanList = new ArrayList<WenZhBean>();
			getWenZhList();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	
	}

	// 获取问政列表
	private void getWenZhList() {
		// Starts one page request that MyResult handles. Rows come sorted by id descending,
		// Contents.PAGESIZE per page, filtered by Contents.AREA_NO and isMyAdvice.
		isLoading = true;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("search_EQ_areaNo", Contents.AREA_NO);
		map.put("page", mPageNo + "");
		map.put("pagesize", Contents.PAGESIZE + "");
		map.put("sortname", "id");
		map.put("sortorder", "desc");
		map.put("isMyAdvice", "true");
		Log.e("Tg", "" + map.toString());
		new DemoAsync(this,
				Contents.WENZHENG_URL, // 列表
				map, new MyResult()).execute();
	}

	// 获取问政问题回复
	private void getWenZhQuese(final String adviceId) {
		// Each call builds its own callback, so adviceId and mQueseList belong to that single
		// request.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("search_EQ_areaNo", Contents.AREA_NO);
		map.put("adviceId", adviceId + "");
		new DemoAsync(this,
				Contents.WENZHENG_REQUSE, map,
				new DemoAsync.Result() {
					ArrayList<Quese> mQueseList = new ArrayList<Quese>();

					@Override
					public boolean setResult(String response) {
						Log.e("Tg", "回答:" + response);
						try {
							JSONObject json = new JSONObject(response);
							boolean result = json.getBoolean("result");
							if (result) {
								JSONArray data = json.getJSONArray("data");
								mQueseList.clear();
								for (int i = 0; i < data.length(); i++) {
									JSONObject jsons = data.getJSONObject(i);
									String content = jsons
											.getString("content");
									String replyTime = jsons
											.getString("replyTime");
									String hadView = jsons.getString("hadView");
									String id = jsons.getString("id");
									mQueseList.add(new Quese(content,
											replyTime, hadView, id));

								}

								// Stored only when result is true, so a failed parse leaves the
								// key absent. An empty data array stores an empty list.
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
						// Replies may arrive in any order, and loading counts as finished as soon
						// as the reply for the current last row returns, even if others are still
						// pending.
						Log.e("Tg",
								"最后一项：" + adviceId.equals(WenZhBeanList.get(
										WenZhBeanList.size() - 1).getId()));
						// 判断请求回复的是否是最后一个
						if (adviceId.equals(WenZhBeanList.get(
								WenZhBeanList.size() - 1).getId())) {
							// 刷新完成
							isLoading = false;
							myAdapter.notifyDataSetChanged();
							// isFirstReloadPending makes this happen once. After the first full round of replies,
							// isLoading is set and page 1 is fetched again 1000 ms later,
							// replacing the cached list with server data.
							if (isFirstReloadPending) {
								isFirstReloadPending = false;
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {

										isLoading = true;
										Log.e("Tg", "isLoading:" + isLoading);
										mPageNo = 1;
										getWenZhList();
									}
								}, 1000);
							}
						}
					}

					@Override
					public void catchIOException() {
						// A failed reply request also ends loading, so the listeners accept new
						// requests again.
						isLoading = false;
					}
				}).execute();
	}

	private void initUI() {
		TextView titles = (TextView) findViewById(R.id.titles);
		titles.setText("我的问政");

		View bntset1 = findViewById(R.id.bntset1);
		bntset1.setBackgroundResource(R.drawable.tar_back_white);
		bntset1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		View search = findViewById(R.id.bntset);
		search.setVisibility(View.GONE);

		View dialoglog = getLayoutInflater().inflate(R.layout.lay_dialoglog,
				null);
		View quxiao = dialoglog.findViewById(R.id.bnt_quxiao);
		View quding = dialoglog.findViewById(R.id.bnt_quding);
		quxiao.setOnClickListener(this);
		quding.setOnClickListener(this);

		mLogsDialog = new Dialog(this, R.style.Dialog);
		mLogsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mLogsDialog.setContentView(dialoglog);

		Window dialogWindow = mLogsDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		WindowManager windowManager = getWindowManager();
		Display mDd = windowManager.getDefaultDisplay();
		// The dialog is 90% of the display width; for example, a 1080 px display gives (int)(1080
		// * 0.9) = 972 px.
		lp.width = (int) (mDd.getWidth() * 0.9);
		dialogWindow.setAttributes(lp);

		Button toTall = (Button) findViewById(R.id.toTall);
		toTall.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String username = ((BaseApplication) getApplication())
						.getUserName();
				if ("USERNAME".equals(username)) {
					mLogsDialog.show();
				} else {
					startActivity(new Intent(WentZhActivity.this,
							TallWenZhActivity.class));
				}
			}
		});

		mExpandListView = (PullToRefreshExpandableListView) findViewById(R.id.expandableListView);

		myAdapter = new MyAdapter();
		mExpandListView.setAdapter2(myAdapter);
		// The list can be pulled at both ends, but MyOnRefreshListener only reloads on a
		// pull-down. Further pages come from the last-item listener.
		mExpandListView.setMode(Mode.BOTH);

		OnRefreshListener<ExpandableListView> listener = new MyOnRefreshListener();
		mExpandListView.setOnRefreshListener(listener);
		mExpandListView.setOnGroupExpandListener(this);
		mExpandListView.setGroupIndicator();

		// 展开监听
		mExpandListView.setOnGroupExpandListener(new OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Delegates to the activity's onGroupExpand first so that every other group
				// collapses.
				WentZhActivity.this.onGroupExpand(groupPosition);
				Log.e("", "onGroupExpand:" + groupPosition);
				// Returns early when the expanded row has no stored replies.
				if (mMapWuese.get(WenZhBeanList.get(groupPosition).getId()) == null
						|| mMapWuese.get(
								WenZhBeanList.get(groupPosition).getId())
								.size() == 0) {
					return;
				}
				for (int i = 0; i < mMapWuese.get(
						WenZhBeanList.get(groupPosition).getId()).size(); i++) {
					// The loop stops after a single saveHadView call for the first reply whose
					// hadView is "0". The local hadView value is left as it was.
					if ("0".equals(mMapWuese.get(
							WenZhBeanList.get(groupPosition).getId()).get(i).hadView)) {
						saveHadView(mMapWuese.get(
								WenZhBeanList.get(groupPosition).getId()).get(i).id);
						return;
					}
				}
			}
		});

		// 到底部监听
		mExpandListView
				.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// While isLoading is set, the next page is not requested.
						if (isLoading) {
							Toast.makeText(WentZhActivity.this,
									"正在刷新数据，请稍等。", Toast.LENGTH_LONG).show();
						} else {
							// Requests page mPageNo + 1 only when the row count is a multiple of
							// PAGESIZE or one more than one. With a PAGESIZE of 10, for example,
							// 20 or 21 rows trigger a request and 15 rows do not.
							if ((WenZhBeanList.size() - 1) % Contents.PAGESIZE == 0 || WenZhBeanList.size() % Contents.PAGESIZE == 0) {
								mPageNo++;
								getWenZhList();
							}
						}
					}
				});
	}

	// 修改指定问政回复已查看
	private void saveHadView(String replyId) {
		// Reports one reply as viewed. The response is parsed, but neither the list nor mMapWuese
		// changes either way.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("replyId", replyId);
		Log.e("Tg", "保存回复查看:" + map.toString());
		new DemoAsync(this,
				Contents.WENZHENG_RESULTCHACK, map,
				new DemoAsync.Result() {
					@Override
					public boolean setResult(String response) {
						boolean result = false;
						try {
							JSONObject json = new JSONObject(response);
							result = json.getBoolean("result");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return result;
					}

					@Override
					public void setView() {

					}

					@Override
					public void catchIOException() {

					}
				}).execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onGroupExpand(int groupPosition) {
		// Collapses every other group, so at most one stays open.
		int count = mExpandListView.getExpandableListAdapter().getGroupCount();
		for (int i = 0; i < count; i++) {
			if (groupPosition != i) {
				mExpandListView.collapseGroup(i);
			}
		}
	}

	/** 返回 */
	public void toback(View v) {
		finish();
	}

	/** 登陆对话框 */
	@Override
	public void onClick(View v) {
		// Cancel only closes the login dialog; confirm closes it and opens LoginActivity.
		switch (v.getId()) {
		case R.id.bnt_quxiao:
			mLogsDialog.dismiss();
			break;
		case R.id.bnt_quding:
			mLogsDialog.dismiss();
			startActivity(new Intent(WentZhActivity.this, LoginActivity.class));
			break;
		}
	}

	// ------------ExpandableListView
	// 适配---------------------------------------------------------------------
	class MyAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			// A null list counts as no groups.
			return WenZhBeanList != null ? WenZhBeanList.size() : 0;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Rows with no stored reply list report zero children rather than failing.
			return mMapWuese.get(WenZhBeanList.get(groupPosition).getId()) != null ? mMapWuese
					.get(WenZhBeanList.get(groupPosition).getId()).size()
					: 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getGroupId(int groupPosition) {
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

		@SuppressLint("ResourceAsColor")
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			MyGroupHoldView holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(WentZhActivity.this).inflate(
						R.layout.lay_tousuitem, null);
				holder = new MyGroupHoldView();
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.tv_huifu = (TextView) convertView
						.findViewById(R.id.tv_huifu);
				holder.tv_huifu2 = (TextView) convertView
						.findViewById(R.id.tv_huifu2);
				convertView.setTag(holder);
			} else {
				holder = (MyGroupHoldView) convertView.getTag();
			}

			holder.tv_content.setText(WenZhBeanList.get(groupPosition)
					.getContent()
					+ "");
			holder.tv_time.setText(WenZhBeanList.get(groupPosition)
					.getAdviceTime() + "");

			// 有回复时显示
			if (mMapWuese.get(WenZhBeanList.get(groupPosition).getId()) != null
					&& mMapWuese.get(WenZhBeanList.get(groupPosition).getId())
							.size() > 0) {
				// tv_huifu2 shows when the row has at least one stored reply, and tv_huifu shows
				// otherwise.
				holder.tv_huifu2.setVisibility(View.VISIBLE);
				holder.tv_huifu.setVisibility(View.GONE);
			} else {
				holder.tv_huifu2.setVisibility(View.GONE);
				holder.tv_huifu.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			childHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(WentZhActivity.this).inflate(
						R.layout.lay_tallchile, null);
				holder = new childHolder();
				holder.question2 = (TextView) convertView
						.findViewById(R.id.question2);
				holder.time2 = (TextView) convertView.findViewById(R.id.time2);
				holder.lines = (View) convertView.findViewById(R.id.lines);
				holder.bomline = (View) convertView.findViewById(R.id.bomline);
				convertView.setTag(holder);
			} else {
				holder = (childHolder) convertView.getTag();
			}
			// A group with exactly one reply shows bomline, and any larger group shows lines.
			if (mMapWuese.get(WenZhBeanList.get(groupPosition).getId()).size() == 1) {
				holder.lines.setVisibility(View.GONE);
				holder.bomline.setVisibility(View.VISIBLE);
			} else {
				holder.bomline.setVisibility(View.GONE);
				holder.lines.setVisibility(View.VISIBLE);
			}

			// Children are read from mMapWuese by position, so they line up with the count from
			// getChildrenCount.
			holder.question2.setText(mMapWuese.get(
					WenZhBeanList.get(groupPosition).getId()).get(childPosition).content
					+ "");
			holder.time2.setText(mMapWuese.get(
					WenZhBeanList.get(groupPosition).getId()).get(childPosition).replyTime
					+ "");
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		class MyGroupHoldView {
			TextView tv_question;
			ImageView parentImageViw;
			TextView tv_content;
			TextView tv_zl;
			TextView tv_time;
			TextView tv_huifu;
			TextView tv_huifu2;
		}

		class childHolder {
			TextView question2;
			TextView time2;
			View lines;
			View bomline;
		}
	}

	/**
	 * Handles a page response. setResult fills WenZhBeanList_cash, and setView merges it into the
	 * list and starts the reply requests.
	 */
	class MyResult implements DemoAsync.Result {
		@Override
		public boolean setResult(String response) {
			Log.e("Tg", "问政：" + response);
				try {

					// A missing field in any row throws JSONException, so the whole page returns
					// false.
					JSONObject json = new JSONObject(response);
					boolean result = json.getBoolean("result");
					if (result) {
						JSONArray Rows = json.getJSONArray("Rows");
						WenZhBeanList_cash.clear();
						for (int i = 0; i < Rows.length(); i++) {
							JSONObject js = Rows.getJSONObject(i);
							String id = js.getString("id");
							String adviceDept = js.getString("adviceDept");
							String appUser = js.getString("appUser");
							String title = js.getString("title");
							String content = js.getString("content");
							String type = js.getString("type");
							String userName = js.getString("userName");
							String userPhone = js.getString("userPhone");
							String adviceTime = js
									.getString("adviceTime");
							String areaNo = js.getString("areaNo");
							String status = js.getString("status");
							WenZhBean wenZhBean = new WenZhBean(id,
									adviceDept, appUser, title, content, type,
									userName, userPhone, adviceTime, areaNo,
									status);
							WenZhBeanList_cash.add(wenZhBean);
						}
						// Only page 1 is written, under the same key that initData reads on the
						// next visit.
						if (mPageNo == 1) {
							SaveCache.saveListFile(WentZhActivity.this,
									WenZhBeanList_cash, "WenZhBeanList");
						}
						return true;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				return false;
		}

		@Override
		public void setView() {
			// Page 1 replaces the list and drops all stored replies; later pages append.
			if (mPageNo == 1) {
				WenZhBeanList.clear();
				mMapWuese.clear();
			}
			WenZhBeanList.addAll(WenZhBeanList_cash);
			// Starting at mMapWuese.size() asks only for rows beyond those with stored replies.
			// For example, with 10 rows and 10 stored lists, appending page 2's 10 rows requests i
			// = 10 to 19.
			for (int i = mMapWuese.size(); i < WenZhBeanList.size(); i++) {
				Log.e("Tg", "for:" + i);
				getWenZhQuese(WenZhBeanList.get(i).getId() + "");
			}
			// with no new rows no reply is asked for, so nothing else clears the flag
			if (WenZhBeanList_cash.isEmpty()) isLoading = false;
		}

		@Override
		public void catchIOException() {
			isLoading = false;
			// the page that failed is asked for again by the next load
			mPageNo--;
		}
	}

	/** 下拉上拉刷新 */
	private class MyOnRefreshListener implements
			OnRefreshListener<ExpandableListView> {
		@Override
		public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
			// Without a network, the refresh spinner closes right away and nothing is requested.
			if (!HttpUtil.isNetworkAvailable(WentZhActivity.this)) {
				mExpandListView.onRefreshComplete();
			} else {
				// After 300 ms the spinner closes, and the header check tells a pull-down from a
				// pull-up.
				mExpandListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						mExpandListView.onRefreshComplete();
						if (mExpandListView.isHeadViewShowing()) {
							// 下拉
							Log.e("Tg", "---------下拉-------");
							if (isLoading) {
								Toast.makeText(WentZhActivity.this,
										"正在刷新数据，请稍等。", Toast.LENGTH_LONG)
										.show();
							} else {
								mPageNo = 1;
								getWenZhList();
							}
						} else {
							// 上拉
							Log.e("Tg", "---------上拉-------");
						}

					}
				}, 300);
			}
		}
	}

	/**
	 * One reply shown as a child row. onGroupExpand treats hadView "0" as not yet viewed, and the
	 * two-argument constructor leaves hadView and id null.
	 */
	public class Quese implements Serializable {
		private static final long serialVersionUID = 1L;
		String content;
		String replyTime;
		public String hadView;
		public String id;

		public Quese(String content, String replyTime) {
			this.content = content;
			this.replyTime = replyTime;
		}

		public Quese(String content, String replyTime, String hadView, String id) {
			this.content = content;
			this.replyTime = replyTime;
			this.hadView = hadView;
			this.id = id;
		}
	}

}
