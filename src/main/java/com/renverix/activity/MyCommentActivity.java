/*
 * Shows the signed-in user's comments as a paged pull-to-refresh list and opens the commented news
 * item when a row is tapped. Every load goes through getComment, which posts the current page
 * number to the comment endpoint; parsed rows build up in mlist, and the adapter is then refilled
 * from mlist. A pull-down resets mPageNo to 1, which clears mlist, and reaching the last row bumps
 * mPageNo to append the next page. isLoading is set before each request and cleared in the
 * callbacks, so scrolling cannot start a second request while one is pending.
 */
package com.renverix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.renverix.tooler.Contents;
import com.renverix.tooler.DemoAsync;
import com.renverix.tooler.DemoAsync.Result;
import com.renverix.tooler.HttpUtil;
import com.renverix.wenchang.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的评论
 */
public class MyCommentActivity extends BaseActivity implements OnItemClickListener {
	private PullToRefreshListView mListView;
	private MyAdapter mAdapter;
	/**
	 * Holds every comment loaded so far across pages; the adapter is rebuilt from this list after
	 * each response, and row clicks index into it.
	 */
	ArrayList<myComment> mlist = new ArrayList<MyCommentActivity.myComment>();
	/**
	 * The 1-based page requested next.
	 */
	private int mPageNo = 1;
	/** 正在加载数据 */
	private boolean isLoading;
	private TextView tishi;
	/**
	 * An unused, never-assigned SimpleAdapter.
	 */
	private SimpleAdapter adapter;
	private String mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_mycomment);
		initUi();
		initData();
	}

	private void initUi() {
		((TextView) findViewById(R.id.titles)).setText("评论");
		View bntset1 = findViewById(R.id.bntset1);
		View bntset = findViewById(R.id.bntset);
		bntset1.setBackgroundResource(R.drawable.mess_back);
		bntset.setVisibility(View.GONE);
		bntset1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}

		});
		mListView = (PullToRefreshListView) findViewById(R.id.listView1);
		mAdapter = new MyAdapter(this);
		mListView.setAdapter(mAdapter);
		// BOTH enables pull-down and pull-up gestures, and the refresh listener tells them apart
		// by whether the header is showing.
		mListView.setMode(Mode.BOTH);
		OnRefreshListener<ListView> listener = new MyOnRefreshListener();
		mListView.setOnRefreshListener(listener);
		// 上拉刷新时的操作
		mListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// A count that is a multiple of the page size means the last page came back full,
				// so another may exist. If the page size were 10, 20 rows loads page 3, while 17
				// rows only ends the refresh animation.
				if (!isLoading && mAdapter.getCount() % Contents.PAGESIZE == 0) {
					mPageNo += 1;
					getComment();
				} else {
					mListView.onRefreshComplete();
				}
			}
		});
		mListView.setOnItemClickListener(this);
		tishi = (TextView) findViewById(R.id.tishi);
	}

	private void initData() {
		mPageNo = 1;
		getComment();
	}

	/**
	 * Builds the paging form fields and runs the request asynchronously. Nothing is sent when the
	 * network is unavailable.
	 */
	private void getComment() {
		if (!HttpUtil.isNetworkAvailable(this)) {
			return;
		}
		isLoading = true;
		Map<String, String> map = new HashMap<String, String>();
		map.put("pageNo", "" + mPageNo);
		map.put("areaNo", Contents.AREA_NO);
		map.put("pageSize", Contents.PAGESIZE + "");
		new DemoAsync(this, Contents.MYGETCOMMENT_URL, map, new Result() {

			@Override
			public boolean setResult(String result) {
				Log.e("Tg", "" + mPageNo + ";我的评论：" + result + ";");
				try {
					JSONObject js = new JSONObject(result);
					boolean isSuccess = js.getBoolean("success");
					if (isSuccess) {
						JSONArray arr = js.getJSONArray("data");
						// The first page replaces earlier results, while later pages are appended
						// to them.
						if (mPageNo == 1) {
							mlist.clear();
						}
						for (int i = 0; i < arr.length(); i++) {
							JSONObject json = arr.getJSONObject(i);
							String id = json.getString("id");
							String title = json.getString("title");
							String content = json.getString("content");
							String sendTime = json.getString("sendTime");
							String newsTitle = json.getString("newsTitle");
							String newsId = json.getString("newsId");
							String newsType = json.getString("newsType");
							myComment comment = new myComment(id, title, sendTime, content, newsTitle, newsId, newsType);
							mlist.add(comment);
						}
						// Returns true only when the server reports success and every row parses.
						// A missing field raises JSONException and the method returns false.
						return true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return false;
			}

			@Override
			public void setView() {
				isLoading = false;
				// Clears the adapter and refills it from mlist, so the adapter shows all pages
				// loaded so far. The empty-state hint is shown only when nothing is loaded.
				mAdapter.clear();
				mAdapter.addAll(mlist);
				mAdapter.notifyDataSetChanged();
				if (mAdapter.getCount() == 0) {
					tishi.setVisibility(View.VISIBLE);
				} else {
					tishi.setVisibility(View.GONE);
				}
			}

			@Override
			public void catchIOException() {
				isLoading = false;
			}

		}).execute();
	}

	/**
	 * Row adapter created empty with no layout id, since getView inflates its own row layout.
	 */
	private class MyAdapter extends ArrayAdapter<myComment> {

		public MyAdapter(Context context) {
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holds holds;
			// Inflates a row only when none is recycled, and caches its three text views in the
			// tag so reused rows skip the lookups.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.list_mycomment_item, null);
				holds = new Holds();
				holds.title = (TextView) convertView.findViewById(R.id.title);
				holds.time = (TextView) convertView.findViewById(R.id.time);
				holds.content = (TextView) convertView.findViewById(R.id.content);
				convertView.setTag(holds);
			} else {
				holds = (Holds) convertView.getTag();
			}
			holds.title.setText(getItem(position).newsTitle + "");
			holds.time.setText(getItem(position).time + "");
			holds.content.setText(getItem(position).content + "");

			return convertView;
		}

		class Holds {
			TextView title, time, content;
		}
	}

	private class MyOnRefreshListener implements
			OnRefreshListener<ListView> {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			if (mListView != null) {
				mListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						mListView.onRefreshComplete();
						if (mListView.isHeadViewShowing()) {
							Log.e("Tg", "---------下拉-------");
							mPageNo = 1;
							getComment();
						}
					}

				}, 300);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
		// Subtracts one because the pull-to-refresh list puts its header at position 0, so list
		// position 1 maps to mlist index 0.
		myComment comment = mlist.get(position - 1);
		String newsId = comment.newsId + "";
		Intent intent = new Intent(MyCommentActivity.this, NewsMessagesActivity.class);
		String newsType = comment.newsType;
		// A news type of "2" opens the image list, and any other or empty type opens the article
		// screen. Both receive the news id and the comment's own title.
		if (!TextUtils.isEmpty(newsType) && newsType.equals("2")) {
			intent = new Intent(MyCommentActivity.this, ImageListActivity.class);
			intent.putExtra("mNewId", newsId);
			intent.putExtra("mTitle", comment.title + "");
			startActivity(intent);
		} else {
			intent.putExtra("mNewId", newsId);
			intent.putExtra("mTitle", comment.title + "");
			startActivity(intent);
		}
	}

	/**
	 * One comment row parsed from the response; time holds the JSON sendTime value.
	 */
	class myComment {
		String id;
		String title;
		String time;
		String content;
		String newsTitle;
		String newsId;
		String newsType;

		public myComment(String id, String title, String time, String content, String newsTitle, String newsId,
				String newsType) {
			super();
			this.id = id;
			this.title = title;
			this.time = time;
			this.content = content;
			this.newsTitle = newsTitle;
			this.newsId = newsId;
			this.newsType = newsType;
		}
	}
}
