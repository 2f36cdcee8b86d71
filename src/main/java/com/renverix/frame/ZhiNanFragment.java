/*
 * Shows the sub-columns of one column as an expandable list under a search box, where each group
 * is a sub-column and its single child is a grid of that sub-column's own children. Lists come
 * first from SaveCache files and then from the server. getSecondColumn sends one request, MyResult
 * parses the reply and saves it to a file named after the requested colId, and setView refreshes
 * the list. The reply for mColId refills mColumnlist_Secound and starts one request per group. The
 * grids are read back from the per-group files each time the adapter asks for them.
 */
package com.renverix.frame;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renverix.activity.BaseApplication;
import com.renverix.activity.ZhinanListActivity;
import com.renverix.bean.ColumnInfoBean;
import com.renverix.bean.NewsListBean;
import com.renverix.tooler.Contents;
import com.renverix.tooler.DemoAsync;
import com.renverix.tooler.SaveCache;
import com.renverix.view.MyGridView;
import com.renverix.wenchang.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhiNanFragment extends Fragment implements View.OnClickListener, ExpandableListView.OnGroupExpandListener {
	private ExpandableListView expandableListView2;
	private String mColId;
	/**
	 * Groups shown by Mybase. It is read from the cache first, then cleared and refilled in place
	 * by setView when the reply for mColId arrives. It is null when the cache read returns null
	 * and before the first reply, so getGroupCount checks for null.
	 */
	private ArrayList<ColumnInfoBean> mColumnlist_Secound = new ArrayList<ColumnInfoBean>();
	private BaseApplication application;
	private Mybase mybase;
	
	public ArrayList<NewsListBean> newsList_cash = new ArrayList<NewsListBean>();
	private View layout_my;
	private EditText mEditText;
	/**
	 * Set when a cached list is already shown and a refresh starts. It makes setView notify the
	 * existing adapter instead of building a new one. It is cleared when the last group's reply
	 * arrives or a request reports an IOException.
	 */
	private boolean isLoading;

	/**
	 * No-argument constructor for system recreation; colId then comes from the arguments that the
	 * other constructor stores.
	 */
	public ZhiNanFragment() {
	}

	public ZhiNanFragment(String colId) {
		mColId = colId;
		// Kept in the arguments too, so a fragment the system recreates gets it back.
		Bundle args = new Bundle();
		args.putString("colId", colId);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The inflated layout is kept in a field across view recreation, so the UI is built and
		// the data loaded only once per fragment instance. mColId is read from the arguments so it
		// is also set after the no-argument constructor.
		if (layout_my == null) {
			mColId = getArguments().getString("colId");
			application = (BaseApplication) getActivity().getApplication();
			layout_my = inflater.inflate(R.layout.lay_zhinan, null);
			initUi(layout_my);
			initData();
		}
		return layout_my;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches the kept layout from its old parent so the next onCreateView can return it
		// again; a view can have only one parent.
		if (layout_my != null) {
			((ViewGroup) layout_my.getParent()).removeView(layout_my);
		}
	}
	private void initUi(View v) {
		expandableListView2 = (ExpandableListView) v.findViewById(R.id.expandableListView2);
		// The search box and button sit in a list header view, so they scroll with the groups; the
		// button's clicks go to onClick.
		View top = getActivity().getLayoutInflater().inflate(R.layout.lay_zhinantop, null);
		mEditText = (EditText) top.findViewById(R.id.editText1);
		top.findViewById(R.id.bnt_sousuo).setOnClickListener(this);
		expandableListView2.addHeaderView(top);
		expandableListView2.setOnGroupExpandListener(this);
		// A null indicator hides the default arrow, since getGroupView draws its own zn_up or
		// zn_down image.
		expandableListView2.setGroupIndicator(null);
	}

	private void initData() {
			// For mColId "12" the key is "6_12_Columnlist_Secound", the same file that MyResult
			// writes for the top-level reply.
			mColumnlist_Secound = SaveCache.getListFile(getActivity(),mColumnlist_Secound, "6_" + mColId+ "_Columnlist_Secound");
			if (mColumnlist_Secound != null) {
				mybase = new Mybase();
				expandableListView2.setAdapter(mybase);
				// Show the cached columns first, then refresh them from the server
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						isLoading = true;
						getSecondColumn("" + mColId);
					}
				}, 1000);
			} else {
				getSecondColumn("" + mColId);
			}
	}

	/**
	 * Each call starts one request. The colId is passed into MyResult so the reply can tell a
	 * top-level answer (equal to mColId) from a per-group one.
	 */
	private void getSecondColumn(String colId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("areaNo", Contents.AREA_NO);
		map.put("colId", "" + colId);
		new DemoAsync(getActivity(), Contents.COLUMN_URL, map, new MyResult(colId)).execute();
	}

	/**
	 * Plain text grid adapter over strings. Inside Mybase the nested class of the same name takes
	 * precedence, so Mybase's grids hold ItemGrid items instead.
	 */
	class MyChildItemGridViewAdapter extends ArrayAdapter<String> {

		public MyChildItemGridViewAdapter(Context context) {
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = getActivity().getLayoutInflater().inflate(
					R.layout.lay_zhinan_child_griditem, null);
			TextView bnt_title = (TextView) v.findViewById(R.id.bnt_title);
			bnt_title.setText(getItem(position) + "");
			return v;
		}
	}

	/**
	 * Handles one column request. Parsed beans collect in this instance's own list, so replies for
	 * different groups are not mixed together.
	 */
	class MyResult implements DemoAsync.Result{
		ArrayList<ColumnInfoBean> Columnlist_Secound = new ArrayList<ColumnInfoBean>();
		private String colId;

		public MyResult(String colId){
			this.colId=colId;
		}
		@Override
		public boolean setResult(String str) {
			// A missing key or malformed JSON throws JSONException and the method returns false,
			// as it does when success is false. No file is written in either case.
			try {
				JSONObject js = new JSONObject(str);
				boolean isSuccess = js.getBoolean("success");
				if (isSuccess) {
					JSONArray arr = js.getJSONArray("data");
					for (int i = 0; i < arr.length(); i++) {
						JSONObject json = arr.getJSONObject(i);
						String picture = json.getString("picture");
						String areaNo = json.getString("areaNo");
						String name = json.getString("name");
						boolean isRoot = json.getBoolean("isRoot");
						String showNo = json.getString("showNo");
						// This colId is local to the loop body; the check after the loop compares
						// mColId with the request's colId field.
						String colId = json.getString("colId");
						String enCode = json.getString("enCode");
						String layoutNo = json.getString("layoutNo");
						Columnlist_Secound.add(new ColumnInfoBean(picture,
								areaNo, name, isRoot, showNo, colId, enCode, layoutNo));
					}
					// With mColId "12", a reply for "12" is stored under
					// "6_12_Columnlist_Secound", and a reply for group "34" under
					// "6_34_Columnlist_Thread", which Mybase reads for that group's grid.
					if (mColId.equals(colId)) {
						// The shown list itself is refilled in setView, on the UI thread.
						SaveCache.saveListFile(getActivity(), Columnlist_Secound,"6_" + colId+ "_Columnlist_Secound");
					} else {
						SaveCache.saveListFile(getActivity(), Columnlist_Secound,"6_" + colId+ "_Columnlist_Thread");
					}
					return true;
				}
			} catch (JSONException e) {
			}
			return false;
		}
		
		/** 设置视图 */
		@Override
		public void setView() {
			// Only the top-level reply replaces the groups; per-group replies leave them as they
			// are.
			if (mColId.equals(colId)) {
				if (mColumnlist_Secound == null) {
					mColumnlist_Secound = new ArrayList<ColumnInfoBean>();
				}
				// Clear and refill rather than reassign, so the adapter keeps reading the
				// same list instance, and tell a shown adapter at once.
				mColumnlist_Secound.clear();
				mColumnlist_Secound.addAll(Columnlist_Secound);
				if (mybase != null) {
					mybase.notifyDataSetChanged();
				}
			}
			// With no groups there are no per-group requests and no adapter rebuild.
			if (mColumnlist_Secound == null || mColumnlist_Secound.size() == 0) {
				return;
			}
			// Posted so the per-group requests start after this callback returns. The check inside
			// run limits the fan-out to the top-level reply, so per-group replies start no further
			// requests.
			new Handler().post(new Runnable() {
				public void run() {
					if (mColId.equals(colId)) {
						for (int i = 0; i < mColumnlist_Secound.size(); i++) {
							getSecondColumn(""+ mColumnlist_Secound.get(i).getColId());
						}
					}
				}
			});
			
			// The adapter is refreshed when the reply for the last group arrives, so the grids
			// re-read the per-group files just written. This is keyed only to the last group's
			// colId, not to every group having answered.
			if (colId.equals(mColumnlist_Secound.get(mColumnlist_Secound.size()-1).getColId())) {
				// After a refresh of a cached list, the existing adapter is notified. Otherwise a
				// new Mybase is set, as on a first load without a cache.
				if (isLoading) {
					Log.e("Tg", "isLoading:" + isLoading);
					isLoading = false;
					if (mybase != null) {
						mybase.notifyDataSetChanged();
					} else {
						mybase = new Mybase();
						expandableListView2.setAdapter(mybase);
					}
				} else {
					mybase = new Mybase();
					expandableListView2.setAdapter(mybase);
				}

			}
		}
		
		@Override
		public void catchIOException() {
			// Ending the refresh here means that a later reply for the last group sets a new
			// adapter rather than notifying the old one.
			isLoading = false;
		}
	}
	
	@Override
	public void onClick(View v) {
		// Empty text does nothing. Otherwise the text goes to ZhinanListActivity with the isSeach
		// flag set, and mColId is reported with the code "001".
		String title = mEditText.getText().toString();
		if (!TextUtils.isEmpty(title)) {
			Intent intent = new Intent(getActivity(), ZhinanListActivity.class);
			intent.putExtra("isSeach",true);
			intent.putExtra("mTitle", title);
			Log.e("Tg","搜素：mColId:"+mColId);
			startActivity(intent);
			application.reportInfo(""+mColId, "001");
		}
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		// Keeps at most one group open by collapsing every other group when one expands.
		int count = expandableListView2.getExpandableListAdapter().getGroupCount();
		for (int i = 0; i < count; i++) {
			if (groupPosition != i) {
				expandableListView2.collapseGroup(i);
			}
		}
	}

	/**
	 * Each group comes from mColumnlist_Secound and has at most one child: a grid built from that
	 * group's "_Columnlist_Thread" cache file.
	 */
	class Mybase extends BaseExpandableListAdapter {
		ArrayList<GridView> views;
		/**
		 * Holds the sub-list of whichever group was read last; getChildrenCount and getChildView
		 * overwrite it on every call.
		 */
		private ArrayList<ColumnInfoBean> Columnlist_Secound = new ArrayList<ColumnInfoBean>();

		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		public int getGroupCount() {
			return (mColumnlist_Secound != null)? mColumnlist_Secound.size() : 0;
		}

		/**
		 * Reads the group's cache file on each call. A group gets one child when the read returns
		 * a list and none when it returns null, so it cannot expand before its reply has been
		 * saved.
		 */
		public int getChildrenCount(int groupPosition) {
			String colId = mColumnlist_Secound.get(groupPosition).getColId();
			Columnlist_Secound = SaveCache.getListFile(getActivity(),Columnlist_Secound, "6_" + colId + "_Columnlist_Thread");
			return (Columnlist_Secound!=null)?1:0;
		}

		public Object getGroup(int groupPosition) {
			return null;
		}

		/**
		 * Positions serve as the ids for groups and children.
		 */
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public boolean hasStableIds() {
			return true;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
			MyGroupHoldView hold;
			// Rows without a picture (empty or the text "null") never reuse a recycled view and
			// always get a newly inflated one.
			if(TextUtils.isEmpty(mColumnlist_Secound.get(groupPosition).getPicture())||"null".equals(mColumnlist_Secound.get(groupPosition).getPicture())){
				convertView = null;
			}
			if (convertView == null) {
				hold = new MyGroupHoldView();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.lay_zhinan_group, null);
				hold.zhinan_title = (TextView) convertView.findViewById(R.id.zhinan_title);
				hold.zhinan_img = (ImageView) convertView.findViewById(R.id.zhinan_img);
				hold.parentImageViw = (ImageView) convertView.findViewById(R.id.parentImageViw);
				hold.lefts = convertView.findViewById(R.id.lefts);
				convertView.setTag(hold);
			} else {
				hold = (MyGroupHoldView) convertView.getTag();
			}
			hold.zhinan_title.setText(""+ mColumnlist_Secound.get(groupPosition).getName());
			((BaseApplication) getActivity().getApplication()).uilImageMemory("" + mColumnlist_Secound.get(groupPosition).getPicture(),hold.zhinan_img);
			// Expanded groups get a black side bar and the up arrow; collapsed groups get a white
			// bar and the down arrow.
			if (isExpanded) {
				hold.lefts.setBackgroundResource(R.color.black);
				hold.parentImageViw.setBackgroundResource(R.drawable.zn_up);
			} else {
				hold.lefts.setBackgroundResource(R.color.white);
				hold.parentImageViw.setBackgroundResource(R.drawable.zn_down);
			}
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// A new child view is inflated and the group's file re-read on every call, so the grid
			// shows the data most recently saved for that group.
			convertView = LayoutInflater.from(getActivity()).inflate(R.layout.lay_zhinanchild, null);
			String colId = mColumnlist_Secound.get(groupPosition).getColId();
			Columnlist_Secound = SaveCache.getListFile(getActivity(),Columnlist_Secound, "6_" + colId + "_Columnlist_Thread");
			MyGridView gridview = (MyGridView) convertView.findViewById(R.id.gridview);
			MyChildItemGridViewAdapter childItemGridViewAdapter = new MyChildItemGridViewAdapter(getActivity());
			for (int i = 0; i < Columnlist_Secound.size(); i++) {
				// Each cell carries enCode for its label, name as the title passed on tap, and
				// colId as mNewId.
				childItemGridViewAdapter.add(new ItemGrid(""+ Columnlist_Secound.get(i).getEnCode(),"" + Columnlist_Secound.get(i).getName(),""+ Columnlist_Secound.get(i).getColId()));
			}
			MyItemListener myItemListener = new MyItemListener(childItemGridViewAdapter);
			gridview.setAdapter(childItemGridViewAdapter);
			gridview.setOnItemClickListener(myItemListener);            
			return convertView;
		}

		/**
		 * Builds a paged form of the grid with six cells per page and one dot per full page. For
		 * 14 items gridconte is 2, giving two dots and three pages of 6, 6 and 2 items. For 5
		 * items gridconte is 0, giving no dots and a single page of all 5.
		 */
		private void setChildView(ViewPager pager,
				LinearLayout point_linear, int groupPosition) {
			String colId = mColumnlist_Secound.get(groupPosition).getColId();
			Columnlist_Secound = SaveCache.getListFile(getActivity(),Columnlist_Secound, "6_" + colId + "_Columnlist_Thread");
			views = new ArrayList<GridView>();
			int gridconte = Columnlist_Secound.size() / 6;
			int pageItemCount = 0;
			point_linear.removeAllViews();

			ArrayList<ImageView> imageIds = new ArrayList<ImageView>();
			for (int i = 0; i < gridconte; i++) {
				ImageView pointView = new ImageView(getActivity());
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				param.setMargins(3, 0, 0, 0);
				pointView.setLayoutParams(param);
				imageIds.add(pointView);
				if (i == 0) {
					// The first dot starts highlighted to match page 0; PagerChangeListener moves
					// the highlight.
					pointView.setBackgroundResource(R.drawable.news_blue);
				} else {
					pointView.setBackgroundResource(R.drawable.news_white);
				}
				point_linear.addView(pointView);
			}
			if (gridconte == 0) {
				GridView gridview = new GridView(getActivity());
				gridview.setNumColumns(3);
				MyChildItemGridViewAdapter childItemGridViewAdapter = new MyChildItemGridViewAdapter(getActivity());
				for (int j = 0; j < Columnlist_Secound.size(); j++) {
					// In this single-page case, colId fills the label slot as well as mNewId.
					childItemGridViewAdapter.add(new ItemGrid(""+ Columnlist_Secound.get(j).getColId(),"" + Columnlist_Secound.get(j).getName(),""+ Columnlist_Secound.get(j).getColId()));
				}
				MyItemListener myItemListener = new MyItemListener(childItemGridViewAdapter);
				gridview.setAdapter(childItemGridViewAdapter);
				gridview.setOnItemClickListener(myItemListener);
				views.add(gridview);
			} else {
				for (int i = 0; i < gridconte + 1; i++) {
					GridView gridview = new GridView(getActivity());
					gridview.setNumColumns(3);
					MyChildItemGridViewAdapter childItemGridViewAdapter = new MyChildItemGridViewAdapter(getActivity());
					if (i == gridconte) {
						// The last page takes the remainder; for 14 items that is 14 % 6 = 2
						// items, at indexes 12 and 13.
						pageItemCount = Columnlist_Secound.size() % 6;
					} else {
						pageItemCount = 6;
					}
					for (int j = 0; j < pageItemCount; j++) {
						childItemGridViewAdapter.add(new ItemGrid(""+ Columnlist_Secound.get(i * 6 + j).getColId(),"" + Columnlist_Secound.get(i * 6 + j).getName(),""+ Columnlist_Secound.get(i * 6 + j).getColId()));
						
					}
					MyItemListener myItemListener = new MyItemListener(childItemGridViewAdapter);
					gridview.setAdapter(childItemGridViewAdapter);
					gridview.setOnItemClickListener(myItemListener);
					views.add(gridview);
				}
			}

			pager.setAdapter(new TabAdapter());
			pager.setOnPageChangeListener(new PagerChangeListener(imageIds));

		}

		class MyGroupHoldView {
			TextView zhinan_title;
			ImageView zhinan_img;
			ImageView parentImageViw;
			View lefts;
		}

		class ChildHolder {
			ViewPager pager;
			LinearLayout point_linear;
		}

		class ItemGrid {
			private String enCode;
			private String title;
			private String mNewId;

			public ItemGrid(String enCode, String title, String newId) {
				super();
				this.enCode = enCode;
				this.title = title;
				this.mNewId = newId;
			}

		}

		class MyChildItemGridViewAdapter extends ArrayAdapter<ItemGrid> {

			public MyChildItemGridViewAdapter(Context context) {
				super(context, 0);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.lay_zhinan_child_griditem, null);
				TextView bnt_title = (TextView) convertView
						.findViewById(R.id.bnt_title);
				// The cell label is enCode cut to its first four characters, so "ABCDEF" shows
				// "ABCD".
				String title = getItem(position).enCode;
				if (title.length() > 4) {
					title = title.substring(0, 4);
				}
				bnt_title.setText(title + "");

				return convertView;
			}
		}

		class MyItemListener implements AdapterView.OnItemClickListener {
			private MyChildItemGridViewAdapter childItemGridViewAdapter;

			public MyItemListener(
					MyChildItemGridViewAdapter childItemGridViewAdapter) {
				this.childItemGridViewAdapter = childItemGridViewAdapter;
			}

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Opens the column list for the tapped cell, passing its title and its colId as
				// mNewId.
				Intent intent = new Intent(getActivity(),
						ZhinanListActivity.class);
				intent.putExtra("mTitle",
						childItemGridViewAdapter.getItem(position).title + "");
				intent.putExtra("mNewId",
						childItemGridViewAdapter.getItem(position).mNewId + "");
				startActivity(intent);
			}

		}

		class PagerChangeListener implements ViewPager.OnPageChangeListener {
			private ArrayList<ImageView> imageIds;

			public PagerChangeListener(ArrayList<ImageView> imageIds) {
				super();
				this.imageIds = imageIds;
			}

			@Override
			public void onPageSelected(int position) {
				if (imageIds != null) {
					// The page position wraps over the dots: with two dots, page 2 gives 2 % 2 = 0
					// and highlights the first dot.
					int cautrId = position % imageIds.size();
					for (int i = 0; i < imageIds.size(); i++) {
						ImageView imageView = imageIds.get(i);

						if (i == cautrId) {
							imageView.setBackgroundResource(R.drawable.news_blue);
						} else {
							imageView
									.setBackgroundResource(R.drawable.news_white);
						}
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

		}

		private class TabAdapter extends PagerAdapter {

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public Object instantiateItem(View container, int position) {
				// A view kept in views may still be attached to a pager from an earlier call, so
				// it is detached first; a view can have only one parent.
				ViewGroup p = (ViewGroup) views.get(position).getParent();
				if (p != null) {
					p.removeView(views.get(position));
				}
				((ViewPager) container).addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(views.get(position));
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The page objects are the GridViews themselves, so a page matches only the same
				// instance.
				return view == object;
			}

			@Override
			public void finishUpdate(View container) {

			}

			@Override
			public void restoreState(Parcelable state, ClassLoader loader) {

			}

			@Override
			public Parcelable saveState() {
				return null;
			}

			@Override
			public void startUpdate(View container) {

			}

		}
	}

}
