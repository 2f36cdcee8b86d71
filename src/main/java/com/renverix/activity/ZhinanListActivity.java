/*
 * Shows a paged list of guide entries, either a search by title or one column's news, chosen by
 * the "isSeach" intent extra. onCreate builds the views, then initData shows any cached first page
 * and fetches page 1. Each request fills the shared buffer zhinanList_cash, and its setView
 * callback moves that buffer into zhinanList, which ZhinanAdapter draws. The isLoading flag gates
 * pull-down refresh and bottom paging so only one request runs at a time; mPageNo is the page
 * being asked for, raised before a fetch and lowered again when the fetch fails.
 */
package com.renverix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renverix.tooler.Contents;
import com.renverix.tooler.DemoAsync;
import com.renverix.tooler.SaveCache;
import com.renverix.wenchang.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhinanListActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private BaseApplication application;
	private PullToRefreshListView mListView;
	private ZhinanAdapter mAdapter;
	private TextView tv_tishi;
	/**
	 * Rows the adapter draws; a page-1 result replaces it and later pages are appended.
	 */
	private ArrayList<AdapterClass> zhinanList = new ArrayList<AdapterClass>();
	/**
	 * Parse buffer shared by both requests; it is cleared at the start of every parse, so it only
	 * ever holds the latest page.
	 */
	private ArrayList<AdapterClass> zhinanList_cash = new ArrayList<AdapterClass>();
	private int mPageNo = 1;
	private String titlename;
	private boolean isLoading;
	private String mNewId;
	private Intent intent;
	/**图片*/
	private String topimage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_collectlist);
		application = (BaseApplication)getApplication();
		initUi();
		// initUi must run first, since initData reads the intent, titlename and mAdapter that it
		// sets.
		initData();
	}
	private void initData(){
		if(intent.getBooleanExtra("isSeach", false)){//搜索
			mPageNo= 1;
			searchGuides();
		}else{
			// The cache key is built from the title, so a title of "A" reads "6_A_zhinanList", the
			// same key getColumnNewsList writes page 1 under. Search results never use it.
			zhinanList = SaveCache.getListFile(ZhinanListActivity.this, zhinanList, "6"+"_"+titlename+"_"+"zhinanList");
			if(zhinanList != null){
				// The adapter reads the zhinanList field on every call, so assigning a new list
				// here is enough for it to show the cached rows.
				mAdapter.notifyDataSetChanged();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// Blocks pull-to-refresh and bottom paging until getColumnNewsList clears the
						// flag in setView or catchIOException. searchGuides and getColumnNewsList also
						// set it themselves, for every request.
						isLoading = true;
						mPageNo = 1;
						getColumnNewsList();
					}
				}, 1000);
			}else{
				zhinanList = new ArrayList<ZhinanListActivity.AdapterClass>();
				mPageNo = 1;
				getColumnNewsList();
			}
		}
	}
	
	/**
	 * Asks for page mPageNo of entries whose title matches titlename, newest orderNo first. Hits
	 * only carry id, title and brief, so they are built with empty time and picture, an empty type
	 * and no picture list; they always draw as the plain row type and open the news screen.
	 */
	private void searchGuides(){
		isLoading = true;
		Map<String, String> map = new HashMap<String, String>();
		map.put("areaNo", Contents.AREA_NO);
		map.put("title", ""+titlename);
		map.put("page",""+mPageNo);
		map.put("pagesize", Contents.PAGESIZE + "");
		map.put("sortname", "orderNo");
		map.put("sortorder", "desc");
		DemoAsync task = new DemoAsync(this,Contents.SEACHER_ZN,map, new DemoAsync.Result() {
			@Override
			public boolean setResult(String result) {
				try {
					JSONObject js = new JSONObject(result);
					boolean isSuccess = js.getBoolean("result");
					if(isSuccess){
						JSONArray arr = js.getJSONArray("Rows");
						if(zhinanList_cash == null)  
							zhinanList_cash = new ArrayList<AdapterClass>();    
						zhinanList_cash.clear();
						for(int i=0;i<arr.length();i++){
							JSONObject json = arr.getJSONObject(i);
							String id = json.getString("id");
							String title=json.getString("title");
							String content = json.getString("brief");
							zhinanList_cash.add(new AdapterClass(id, title, content,"","","",null));
						}
						return true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return false;
			}
			@Override
			public void catchIOException() {
				isLoading = false;
				tv_tishi.setVisibility(View.VISIBLE);
				mPageNo--;
			}
			@Override
			public void setView() {
				// Page 1 replaces the rows so a refresh does not duplicate them; any other page is
				// appended. The empty-list hint follows the row count after the merge.
				isLoading = false;
				if(mPageNo == 1){
					zhinanList.clear();
				}
				zhinanList.addAll(zhinanList_cash);
				mAdapter.notifyDataSetChanged();
				if(mAdapter.getCount() == 0){
					tv_tishi.setVisibility(View.VISIBLE);
				}else{
					tv_tishi.setVisibility(View.GONE);
				}
			}
		});
		task.execute();
	}
	/**
	 * Loads page mPageNo of column mNewId. Each entry must have all the listed fields; a missing
	 * one throws JSONException, which is swallowed, so the whole page yields false.
	 */
	private void getColumnNewsList(){
		isLoading = true;
		Map<String, String> map = new HashMap<String, String>();
		map.put("areaNo", Contents.AREA_NO);
		map.put("colId", mNewId+"");
		map.put("pageNo", mPageNo+"");
		map.put("pageSize", Contents.PAGESIZE + "");
		DemoAsync task = new DemoAsync(this,Contents.NEWSLIST_URL,map, new DemoAsync.Result() {
			@Override
			public boolean setResult(String result) {
				try {
					JSONObject js = new JSONObject(result);
					boolean isSuccess = js.getBoolean("success");
					if(isSuccess){
						JSONArray arr = js.getJSONArray("data");
						if(zhinanList_cash == null)  
							zhinanList_cash = new ArrayList<AdapterClass>();    
						zhinanList_cash.clear();
						for(int i=0;i<arr.length();i++){
							JSONObject json = arr.getJSONObject(i);
							int id = json.getInt("id");
							String title=json.getString("title");
							String picture = json.getString("picture");
							// required fields, read only to validate the entry
							json.getString("comments");
							json.getString("columns");
							String beginTime = json.getString("beginTime");
							String brief = json.getString("brief");
							json.getString("stickyStatus");
							String newsType = json.getString("newsType");
							ArrayList<String> picNewlist = new ArrayList<String>();
							// Type "2" entries carry a picNews array whose pictures feed the
							// three-picture row; other types keep an empty list.
							if("2".equals(newsType)){
								JSONArray picNews = json.getJSONArray("picNews");
								for(int k=0;k<picNews.length();k++){
									JSONObject picNew = picNews.getJSONObject(k);
									String ppicture = picNew.getString("picture");
									picNewlist.add(ppicture);
								}
							}
							zhinanList_cash.add(new AdapterClass(id+"", title, brief,beginTime,picture,newsType,picNewlist));
						}
						// Only page 1 is cached, because initData only ever shows the first page
						// before refreshing.
						if(mPageNo == 1){
							SaveCache.saveListFile(ZhinanListActivity.this, zhinanList_cash, "6"+"_"+titlename+"_"+"zhinanList");
						}
						return true;
					}
				} catch (JSONException e) {
				}
				return false;
			}
			@Override
			public void catchIOException() {
				isLoading = false;
				if(mPageNo== 1){
					tv_tishi.setVisibility(View.VISIBLE);
				}
				// as in searchGuides: the failed page is asked for again at the next end of the list
				mPageNo--;
			}
			@Override
			public void setView() {
				isLoading = false;
				if(mPageNo == 1){
					zhinanList.clear();
				}
				zhinanList.addAll(zhinanList_cash);
				mAdapter.notifyDataSetChanged();
				if(mAdapter.getCount() == 0){
					tv_tishi.setVisibility(View.VISIBLE);
				}else{
					tv_tishi.setVisibility(View.GONE);
				}
			}
		});
		task.execute();
	}

	private void initUi() {
		tv_tishi = (TextView) findViewById(R.id.tv_tishi);
		// Hint shown when there are no rows or a request fails.
		tv_tishi.setText("暂时没有列表信息");
		TextView titles = (TextView) findViewById(R.id.titles);
		intent = getIntent();
		if (intent != null) {
			titlename = intent.getStringExtra("mTitle");
			mNewId = intent.getStringExtra("mNewId");
			titles.setText(""+titlename);
		}
		View bntset1 = findViewById(R.id.bntset1);
		findViewById(R.id.bntset).setVisibility(View.GONE);
		bntset1.setBackgroundResource(R.drawable.mess_back);
		bntset1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mListView = (PullToRefreshListView) findViewById(R.id.listView1);
		
		// Any non-empty LayoutNo gives the grey background; only "3" also changes row layouts, in
		// getItemViewType.
		String layoutNo = getIntent().getStringExtra("LayoutNo");
		if(!TextUtils.isEmpty(layoutNo)){
			mListView.setBackgroundResource(R.color.text_f7);
		}else{
			mListView.setBackgroundResource(R.color.white);
		}
		addHeadView();
		mAdapter = new ZhinanAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		// BOTH lets the user pull up as well as down, but only a pull-down reloads; more pages
		// come from the last-item listener below.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		PullToRefreshBase.OnRefreshListener<ListView> listener = new MyOnRefreshListener();
		mListView.setOnRefreshListener(listener);
		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if(isLoading){
					Toast.makeText(ZhinanListActivity.this, "数据正在更新中，请稍等.", Toast.LENGTH_LONG).show();
				}else{
					int size = zhinanList.size();
					// A list whose size is an exact multiple of the page size may have more pages.
					// With a page size of 10, 20 rows ask for page 3, while 25 rows mean the last
					// page was short, so nothing is requested. An empty list also passes, since 0
					// % n is 0.
					if(size%Contents.PAGESIZE == 0){
						mPageNo ++;
						if(intent.getBooleanExtra("isSeach", false)){//搜索
							searchGuides();
						}else{
							getColumnNewsList();
						}
					}
				}
			}
		});
	}

	/**头部图片*/
	private void addHeadView(){
		topimage = getIntent().getStringExtra("topimage");
		
		// The header only exists when a top image was passed, which is why onItemClick shifts
		// positions by one more in that case.
		if(!TextUtils.isEmpty(topimage)){
			View layouttop= getLayoutInflater().inflate(R.layout.lay_imagetop, null);
			ImageView img = (ImageView) layouttop.findViewById(R.id.iam);
			application.uilImage(topimage, img);
			Log.e("Tg", "topimage:"+topimage);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			// The height keeps a 400:180 ratio to modleWid, with the multiplication done first:
			// 720 gives 720*180/400 = 324.
			lp.height = (BaseApplication.modleWid *180/400);
			img.setLayoutParams(lp);
			mListView.addHeaderView(layouttop);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// ListView positions include the pull-to-refresh list's own header at 0, so entry i sits
		// at position i+1, or i+2 when the top image header takes position 1; clicking that image
		// does nothing.
		if(zhinanList != null){
			Log.e("Tg", "position:"+position);
			AdapterClass adapterClass = null;
			if(!TextUtils.isEmpty(topimage)){
				if(position == 1)return;
				adapterClass = zhinanList.get(position-2);
			}else{
				adapterClass = zhinanList.get(position-1);
			}
			Intent intent = new Intent(ZhinanListActivity.this,NewsMessagesActivity.class);
			// Type "2" entries open the image list screen; everything else, including search hits
			// with their empty type, opens the news screen.
			if(!TextUtils.isEmpty(adapterClass.newsType)){
				if("2".equals(adapterClass.newsType))
				intent = new Intent(ZhinanListActivity.this,ImageListActivity.class);
			}
			intent.putExtra("mNewId", adapterClass.id);
			intent.putExtra("mTitle", adapterClass.title);
			startActivity(intent);
			application.reportInfo(adapterClass.id, "004");
		}
	}
	
	/**
	 * Waits 300 ms, then ends the refresh animation before deciding anything, so the indicator
	 * never stays stuck when the pull is ignored. A pull-down reloads page 1 of the same source
	 * unless a request is already running; a pull-up only logs.
	 */
	private class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			if (mListView != null) {
				mListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						mListView.onRefreshComplete();
						if(isLoading){
							Toast.makeText(ZhinanListActivity.this, "数据正在更新中，请稍等.", Toast.LENGTH_LONG).show();
						}else{
							if (mListView.isHeadViewShowing()) {
								Log.e("Tg","---------下拉-------");
						        mPageNo = 1;
						        if(intent.getBooleanExtra("isSeach", false)){//搜索
									searchGuides();
								}else{
									getColumnNewsList();
								}
							} else {
								Log.e("Tg","---------上拉-------");
							}
						}
					}
				}, 300);
			}
		}
	}
	
	class ZhinanAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// getItem and getItemId below are placeholders; clicks read zhinanList directly.
			return zhinanList == null?0:zhinanList.size();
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
			int type = getItemViewType(position);
			ViewHolder holder;
			// ListView only hands back a recycled view of the same view type, so the holder found
			// on it has the fields that type set.
			if(convertView==null){
				holder=new ViewHolder();
				switch (type) {
				case 0:
					convertView=getLayoutInflater().inflate(R.layout.lay_collectlistitem,null);
					holder.tv_title=(TextView) convertView.findViewById(R.id.tv_title);
					holder.tv_regTime=(TextView) convertView.findViewById(R.id.tv_regTime);
					holder.img_dels=(ImageView) convertView.findViewById(R.id.img_dels);
					break;
				case 1:
					convertView = LayoutInflater.from(ZhinanListActivity.this).inflate(R.layout.main_listitem_twe, null);
					holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
					holder.iv_picture = (ImageView) convertView.findViewById(R.id.iv_picture);
					holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
					holder.lin_img = convertView.findViewById(R.id.lin_img);
					break;
				case 2:
					convertView = LayoutInflater.from(ZhinanListActivity.this).inflate(R.layout.lay_mainimagelist, null);
					
					holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title1);
					holder.iv_picture1 = (ImageView) convertView.findViewById(R.id.iv_picture1);
					holder.iv_picture2 = (ImageView) convertView.findViewById(R.id.iv_picture2);
					holder.iv_picture3 = (ImageView) convertView.findViewById(R.id.iv_picture3);
					holder.tv_zl = (TextView) convertView.findViewById(R.id.tv_zl);
					holder.lin_img = convertView.findViewById(R.id.lin_img);
					holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
					holder.lin1 =convertView.findViewById(R.id.lin1);
					holder.lin2 =convertView.findViewById(R.id.lin2);
					holder.lin3 =convertView.findViewById(R.id.lin3);
					break;
				}
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			AdapterClass adapterClass = zhinanList.get(position);
			holder.tv_title.setText(""+adapterClass.title);
			switch (type) {
			case 0:
				holder.img_dels.setVisibility(View.GONE);
				// A JSON null read with getString arrives as the text "null", so it is shown as an
				// empty line.
				if(("null").equals(adapterClass.content)){
					holder.tv_regTime.setText("");
				}else{
					holder.tv_regTime.setText(""+adapterClass.content);
				}
				
				break;
			case 1:
				if(("null").equals(adapterClass.content)){
					holder.tv_time.setText("");
				}else{
					holder.tv_time.setText(adapterClass.content+"");
				}
				// Sizes scale from a 640 by 1090 design: a 720 by 1280 screen gives 720*180/640 =
				// 202 wide and 1280*130/1090 = 152 high, after integer division.
				param.width  = BaseApplication.modleWid*180/640;
				param.height  = BaseApplication.modleHei*130/1090;
				holder.iv_picture.setLayoutParams(param);
				
				// A missing picture hides the whole image area, so the title takes the row.
				if(!TextUtils.isEmpty(adapterClass.picture) && !("null").equals(adapterClass.picture)){
					holder.lin_img.setVisibility(View.VISIBLE);
					application.uilImage(adapterClass.picture, holder.iv_picture);
				}else{
					holder.lin_img.setVisibility(View.GONE);
				}
				break;
			case 2:
				// Only the first three pictures are drawn. An empty uri cancels what a reused row was
				// still loading and clears the pictures of the entry it showed before.
				ImageLoader.getInstance().displayImage(null, holder.iv_picture1);
				ImageLoader.getInstance().displayImage(null, holder.iv_picture2);
				ImageLoader.getInstance().displayImage(null, holder.iv_picture3);
				if(adapterClass.picNewlist != null ){
					if(adapterClass.picNewlist.size() ==1 ){
						application.uilImage(adapterClass.picNewlist.get(0), holder.iv_picture1);
					}else if(adapterClass.picNewlist.size() ==2 ){
						application.uilImage(adapterClass.picNewlist.get(0), holder.iv_picture1);
						application.uilImage(adapterClass.picNewlist.get(1), holder.iv_picture2);
					}else if(adapterClass.picNewlist.size() > 2){
						application.uilImage(adapterClass.picNewlist.get(0), holder.iv_picture1);
						application.uilImage(adapterClass.picNewlist.get(1), holder.iv_picture2);
						application.uilImage(adapterClass.picNewlist.get(2), holder.iv_picture3);
					}
				}
				
				// For modleWid 720, (720-45)/3 = 225, then 225*120/165 = 163 high, with each
				// picture 720/3 = 240 wide.
				param.height  = (BaseApplication.modleWid-45)/3 * 120/165;
				param.width  = BaseApplication.modleWid/3;
				
				holder.iv_picture1.setLayoutParams(param);
				holder.iv_picture2.setLayoutParams(param);
				holder.iv_picture3.setLayoutParams(param);
				break;
			}
			return convertView;
		}
		
		@Override
		public int getViewTypeCount() {
			// Must match the highest value getItemViewType returns plus one, or recycling mixes
			// layouts.
			return 3;
		}
		
		@Override
		public int getItemViewType(int position) {
			// Type 0 is the plain text row. Only LayoutNo "3" picks per entry: newsType "1" gives
			// the single-picture row, any other value the three-picture row. Search hits have an
			// empty type, so under "3" they would take the three-picture row.
			int t = 0;
			if(getIntent() != null){
				String LayoutNo = getIntent().getStringExtra("LayoutNo");
				if(LayoutNo != null){
					if("3".equals(LayoutNo)){
						t = zhinanList.get(position).newsType.equals("1")?1:2;
					}
				}
			}
			return t;
		}
		class ViewHolder {
			TextView tv_title;
			TextView tv_time;
			ImageView iv_picture;
			ImageView iv_picture1;
			ImageView iv_picture2;
			ImageView iv_picture3;
			TextView tv_zl;
			TextView tv_regTime;
			ImageView img_dels;
			View lin_img;
			View lin1;
			View lin2;
			View lin3;
			TextView tv_brief;
		}
	}
	
	/**
	 * Serializable because lists of it are what SaveCache writes and reads back for the page-1
	 * cache; content holds the entry's brief.
	 */
	static class AdapterClass implements java.io.Serializable{
		String id;
		String content;
		String title;
		String beginTime;
		String picture;
		String newsType;
		ArrayList<String> picNewlist;
		public AdapterClass(String id,String title,String content,String beginTime,String picture,String newsType,ArrayList<String> picNewlist){
			this.id=id;
			this.title=title;
			this.content=content;
			this.beginTime=beginTime;
			this.picture = picture;
			this.newsType = newsType;
			this.picNewlist = picNewlist;
		}
	}
}
