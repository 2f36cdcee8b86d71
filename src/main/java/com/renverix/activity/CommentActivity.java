/*
 * Shows the comments for one news item in a pull-to-refresh list that loads page by page, and
 * posts a new comment for that item. The news id and title come from the starting Intent.
 * getComment sends the id, page number, area code and page size through DemoAsync; its setResult
 * callback parses one page into mlist and its setView callback moves that page into MyAdapter.
 * mPageNo, isLoading and mlist are shared by the refresh listener, the last-item listener and
 * these callbacks: a pull-down resets to page 1, while reaching the end or pulling up asks for the
 * next page. sendComment posts the typed text and closes the screen in its own setView callback.
 */
package com.renverix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renverix.tooler.Contents;
import com.renverix.tooler.DemoAsync;
import com.renverix.tooler.HttpUtil;
import com.renverix.wenchang.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends BaseActivity {
	private PullToRefreshListView mListView;
	private MyAdapter mAdapter;
	private EditText et_comment;
	private String mNewId;
	private String mTitle;
	private TextView tishi;
	ArrayList<myComment> mlist = new ArrayList<CommentActivity.myComment>();
	/**
	 * Page number sent with the next request. It starts at 1, pull-down sets it back to 1, and it
	 * is raised by one before each next-page request.
	 */
	private int mPageNo = 1;
	/** 正在加载数据 */
	private boolean isLoading;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_comment);
		Intent intent = getIntent();
		if (intent != null) {
			mNewId = intent.getStringExtra("mNewId");
			mTitle = intent.getStringExtra("mTitle");
		}
		initUi();
		initData();
	}
	private void initUi() {
		((TextView) findViewById(R.id.titles)).setText("评论");
		View bntset1 = findViewById(R.id.bntset1);
		bntset1.setVisibility(View.GONE);
		View bntset = findViewById(R.id.bntset);
		bntset.setVisibility(View.GONE);
		tishi = (TextView) findViewById(R.id.tishi);
		tishi.setVisibility(View.GONE);
		mListView = (PullToRefreshListView) findViewById(R.id.listView1);
		mAdapter = new MyAdapter(CommentActivity.this);
		mListView.setAdapter(mAdapter);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		PullToRefreshBase.OnRefreshListener<ListView> listener = new MyOnRefreshListener();
		mListView.setOnRefreshListener(listener);
		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// only a full page of 15 can be followed by another one
				if(!isLoading && mAdapter.getCount()%Contents.PAGESIZE==0){
					mPageNo++;
					getComment();
				}
			}
		});
		et_comment = (EditText) findViewById(R.id.et_comment);
		Button bnt_sendComment = (Button) findViewById(R.id.bnt_sendComment);
		bnt_sendComment.setTypeface(MainActivity.mTextFace);
		et_comment.setTypeface(MainActivity.mTextFace);
		bnt_sendComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A stored user name equal to the literal USERNAME counts as not logged in: the
				// login screen opens, a toast explains why, and nothing is sent.
				if(baseApplication.getUserName().equals("USERNAME")){
					startActivity(new Intent(CommentActivity.this,LoginActivity.class));
					Toast.makeText(CommentActivity.this, "用户未登录", Toast.LENGTH_SHORT).show();
					return;
				}
				sendComment();
			}
		});
	}
	private class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			if (mListView != null) {
				// The 300 ms delay lets the refresh indicator close first. The header being shown
				// then marks a pull-down, which reloads page 1; anything else is a pull-up,
				// handled like reaching the last item.
				mListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						mListView.onRefreshComplete();
						if(mListView.isHeadViewShowing()){
							Log.e("Tg", "---------下拉-------");
							mPageNo = 1;
							getComment();
						}else{
							Log.e("Tg", "---------上拉-------");
							if(!isLoading && mAdapter.getCount()%Contents.PAGESIZE==0){
								mPageNo++;
								getComment();
							}
						}
					}
				}, 300);
			}
		};
	}
	private void initData() {
		mPageNo = 1;
		getComment();
	}
	private void getComment() {
		// When offline, only the tishi hint is shown and no request is made.
		if(!HttpUtil.isNetworkAvailable(this)){
			tishi.setVisibility(View.VISIBLE);
			return;
		}
		// Set before the request so that the last-item and pull-up checks skip further pages until
		// setView or catchIOException clears it.
		isLoading = true;
		// Copied now because mPageNo can change before the reply arrives; for example, a pull-down
		// resets it to 1 while page 3 is still loading. setView uses this copy.
		final int pageNo = mPageNo;
		Map<String, String> map = new HashMap<String, String>();
		// String concatenation turns a null id into the text null rather than putting null into
		// the map.
		map.put("newsId", "" + mNewId);
		map.put("pageNo",  ""+mPageNo);
		map.put("areaNo", Contents.AREA_NO);
		map.put("pageSize", Contents.PAGESIZE + "");
		new DemoAsync(CommentActivity.this,
				Contents.GETCOMMENT_URL, map,
				new DemoAsync.Result() {
					public boolean setResult(String str) {
						Log.e("Tg", "str:" + str);
						try {
							JSONObject js = new JSONObject(str);
							// getBoolean throws if success is missing. Either that or a false
							// value makes setResult return false and leaves mlist untouched.
							boolean isSuccess = js.getBoolean("success");
							if(isSuccess){
								JSONArray arr = js.getJSONArray("data");
								// holds only the page just loaded; setView appends it to the adapter
								mlist.clear();
								for (int i = 0; i < arr.length(); i++) {
									JSONObject json = arr.getJSONObject(i);
									json.getString("id");
									json.getString("title");
									// A missing key in any item throws JSONException, so the whole
									// page is rejected and mlist keeps only the items read before
									// it.
									String content = json.getString("content");
									String sendTime = json.getString("sendTime");
									String userName = json.getString("userName");
									
									myComment comment = new myComment(userName, sendTime, content);
									mlist.add(comment);
								}
								return true;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return false;
					};
					@Override
					public void catchIOException() {
						// Clearing isLoading here lets a later scroll or pull try again.
						isLoading = false;
						tishi.setVisibility(View.VISIBLE);
					}
					@Override
					public void setView() {
						isLoading = false;
						// pageNo is the page this request asked for. Page 1 replaces the list and
						// any later page appends to it.
						if(pageNo==1){
							mAdapter.clear();
						}
						mAdapter.addAll(mlist);
						mAdapter.notifyDataSetChanged();
						// The hint shows whenever the list ends up empty, including when page 1
						// returns no items.
						if(mAdapter.getCount()==0){
							tishi.setVisibility(View.VISIBLE);
						}else{
							tishi.setVisibility(View.GONE);
						}
					}
				}).execute();
	}
	private void sendComment() {
		if(!HttpUtil.isNetworkAvailable(this)){
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		String content = et_comment.getText().toString();
		// Empty text only shows a toast; nothing is sent and the screen stays open.
		if(TextUtils.isEmpty(content)){
			Toast.makeText(this, "评论内容不为空!", Toast.LENGTH_LONG).show();
		}else{
			map.put("newsId", "" + mNewId);
			map.put("title", mTitle);
			map.put("content", ""+content);
			map.put("areaNo", Contents.AREA_NO);
			
			new DemoAsync(CommentActivity.this,
					Contents.SAVECOMMENT_URL, map,
					new DemoAsync.Result() {
						public boolean setResult(String str) {
							try {
								JSONObject js = new JSONObject(str);
								boolean isSuccess = js.getBoolean("success");
								// getString throws when data is absent, so such a reply counts as
								// a failure even when success is true.
								js.getString("data");
								if (isSuccess) {
									return true;
								}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							return false;
						};

						@Override
						public void catchIOException() {
							Toast.makeText(CommentActivity.this, "网络超时，请稍后再试！", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void setView() {
							// After a successful post the screen closes; the list is not reloaded
							// here.
							Toast.makeText(CommentActivity.this, "发送成功，等待后台评审！", Toast.LENGTH_SHORT).show();
							toBack();
						}
					}).execute();
		}
	}
	private void toBack() {
		finish();
	}
	private class MyAdapter extends ArrayAdapter<myComment> {
		public MyAdapter(Context context) {
			// Resource id 0 is passed because getView inflates list_item itself and does not use
			// ArrayAdapter's default row view.
			super(context, 0);
		}
		class Holds {
			TextView name, time, content;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Holds holds;
			// Each row is inflated only once and then reused. The Holds object stored as the tag
			// spares recycled rows the findViewById lookups.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.list_item, null);
				holds = new Holds();
				holds.name = (TextView) convertView.findViewById(R.id.name);
				holds.time = (TextView) convertView.findViewById(R.id.time);
				holds.content = (TextView) convertView
						.findViewById(R.id.content);
				convertView.setTag(holds);
			} else {
				holds = (Holds) convertView.getTag();
			}
			// Prefixing with an empty string turns a null field into the text null.
			holds.name.setText(""
					+ getItem(position).name);
			holds.time.setText(""
					+ getItem(position).time);
			holds.content.setText(""
					+ getItem(position).content);
			return convertView;
		}
	}
	class myComment {
		String name,time,content;

		public myComment(String name, String time, String content) {
			super();
			this.name = name;
			this.time = time;
			this.content = content;
		}
	}
}
