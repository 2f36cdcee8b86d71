/*
 * Shows a row of sub-column tabs over a ViewPager for one area and column pair, with one child
 * fragment per sub-column. When the view is built, the sub-column list is read from a file cache
 * keyed by area and column. With a cached list the pager is built at once. Without one, the list
 * is fetched from COLUMN_URL and the pager is built when that request finishes. Half a second
 * after each view creation the list is fetched again into a staging list, written to the cache,
 * then copied into the shown list before the adapter is notified.
 */
package com.renverix.frame;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renverix.activity.MainActivity;
import com.renverix.bean.ColumnInfoBean;
import com.renverix.tooler.Contents;
import com.renverix.tooler.DemoAsync;
import com.renverix.tooler.HttpUtil;
import com.renverix.tooler.SaveCache;
import com.renverix.view.TabPageIndicator;
import com.renverix.wenchang.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsListFrament extends BaseFragment {
	public TabPageIndicator indicator;
	public ViewPager mPager;// 页面
	
	/**
	 * The list the adapter reads for its count, titles and pages. initData may replace this
	 * reference with the cached list, so the adapter and the refresh use whichever object the
	 * field holds at that moment.
	 */
	public ArrayList<ColumnInfoBean> Columnlist_Secound=new ArrayList<ColumnInfoBean>();//次级栏目

	private String mAreaNo;
	private String mColId;
	private GoogleMusicAdapter myAdapter;
	private Handler updateHandler = new Handler();
	/**
	 * Staging list for the delayed refresh. Parsing fills this list, so the shown list is
	 * untouched until setView copies it across.
	 */
	public ArrayList<ColumnInfoBean> SecColumnlistRefresh=new ArrayList<ColumnInfoBean>();//次级栏目
	public NewsListFrament() {
	}

	public NewsListFrament(String mAreaNo,String mColId) {
		super();
		this.mAreaNo = mAreaNo;
		this.mColId = mColId;
		// Kept in the arguments too, so a fragment the system recreates gets them back.
		Bundle args = new Bundle();
		args.putString("areaNo", mAreaNo);
		args.putString("colId", mColId);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Precondition: arguments must have been set, as the two-argument constructor does,
		// because getArguments() is read here without a null check.
		mAreaNo = getArguments().getString("areaNo");
		mColId = getArguments().getString("colId");
		MainActivity.mEdit.putInt("VIEWNUM", 1);// 1是文昌新闻上面的栏目-对应 用在当前侧滑菜单控件的返回按钮
		MainActivity.mEdit.putInt("VIEWNUM_P", 2);// 2：文昌新闻-用在当前tab标签的TabPageIndicator指示标-对应返回按钮
		// Commits both values before the view is inflated.
		MainActivity.mEdit.commit();
		View v = inflater.inflate(R.layout.lay_newslistviewpager, null);
		initUi(v);
		// Scheduled after initUi, so on the cache path myAdapter already exists when the refresh
		// lands.
		postDelayedUpdate();
		return v;
	}
	/**
	 * Runs the refresh 500 ms later on this fragment's handler, using the same request and JSON
	 * shape as getSecondColumn but parsing into SecColumnlistRefresh.
	 */
	private void postDelayedUpdate() {
		updateHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A column left before the refresh is due has no activity any more.
				if(getActivity() != null && HttpUtil.isNetworkAvailable(getActivity())){
					Map<String, String> map = new HashMap<String, String>();
					map.put("areaNo", mAreaNo);
					map.put("colId", mColId);
					new DemoAsync(getActivity(),Contents.COLUMN_URL, map, new DemoAsync.Result() {
						@Override
						public void setView() {
							// The shown list is changed only here, on the UI thread, by clearing
							// and refilling the same object.
							Columnlist_Secound.clear();
							Columnlist_Secound.addAll(SecColumnlistRefresh);
							if(myAdapter != null){
								//开始更新
								myAdapter.notifyDataSetChanged();
							}
						}
						
						@Override
						public boolean setResult(String response) {
							// A null response or the literal "error" counts as failure and leaves
							// the staging list and the cache as they were.
							if (response != null&&!response.equals("error")) {
								JSONObject js;
								try {
									js = new JSONObject(response);
									boolean isSuccess = js.getBoolean("success");
									if (isSuccess) {
										JSONArray arr = js.getJSONArray("data");
										// Cleared first so repeated refreshes do not pile up
										// entries. A JSONException part-way through the array
										// returns false, so the cache is not written.
										SecColumnlistRefresh.clear();
										for (int i = 0; i < arr.length(); i++) {
											JSONObject json = arr.getJSONObject(i);
											String picture = json.getString("picture");
											String areaNo = json.getString("areaNo");
											String name = json.getString("name");
											boolean isRoot = json.getBoolean("isRoot");
											String showNo = json.getString("showNo");
											String colId = json.getString("colId");
											String enCode = json.getString("enCode");
											String layoutNo = json.getString("layoutNo");
											
											ColumnInfoBean columbean = new ColumnInfoBean(picture, areaNo,name, isRoot, showNo, colId, enCode,layoutNo);
											SecColumnlistRefresh.add(columbean);
										}
										//列表文件缓存
										SaveCache.saveListFile(getActivity(), SecColumnlistRefresh,  String.valueOf(mAreaNo)+"_"+mColId+"_Columnlist_Secound");
										return true;
									}
								} catch (JSONException e) {
								}
							}	
							return false;
						}
						@Override
						public void catchIOException() {
							// Dismisses the progress dialog held by MainActivity.
							MainActivity.mProgressDialog.dismiss();
						}
					}).execute();
				}
			}
		}, 500);
	}

	private void initUi(View v) {
		mPager = (ViewPager) v.findViewById(R.id.pager);
		indicator = (TabPageIndicator) v.findViewById(R.id.indicator);
		initData();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	public void initData() {// 读取子栏目
		// getListFile yields null when no cache exists for this key, which selects the network
		// branch below.
		Columnlist_Secound =SaveCache.getListFile(getActivity(),Columnlist_Secound, String.valueOf(mAreaNo)+"_"+mColId+"_Columnlist_Secound");
		
		if(Columnlist_Secound!=null){
			mPager.setOffscreenPageLimit(0);   //当存在多个页卡时候，非相邻的会被销毁
			myAdapter = new GoogleMusicAdapter(
					getChildFragmentManager());
			mPager.setAdapter(myAdapter);
			indicator.setViewPager(mPager);
			// TABNUM is a stored tab index. 0 leaves the pager on its first page.
			int tabsnum=MainActivity.mSp.getInt("TABNUM", 0);
			if(tabsnum!=0){
				mPager.setCurrentItem(tabsnum);
			}
		}else{
			// A fresh empty list, so getSecondColumn's parser has an object to clear and fill.
			Columnlist_Secound=new ArrayList<ColumnInfoBean>();
			getSecondColumn();
		}
	}
	/**
	 * First-load path with no cache. It parses straight into Columnlist_Secound, and setView
	 * builds the adapter.
	 */
	private void getSecondColumn() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("areaNo", mAreaNo);
		map.put("colId", mColId);
		new DemoAsync(getActivity(),Contents.COLUMN_URL, map, new DemoAsync.Result() {
			
			@Override
			public void setView() {
				MainActivity.mProgressDialog.dismiss();
				// The adapter is created only once data has arrived, and is kept in myAdapter so a
				// later refresh can notify it.
				mPager.setAdapter(myAdapter = new GoogleMusicAdapter(getChildFragmentManager()));
				indicator.setViewPager(mPager);
				int tabsnum=MainActivity.mSp.getInt("TABNUM", 0);
				if(tabsnum!=0){
					mPager.setCurrentItem(tabsnum);
				}
			}
			
			@Override
			public boolean setResult(String response) {
				JSONObject js;
				try {
					js = new JSONObject(response);
					boolean isSuccess = js.getBoolean("success");
					if (isSuccess) {
						JSONArray arr = js.getJSONArray("data");
						Columnlist_Secound.clear();
						for (int i = 0; i < arr.length(); i++) {
							JSONObject json = arr.getJSONObject(i);
							String picture = json.getString("picture");
							String areaNo = json.getString("areaNo");
							String name = json.getString("name");
							boolean isRoot = json.getBoolean("isRoot");
							String showNo = json.getString("showNo");
							String colId = json.getString("colId");
							String enCode = json.getString("enCode");
							String layoutNo = json.getString("layoutNo");
							
							ColumnInfoBean columbean = new ColumnInfoBean(picture, areaNo,name, isRoot, showNo, colId, enCode,layoutNo);
							Columnlist_Secound.add(columbean);
						}
						//列表文件缓存
						SaveCache.saveListFile(getActivity(), Columnlist_Secound,  String.valueOf(mAreaNo)+"_"+mColId+"_Columnlist_Secound");
						return true;
					}
					
				} catch (JSONException e) {
				}
				return false;
			}
			@Override
			public void catchIOException() {
				MainActivity.mProgressDialog.dismiss();
			}
		}).execute();
	}

	/**
	 * Builds one page per entry of Columnlist_Secound. destroyItem does nothing, so pages stay
	 * attached once created.
	 */
	class GoogleMusicAdapter extends FragmentPagerAdapter {
		public GoogleMusicAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			String name = "";
			if (Columnlist_Secound != null) {
				name = Columnlist_Secound.get(position).getName();
			}
			String colId = "";
			if (Columnlist_Secound != null) {
				colId = Columnlist_Secound.get(position).getColId();
			}
			String layoutNo=Columnlist_Secound.get(position).getLayoutNo();
			// Selection order: colId "990" gives HotOnlineFragment, then colId "991" or layoutNo
			// "7" gives ZhiNanFragment, then layoutNo "1" or "2" gives SanYaNewsFragment_NEW, and
			// anything else gives MainFragment_New. For example, colId "12" with layoutNo "2"
			// yields SanYaNewsFragment_NEW.
			if("990".equals(colId)){
				return new HotOnlineFragment();
			}else if("991".equals(colId)){
				return new ZhiNanFragment(colId);
			}else if("7".equals(layoutNo)){
				return new ZhiNanFragment(colId);
			}else if("1".equals(layoutNo)||"2".equals(layoutNo)){
				return new SanYaNewsFragment_NEW(name,colId,layoutNo);
			}else{
				return new MainFragment_New(name,colId,layoutNo);
			}
				
		}

		// 不销毁页面
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) { 

		}
		@Override
		public CharSequence getPageTitle(int position) {
			return Columnlist_Secound!=null?Columnlist_Secound.get(position).getName():"";
		}

		@Override
		public int getCount() {
			// Zero pages while the list is null.
			return Columnlist_Secound!=null?Columnlist_Secound.size():0;
		}

	}

}
