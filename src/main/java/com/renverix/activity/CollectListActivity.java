/*
 * Shows the user's collected news items, fetched from the server a page at a time, and lets the
 * user open or delete one. Each onResume reloads from page 1 when the network is up; a pull-down
 * also restarts at page 1, and reaching the last row asks for the next page when the list ends on
 * a full page. getList parses replies into mCollectList, which the adapter reads directly, and its
 * callbacks switch between the list and a hint by whether that list is empty. A long press stores
 * the row and shows a popup whose delete button asks the server to remove that item, dropping it
 * locally on success.
 */
package com.renverix.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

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

public class CollectListActivity extends BaseActivity implements OnClickListener, OnItemClickListener  {
	
	/**
	 * Has a header row, so positions it reports are one ahead of indexes into mCollectList.
	 */
	private PullToRefreshListView mListView;
	/**
	 * Backing data for CollectAdapter; a page 1 reply replaces its contents and later pages
	 * append.
	 */
	private ArrayList<CollectBean> mCollectList=new ArrayList<CollectBean>();
	private CollectAdapter mCollectAdapter;
	/**
	 * Page sent with the next request; onResume and pull-down reset it to 1 and each end-of-list
	 * load adds one.
	 */
	private int mPageNo=1;
	/**
	 * 当前Item长按的位置
	 */
	private int statePosition;
	private PopupWindow menuWindow;
	/**
	 * Shown and hidden together with the list, by whether there is anything to show.
	 */
	private View mBnt_set;
	/**
	 * When true every bound row shows its delete icon; it is reset to false when a delete empties
	 * the list.
	 */
	private boolean isSet=false;
	/**
	 * Hint shown in place of the list when offline or when there are no items.
	 */
	private TextView tv_tishi;
	/** 正在加载数据 */
	private boolean isLoading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_collectlist);
		initUi();
		
		// Must follow initUi, which looks up the mListView this attaches the long-press listener
		// to; data is fetched in onResume so it reloads whenever the screen comes back.
		initPopuWindows();
		
	}
	
	private void initPopuWindows() {
		View deleteView = getLayoutInflater().inflate(R.layout.lay_deleteitem, null);
		deleteView.findViewById(R.id.bnt_delete).setOnClickListener(this);
		menuWindow = new PopupWindow(deleteView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		menuWindow.setFocusable(true);
		menuWindow.setOutsideTouchable(true);
		menuWindow.update();
		// A non-null background is what lets a focusable, outside-touchable popup close on an
		// outside touch on older platform versions.
		menuWindow.setBackgroundDrawable(new BitmapDrawable());
		mListView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@SuppressLint("NewApi")
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				int[] location = new int[2];
				view.getLocationOnScreen(location);
				// Placed horizontally at BaseApplication.modleWid, with the vertical position
				// worked from the row's top edge on screen minus the popup's reported height.
				menuWindow.showAtLocation(view, Gravity.NO_GRAVITY, BaseApplication.modleWid, location[1] - menuWindow.getHeight());
				// Kept as the raw list position, header included; onClick subtracts one before
				// indexing.
				statePosition = position;
				return true;
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}
	
	/**
	 * Offline, no request is sent and the hint replaces the list; online, loading restarts at page
	 * 1.
	 */
	private void initData() {
		boolean networkAvailable = HttpUtil.isNetworkAvailable(this);
		if(!networkAvailable){
			tv_tishi.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			mBnt_set.setVisibility(View.GONE);
		}else{
			 mPageNo = 1;
			 getList();
		}
		
	}
	
	private void getList() {
		// Set before the request and cleared in catchIOException and setView, so the end-of-list
		// listener does not start a second load meanwhile.
		isLoading = true;
		Map<String,String> resultMap = new HashMap<String,String>();
		resultMap.put("pageNo", ""+mPageNo);
		resultMap.put("areaNo", Contents.AREA_NO);
		resultMap.put("pageSize", Contents.PAGESIZE + "");
		String url = Contents.COLLECTLIST_URL;
		new DemoAsync(this, url, resultMap, new Result() {
			@Override
			public boolean setResult(String jsonStr) {
				try {
					JSONObject object = new JSONObject(jsonStr);
					// A missing or non-boolean success field throws JSONException, which is
					// swallowed and reported as a false result.
					boolean success = object.getBoolean("success");
					if(success){
						String data_ = object.getString("data");
						// With no results the server puts a plain string in "data", so this must
						// be checked before getJSONArray, which would throw on it. On page 1 the
						// list is cleared so old entries are not kept; a later page keeps them.
						if("无数据".equals(data_)){
							if(mPageNo==1){
								mCollectList.clear();
							}
							return false;
						}
						JSONArray data = object.getJSONArray("data");
						if(mPageNo==1){
							mCollectList.clear();
						}
						// A row missing any of these fields throws partway, leaving the earlier
						// rows added and returning false.
						for(int i=0;i<data.length();i++){
							JSONObject row = data.getJSONObject(i);
							String id = row.getString("id");
							String title = row.getString("title");
							String newsId = row.getString("newsId");
							String regTime = row.getString("regTime");
							String newsType = row.getString("newsType");
							CollectBean bean= new CollectBean(id, title, newsId, regTime, newsType);
							mCollectList.add(bean);
						}
						return true;
					}
				} catch (JSONException e) {
				}
				return false;
			}
			// On a network error the list keeps what it held; only the refresh indicator is
			// stopped and the list redrawn.
			@Override
			public void catchIOException() {
				isLoading = false;
				mListView.onRefreshComplete();
				mCollectAdapter.notifyDataSetChanged();
			}
			@Override
			public void setView() {
				isLoading = false;
				// Visibility follows the list size after each load, so a page 1 reply with no data
				// shows the hint.
				if(mCollectList.size()==0){
					tv_tishi.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
					mBnt_set.setVisibility(View.GONE);
				}else{
					tv_tishi.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					mBnt_set.setVisibility(View.VISIBLE);
				}
				mCollectAdapter.notifyDataSetChanged();
			}
		}).execute();
	}
	
	@SuppressLint("ResourceAsColor")
	private void initUi() {
		TextView tv = (TextView) findViewById(R.id.titles);
		tv.setText("收藏");
		findViewById(R.id.bntset).setVisibility(View.GONE);
		mBnt_set = findViewById(R.id.texttt);
		Button bntset1 = (Button) findViewById(R.id.bntset1);
		bntset1.setBackgroundResource(R.drawable.mess_back);
		bntset1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		 
		mListView = (PullToRefreshListView) findViewById(R.id.listView1);
		tv_tishi = (TextView) findViewById(R.id.tv_tishi);
		mCollectAdapter = new CollectAdapter();
		mListView.setAdapter(mCollectAdapter);
		mListView.setOnItemClickListener(this);
		
		//设置下拉刷新并行
		mListView.setMode(Mode.BOTH);
		//设置刷新监听     			
		mListView.setOnRefreshListener(new MyOnRefreshListener());
		mListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Loads more only when idle and the count is a whole number of pages: with a
				// PAGESIZE of 10, 20 rows ask for the next page but 17 rows stop. A full last page
				// thus causes one extra request that returns no data and leaves the list as is.
				if(!isLoading && mCollectAdapter.getCount()%Contents.PAGESIZE==0){
					mPageNo++;
					getList();
				}else{
					mListView.onRefreshComplete();
				}
			}
		});
		
	}
	
	/**
	 * getItem returns null and getItemId 0, so the click handlers read mCollectList directly.
	 */
	class CollectAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mCollectList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView ==null){
				convertView = getLayoutInflater().inflate(R.layout.lay_collectlistitem, null);
				holder = new ViewHolder();
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_regTime = (TextView) convertView.findViewById(R.id.tv_regTime);
				holder.img_dels = (ImageView) convertView.findViewById(R.id.img_dels);
				
				// Typefaces are set only when a row is inflated, since recycled rows keep them.
				holder.tv_title.setTypeface(MainActivity.mTextFace);
				holder.tv_regTime.setTypeface(MainActivity.mTextFace);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// Applied on every bind because a recycled row keeps its previous visibility;
			// INVISIBLE keeps the icon's space.
			if(isSet){
				holder.img_dels.setVisibility(View.VISIBLE);
			}else{
				holder.img_dels.setVisibility(View.INVISIBLE);
			}
			CollectBean bean = mCollectList.get(position);
			holder.tv_title.setText(""+bean.title);
			holder.tv_regTime.setText(""+bean.regTime);
			
			return convertView;
		}
		class ViewHolder{
			private TextView tv_title;
			private TextView tv_regTime;
			private ImageView img_dels;
		}
	}
	
	class CollectBean{
		String id;
		String title;
		String newsId;
		String regTime;
		String newsType;
		public CollectBean(String id,String title,String newsId,String regTime,String newsType){
			this.id=id;
			this.title=title;
			this.newsId=newsId;
			this.regTime=regTime;
			this.newsType=newsType;
		}
	}
	
	/**
	 * Runs for pulls at either end because of Mode.BOTH; after 300 ms it ends the refresh
	 * indicator and reloads page 1 only when isHeadViewShowing reports true, otherwise paging is
	 * left to the last-item listener.
	 */
	private class MyOnRefreshListener implements
	OnRefreshListener<ListView> {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if(mListView!=null){
					mListView.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							mListView.onRefreshComplete();
							boolean headViewShowing = mListView.isHeadViewShowing();
							if(headViewShowing){
								Log.e("Tg", "---------下拉-------");
								mPageNo=1;
								getList();
							}
						}
					}, 300);
				}}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bnt_delete:
			// statePosition counts the header row, so one is subtracted to reach the data index,
			// which toDelet removes on success.
			CollectBean collectBean = mCollectList.get(statePosition-1);
			toDelet(collectBean.newsId,statePosition-1);
			menuWindow.dismiss();
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int clickedPosition, long id) {
		// the list has a header row, so data positions are shifted by one
		int position = clickedPosition-1;
		// Rejects the header, which gives -1 here, and any position past the data.
		if(position<0||position>=mCollectList.size()){
			return;
		}
		CollectBean collectBean = mCollectList.get(position);
		String mNewId = ""+collectBean.newsId;
		Intent intent = new Intent(this,NewsMessagesActivity.class);
		String newsType = collectBean.newsType;
		// Type "2" opens the image list screen titled with the item's title; any other type, or
		// none, opens the news detail screen with a fixed title.
		if(!TextUtils.isEmpty(newsType)&&newsType.equals("2")){
			intent =  new Intent(this,ImageListActivity.class); 
			intent.putExtra("mNewId", mNewId);
			intent.putExtra("mTitle", ""+collectBean.title);
			startActivity(intent);
		}else{
			intent.putExtra("mNewId", mNewId);
			intent.putExtra("mTitle", "收藏");
			startActivity(intent);
		}
	}
	
	/**
	 * position is final so the callback can remove that index after the server confirms.
	 */
	private void toDelet(String mNewId, final int position) {
		Map<String,String> resultMap = new HashMap<String,String>();
		resultMap.put("newsId", ""+mNewId);
		resultMap.put("areaNo", Contents.AREA_NO);
		String url = Contents.COLLECTDEL_URL;
		Log.e("Tg", "mNewId:"+mNewId);
		new DemoAsync(this, url, resultMap, new Result() {
			@Override
			public boolean setResult(String jsonStr) {
				try {
					JSONObject object = new JSONObject(jsonStr);
					boolean success = object.getBoolean("success");
					if(success){
						return true;
					}
				} catch (JSONException e) {
				}
				return false;
			}
			@Override
			public void catchIOException() {
				// Shown on a network error; the list is left unchanged.
				Toast.makeText(CollectListActivity.this, "删除失败！", Toast.LENGTH_LONG).show();
			}
			@Override
			public void setView() {
				Toast.makeText(CollectListActivity.this, "删除成功！", Toast.LENGTH_LONG).show();
				// Removes by the index captured at long-press time, then redraws.
				mCollectList.remove(position);
				mCollectAdapter.notifyDataSetChanged();
				// Deleting the last item switches to the hint and turns the delete icons back off.
				if(mCollectList.size()==0){
					tv_tishi.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
					mBnt_set.setVisibility(View.GONE);
					isSet=false;
				}
			}
		}).execute();
	}
	
}
