/*
 * Shows the side-menu list of columns and switches the main content when an entry is picked. The
 * column list comes first from a local cache, then from a network request that copies the
 * application's parsed list into the adapter. A tap stores the chosen position and view counters
 * in MainActivity's shared preferences and passes MainActivity a fragment chosen by column id,
 * root flag and layout number. The separate "first" view stands for the home page, saved as NUM
 * -1. initUi has to run before initData because initData uses first and myAdapter.
 */
package com.renverix.frame;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renverix.activity.BaseApplication;
import com.renverix.activity.MainActivity;
import com.renverix.bean.ColumnInfoBean;
import com.renverix.tooler.Contents;
import com.renverix.tooler.DemoAsync;
import com.renverix.tooler.EncoderHandler;
import com.renverix.tooler.HttpUtil;
import com.renverix.tooler.SaveCache;
import com.renverix.view.MyListView;
import com.renverix.wenchang.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class LeftFragment extends Fragment implements AdapterView.OnItemClickListener,View.OnClickListener {

	private BaseApplication mApp;
	private MyListView mListView;
	/**
	 * The adapter reads this field on every call, so swapping in a new list only shows after
	 * notifyDataSetChanged.
	 */
	public ArrayList<ColumnInfoBean> mColumnlist = new ArrayList<ColumnInfoBean>();
	public MyAdapter myAdapter;
	private MainActivity ma;
	public View first;
	private int num =100;
	public ArrayList<ColumnInfoBean> mColumnlistRefresh = new ArrayList<ColumnInfoBean>();

	/**
	 * Posts the delayed refresh that initData schedules.
	 */
	Handler mHandler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.lay_leftnew, null);
		mApp = (BaseApplication) getActivity().getApplication();
		ma = (MainActivity) this.getActivity();
		initUi(layout);
		initData();
		return layout;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The flag forces a full reload; otherwise only the highlight is restored from the saved
		// NUM, where -1 marks the home entry and any other value a list row.
		if(mApp.isLerftUpdate){
			mApp.isLerftUpdate =false;
			initData();
		}else{
			first.setSelected(false);
			int tabs = MainActivity.mSp.getInt("NUM", -1);
			if (tabs == -1) {
				first.setSelected(true);
			}
			myAdapter.setSelectItem(tabs);
		}
	}

	private void initUi(View v) {
		mListView = (MyListView) v.findViewById(R.id.lists);
		mListView.setOnItemClickListener(this);
		myAdapter = new MyAdapter();
		first = v.findViewById(R.id.first);
		first.setOnClickListener(this);
		
		
		mListView.setAdapter(myAdapter);

	}
	public void initData() {
		// A null result means no cache, so a fetch happens only with network. A cached list is
		// shown at once and refreshed after one second; an empty cached list is fetched now and
		// again after that second.
		mColumnlist = SaveCache.getListFile(getActivity(), mColumnlist, "Columnlist");
		if (mColumnlist == null) {
			if (HttpUtil.isNetworkAvailable(getActivity())) {
				mColumnlist = new ArrayList<ColumnInfoBean>();
				getColumns();
			}
		} else {
			if(mColumnlist.size()==0){
				getColumns();
			}
			first.setSelected(false);
			int tabs = MainActivity.mSp.getInt("NUM", -1);
			if (tabs == -1) {
				first.setSelected(true);
			}
			myAdapter.setSelectItem(tabs);
			myAdapter.notifyDataSetChanged();
			mHandler.postDelayed(new Runnable(){

				@Override
				public void run() {
					Log.e("Tg", "LeftFragemnt-->isLoading:");
					getColumns();
				}
			}, 1000);
			
		}
	}
	
	private void getColumns() {
		// The request is skipped if the fragment is no longer attached to an activity.
		if(getActivity()!=null){
			Map<String, String> map = new HashMap<String, String>();
			map.put("areaNo", Contents.AREA_NO);
			new DemoAsync(getActivity(), Contents.COLUMN_URL, map, new DemoAsync.Result() {
				
				@Override
				public boolean setResult(String result) {
					// Parsing is left to the application's result holder, and its boolean goes
					// back to DemoAsync.
					return mApp.mColumnsResult.setResult(result);
				}

				@Override
				public void setView() {
					// Takes the application's shared list as the adapter's data.
					mColumnlist = mApp.mColumnlist;
					 
					first.setSelected(false);
					int tabs = MainActivity.mSp.getInt("NUM", -1);
					if (tabs == -1) {
						first.setSelected(true);
					}
					myAdapter.setSelectItem(tabs);
					myAdapter.notifyDataSetChanged();
				}

				@Override
				public void catchIOException() {

				}
			}).execute();
		}
	}

	/**
	 * Builds a signed request address: a random letter plus digit, such as "k7", a millisecond
	 * timestamp, the id and the key are sorted, joined in reverse (descending) order and SHA-1
	 * hashed. The key goes only into the hash, never into the address itself.
	 */
	private String getUrl(){
		String url = "http://xhpfm.open.zhongguowangshi.com/open/index";
		String paramKey = "YOUR_PARAM_KEY";
		String paramId = "YOUR_PARAM_ID";
		String timeStamp=System.currentTimeMillis()+"";
		String letters = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
		// Math.random() * 52 gives an index from 0 to 51, so it always stays inside the 52
		// letters.
		String r = letters.charAt((int) (Math.random() * 52)) + "";
		int rInt = (int) (Math.random() * 10);
		String randomNum = r + rInt;
		String myEncrypt = "";
		String[] params = { paramKey, paramId, timeStamp, randomNum };
		Arrays.sort(params);
		for (int i = params.length - 1; i >= 0; i--) {
			myEncrypt += params[i];
		}
		myEncrypt = EncoderHandler.encode("SHA1", myEncrypt);
		url += "?paramId=" + paramId + "&timeStamp=" + timeStamp + "&randomNum=" + randomNum + "&myEncrypt="+myEncrypt;
		return url;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Tapping the current column again only closes the menu. A different column is saved with
		// VIEWNUM 1, TABNUM 0 and VIEWNUM_P 2, all committed together.
		int num = MainActivity.mSp.getInt("NUM", -1);
		if(position == num){
			//相同的栏目
			MainActivity.mEdit.putInt("NUM", position);
			MainActivity.mEdit.commit();
			ma.getSlidingMenu().showContent();
		}else{
			MainActivity.mEdit.putInt("NUM", position);
			MainActivity.mEdit.putInt("VIEWNUM", 1);
			first.setSelected(false);
			MainActivity.mEdit.putInt("TABNUM",0);
			MainActivity.mEdit.putInt("VIEWNUM_P", 2);
			MainActivity.mEdit.commit();
			// The position indexes mColumnlist directly, so the list must match what the adapter
			// shows.
			ColumnInfoBean columnBean = mColumnlist.get(position);
			String colId = columnBean.getColId();
			Log.e("Tg", "栏目colId:" + colId +",IsRoot:"+columnBean.getIsRoot()+ ",LayoutNo:"+columnBean.getLayoutNo());
			String name =columnBean.getName();
			mApp.reportInfo(colId, "001");
			// The choice goes by colId first, then by isRoot and layoutNo. setSelectItem does not
			// notify the adapter, so the new highlight appears the next time rows are drawn.
			if ("998".equals(colId)) {
				ma.switchContent(new ServiceFragment(), name);
				myAdapter.setSelectItem(position);
				
			} else if ("690".equals(colId)) {
				ma.switchContent(new BeatSanyaFragment(), name);
				myAdapter.setSelectItem(position);
			} else {
				String layoutNo =  columnBean.getLayoutNo();
				if ("690".equals(colId)) {
					ma.switchContent(new TrafceFragment(""+getUrl()),name);
					myAdapter.setSelectItem(position);
				} else if (!columnBean.getIsRoot()) {
					if ("9".equals(layoutNo)) {
						MainFragment_New mainFragment_New = new MainFragment_New(name, colId, layoutNo+"");
						ma.switchContent(mainFragment_New,name);
						myAdapter.setSelectItem(position);
						
					} else {
						// 列表类栏目
						NewsListFrament news = new NewsListFrament(Contents.AREA_NO, colId);
						if(news != null){
							ma.switchContent(news,name);
							myAdapter.setSelectItem(position);
						}
					}
				} else {
					if("5".equals(layoutNo)){
						ma.switchContent(new BeatSanyaFragment(), columnBean.getName()+"");
						myAdapter.setSelectItem(position);
						
					}else if("12".equals(layoutNo)){ 
						ma.switchContent(new TrafceFragment(""+getUrl()),name);
						myAdapter.setSelectItem(position);
						
					}else if("1".equals(layoutNo)||"2".equals(layoutNo)){
				
						ma.switchContent(new SanYaNewsFragment_NEW(name, colId, layoutNo),name);
						myAdapter.setSelectItem(position);
					}else{
						MainFragment_New mainFragment_New = new MainFragment_New(name, colId, "" + columnBean.getLayoutNo());
						ma.switchContent(mainFragment_New,name);
						myAdapter.setSelectItem(position);
					}
				}
			}
		}
	}
	@Override
	public void onClick(View v) {
		// When home is already selected (NUM -1), the menu only closes. Otherwise the row
		// highlight is cleared, the home entry is marked, VIEWNUM becomes 0 and the home fragment
		// is shown.
		int num = MainActivity.mSp.getInt("NUM", -1);
		if(-1 ==num){
			MainActivity.mEdit.putInt("NUM", -1);
			MainActivity.mEdit.commit();
			ma.getSlidingMenu().showContent();
		}else{
			myAdapter.setSelectItem(-1);
			first.setSelected(true);
			MainActivity.mEdit.putInt("VIEWNUM", 0);
			MainActivity.mEdit.putInt("NUM",-1);
			MainActivity.mEdit.commit();
			ma.switchContent(new  FirstFragment_NEW(),"首页");
		}
		
	}

	/**
	 * Row views cached in each recycled view's tag, so findViewById runs only when a row is
	 * inflated.
	 */
	class Holders {
		ImageView im_icon;
		TextView tv_leftsub;
		TextView tv_lefttitle;
	}

	public class MyAdapter extends BaseAdapter {
		/**
		 * -1 highlights no row, matching the NUM default that means home.
		 */
		private int selectItem = -1;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holders holders;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.lay_left_listitem, null);
				holders = new Holders();
				holders.im_icon = (ImageView) convertView.findViewById(R.id.im_icon);
				holders.tv_lefttitle = (TextView) convertView.findViewById(R.id.tv_lefttitle);
				holders.tv_leftsub = (TextView) convertView.findViewById(R.id.tv_leftsub);
				convertView.setTag(holders);
			} else {
				holders = (Holders) convertView.getTag();
			}
			ColumnInfoBean columnInfoBean = mColumnlist.get(position);
			// Both branches set the state because a recycled row keeps the selection from its last
			// position.
			if (selectItem == position) {
				holders.tv_lefttitle.setSelected(true);
			} else {
				holders.tv_lefttitle.setSelected(false);
			}
			holders.tv_lefttitle.setText("" + columnInfoBean.getName());
			// Adding "" turns a null picture into the text "null" before it is passed on.
			mApp.uilImage(columnInfoBean.getPicture()+ "", holders.im_icon);
			return convertView;
		}

		@Override
		public int getCount() {
			// The list can be null when there was no cache and no network, so the count is then 0.
			return mColumnlist != null ? mColumnlist.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Callers use mColumnlist directly instead of this method.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}
	}

}
