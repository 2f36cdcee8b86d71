/*
 * Runs the public-inquiry form: the user picks an inquiry type from radio buttons built from a
 * server dictionary, picks a department from a paged popup list, fills in contact fields, and
 * submits. Departments and types are first read from SaveCache, then refreshed from the server one
 * second later, or fetched at once when no cached departments exist. Each request goes through
 * DemoAsync with a Result callback: the parse step fills a holding list or field, and setView
 * applies it to the screen. Click, focus and radio-check handlers share the underline list and the
 * icon views, so that one form row is highlighted at a time.
 */
package com.renverix.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.LayoutParams;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.renverix.bean.BuMenBean;
import com.renverix.tooler.Contents;
import com.renverix.tooler.DemoAsync;
import com.renverix.tooler.DemoAsync.Result;
import com.renverix.tooler.SaveCache;
import com.renverix.wenchang.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 问政界面
 */
public class TallWenZhActivity extends BaseActivity implements OnCheckedChangeListener, OnClickListener, OnFocusChangeListener { 

	/**
	 * Its buttons are created at runtime by addRadioBnt, with ids RADIOID plus the index in
	 * mTypeList.
	 */
	private RadioGroup mRg_type;// 问政类型
	private EditText mEt_name;//姓名
	private EditText mEt_phone;//电话
	private EditText mEt_title;//标题
	private EditText mEt_content;//内容
	private EditText mEt_emial;//邮箱
	/**
	 * Shows "请选择部门" after the department list loads, then the name of the department the user
	 * taps.
	 */
	private TextView bnt_lists;//选择部门按钮
	/**
	 * Row icons for the type, department and content rows; handlers set exactly one of these icons
	 * as selected, or none of them.
	 */
	private ImageView img_type;
	private ImageView img_bumen;
	private ImageView img_cont;
	private LinearLayout linse;
	
	private PullToRefreshListView mItemlists; //部门下拉列表
	private BumenListAdapter bumenListAdapter;// 下拉列表适配器
	private PopupWindow menuWindow;// 问政部门下拉列表
	/**
	 * Set true before each department request and false in setView or catchIOException; while
	 * true, reaching the end of the list only shows a toast.
	 */
	private boolean isLoading;//正在加载数据
	/**
	 * Filled while parsing the submit response and appended to the failure toast.
	 */
	String msg;// 发布返回的提示信息
	/**
	 * One-based page sent with each department request; raised before the next page is fetched and
	 * lowered again when that request fails.
	 */
	private int mPager = 1; // 当前页数
	/**
	 * Backs the popup adapter; initData replaces it with the cached list, or with a new list when
	 * the cache gives null.
	 */
	private ArrayList<BuMenBean> BuMenList = new ArrayList<BuMenBean>(); // 问政部门列表数据
	/**
	 * Holds only the page parsed last; setView appends it to BuMenList.
	 */
	private ArrayList<BuMenBean> BuMenList_cash = new ArrayList<BuMenBean>(); // 问政部门列表数据缓存
	/**
	 * Stays empty until a department is tapped, and sendResult sends it only when it is non-empty.
	 */
	private String adviceDeptId = ""; // 申述部门id
	HashMap<String, JSONObject> mZiDianMap = new HashMap<String, JSONObject>();
	/**
	 * Index order matches the radio button ids, so checkedId minus RADIOID is an index into this
	 * list.
	 */
	ArrayList<Type> mTypeList = new ArrayList<Type>();
	private int RADIOID = 100; // RadioButton id 起始值
	private String[] types = new String[]{"咨询","投诉","建议","其他"};
	
	/**
	 * Seven underline views held at indexes 0 to 6; setLineSele selects one of them.
	 */
	private ArrayList<View> lines ;//下划线
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_politics);
		// initUi must run first, because initData and addRadioBnt use bnt_lists and mRg_type.
		initUi(); 
		initData(); 
	}
	private void initUi() {
		TextView title = (TextView) this.findViewById(R.id.titles);
		title.setText("问政");
		View bntset1 = this.findViewById(R.id.bntset1);
		bntset1.setBackgroundResource(R.drawable.tar_back_white);
		bntset1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		View bntSet = this.findViewById(R.id.bntset);
		bntSet.setVisibility(View.GONE);
		mRg_type = (RadioGroup) findViewById(R.id.typegroup);
		mRg_type.setOnCheckedChangeListener(this);
		mEt_name = (EditText) findViewById(R.id.et_name);
		mEt_phone = (EditText) findViewById(R.id.et_phone);
		mEt_title = (EditText) findViewById(R.id.et_title);
		mEt_content = (EditText) findViewById(R.id.et_content);
		mEt_emial = (EditText) findViewById(R.id.et_email);
		bnt_lists = (TextView) findViewById(R.id.bnt_lists);
		// validate shows a toast for the first bad field and returns false; only a fully valid
		// form is posted.
		findViewById(R.id.bntSum).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(validate()){//验证输入值
					sendResult();
				}
			}
		});
		
		img_type = (ImageView) findViewById(R.id.img_type);
		img_bumen = (ImageView) findViewById(R.id.img_bumen);
		img_cont = (ImageView) findViewById(R.id.img_cont);
		
		// Focus and click both update the highlight; onClick also covers a tap on a field that
		// already has focus, where focus does not change.
		mEt_name.setOnFocusChangeListener(this);
		mEt_phone.setOnFocusChangeListener(this);
		mEt_title.setOnFocusChangeListener(this);
		mEt_content.setOnFocusChangeListener(this);
		mEt_emial.setOnFocusChangeListener(this);
		
		mEt_name.setOnClickListener(this);
		mEt_phone.setOnClickListener(this);
		mEt_title.setOnClickListener(this);
		mEt_content.setOnClickListener(this);
		mEt_emial.setOnClickListener(this);
		
//		下面控制下划线的变化
		View line1 = findViewById(R.id.line1);
		View line2 = findViewById(R.id.line2);
		View line3 = findViewById(R.id.line3);
		View line4 = findViewById(R.id.line4);
		View line5 = findViewById(R.id.line5);
		View line6 = findViewById(R.id.line6);
		View line7 = findViewById(R.id.line7);
		lines = new ArrayList<View>();
		lines.clear();
		// List position is the underline index: line1 is 0 and line7 is 6, so setLineSele(0) below
		// starts with the type row highlighted.
		lines.add(line1);
		lines.add(line2);
		lines.add(line3);
		lines.add(line4);
		lines.add(line5);
		lines.add(line6);
		lines.add(line7);
		setLineSele(0);
	}
	/**
	 * 抬头状态切换
	 * @param selected
	 */
	private void setLineSele(int selected){
		for (int i=0;i<lines.size();i++) {
			if(selected == i){
				lines.get(i).setSelected(true);
			}else{
				lines.get(i).setSelected(false);
			}
		}
	};
	
	private void initData() {
		mPager = 1;
		//下拉列表
		View view = getLayoutInflater().inflate(R.layout.lay_tallspinnerdownitem, null);
		mItemlists = (PullToRefreshListView) view.findViewById(R.id.lists);
		mItemlists.setMode(Mode.PULL_FROM_START); // 只能下拉
		mItemlists.setOnLastItemVisibleListener(new OnLastItemVisibleListener() { //滑到底部监听
			public void onLastItemVisible() {
				if (isLoading) {
					Toast.makeText(TallWenZhActivity.this, "正在加载数据，请稍等。", Toast.LENGTH_LONG).show();
					return;
				}
				// Guesses whether another page exists: a further page is fetched when the size, or
				// the size minus one, is a multiple of PAGESIZE. With PAGESIZE 10, sizes 20 and 21
				// fetch the next page, size 15 stops, and size 0 also fetches because 0 % 10 is 0.
				if ((BuMenList.size() - 1) % Contents.PAGESIZE == 0 || (BuMenList.size() % Contents.PAGESIZE == 0)) { // 是否还有下一页
					mPager += 1;
					getBuMens();
				}
			};
		});
		bumenListAdapter = new BumenListAdapter();
		mItemlists.setAdapter(bumenListAdapter);
		//下拉框
		menuWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		menuWindow.setFocusable(true);  
		menuWindow.setOutsideTouchable(true);  
        menuWindow.update();
        menuWindow.setBackgroundDrawable(new BitmapDrawable());  
		linse = (LinearLayout) findViewById(R.id.linse);
		linse.setOnClickListener(this);//不设置点击事件，下拉窗口无法显示
		//获取部门缓存
		BuMenList = SaveCache.getListFile(this, BuMenList, "BuMenList"); 
		mTypeList = SaveCache.getListFile(this, mTypeList, "TypeList"); 
		// Cached departments appear at once; both lists are then refreshed after 1000 ms, and
		// because mPager is still 1 the refreshed page replaces the cached rows.
		if (BuMenList != null) { // 从缓冲中获取问政部门列表数据
			bumenListAdapter.notifyDataSetChanged();
			bnt_lists.setText("请选择部门");
			if(mTypeList != null){
				addRadioBnt();
			}else{
				mTypeList = new ArrayList<Type>();
			}
			//延时加载
			new Handler().postDelayed(new Runnable(){
				public void run() {
					Log.e("Tg", "更新问政部门字典");
					isLoading = true;
					getBuMens();
					Log.e("Tg", "---更新参数字典---");
					//更新字典
					getZiDian();
				}
			}, 1000);
		} else {
			// With no cache, the departments and the type dictionary are requested at once, and
			// the type list starts empty until getZiDian returns.
			this.BuMenList = new ArrayList<BuMenBean>();
			getBuMens();
			mTypeList = new ArrayList<Type>();
			//更新字典
			getZiDian();
		} 
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Requests one page of departments for Contents.AREA_NO, PAGESIZE rows, sorted by id
	 * descending.
	 */
	private void getBuMens() { // 获取问政部门列表
		isLoading = true;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("search_EQ_areaNo", Contents.AREA_NO);// 区域编号
		map.put("search_LIKE_deptName", ""); // 部门名称
		map.put("page", mPager + ""); // 当前页数
		map.put("pagesize", Contents.PAGESIZE + ""); // 每页大小
		map.put("sortname", "id"); // 排序字段
		map.put("sortorder", "desc"); // 降序排序
		DemoAsync demoRequest = new DemoAsync(this, Contents.WENZHENG_BUMEN, map, new Result() { 
			
			@Override
			public void setView() {
				isLoading = false;
				// Page 1 replaces the list, so a refresh does not duplicate rows; later pages are
				// appended.
				if (mPager == 1) {
					BuMenList.clear();
				}

				BuMenList.addAll(BuMenList_cash);
				bumenListAdapter.notifyDataSetChanged();
				bnt_lists.setText("请选择部门");
			}
			
			@Override
			public boolean setResult(String result) {
				JSONObject obj;
				boolean flag = false;
				try {
					obj = new JSONObject(result);
					// getBoolean throws when "result" is absent or not a boolean; the catch then
					// leads to a false return.
					flag = obj.getBoolean("result");
					if (flag) {
						JSONArray jo2 = obj.getJSONArray("Rows");
						// Cleared before it is filled, so the previous page is not appended a
						// second time.
						BuMenList_cash.clear();
						for (int i = 0; i < jo2.length(); i++) {
							JSONObject js = jo2.getJSONObject(i);
							String id = js.getString("id");
							String deptCode = js.getString("deptCode");
							String deptName = js.getString("deptName");
							String areaNo = js.getString("areaNo");
							String status = js.getString("status");
							BuMenBean buMenBean = new BuMenBean(id, deptCode, deptName, status, areaNo);
							BuMenList_cash.add(buMenBean); //加载部门
						}
						// Only the first page is saved, so the cache holds at most one page of
						// departments.
						if (mPager == 1) {
							SaveCache.saveListFile(TallWenZhActivity.this, BuMenList_cash, "BuMenList"); // 保存问政部门列表数据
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
				// the page that failed is asked for again at the next end of the list
				mPager -= 1;
			}
		});
		demoRequest.execute();
	}

	/**
	 * 问政部门列表数据适配器
	 */
	class BumenListAdapter extends BaseAdapter {
		/**
		 * Position of the highlighted row in BuMenList; -1 highlights none.
		 */
		private int selectItem = -1;

		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}

		@Override
		public int getCount() {
			return BuMenList != null ? BuMenList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Row taps are handled by an ItemClick set on each row's text view, not through list
			// item clicks, so getItem and getItemId carry no data.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override 
		@SuppressLint("ResourceAsColor")
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled row and its holder when one exists, and inflates a new row only
			// otherwise.
			Holders holders = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.lay_tallspinneritem, null);
				holders = new Holders();
				holders.text1 = (TextView) convertView.findViewById(R.id.text1);
				convertView.setTag(holders);
			} else {
				holders = (Holders) convertView.getTag();
			}
			
			if (selectItem == position) { // 当前条目被选中
				holders.text1.setTextColor(Color.BLACK);
			} else {
				holders.text1.setTextColor(getResources().getColor(R.color.text_hine));
			}
			holders.text1.setText(BuMenList.get(position).getDeptName() + "");
			// A new listener is bound on each getView call so that it holds this row's current
			// position.
			holders.text1.setOnClickListener(new ItemClick(position));
			return convertView;
		}
		class Holders {
			TextView text1;
		}

	}

	/**
	 * 视图点击事件
	 */
	class ItemClick implements View.OnClickListener {
		public int position;

		public ItemClick(int position) {
			this.position = position;
		}

		/** 
		 * 选中问政部门
		 * @param paramView
		 */ 
		@Override
		public void onClick(View paramView) {
			// Stores the department id for sendResult, highlights the row in black, and closes the
			// popup.
			bnt_lists.setText(BuMenList.get(position).getDeptName()+""); // 获取当前点击的部门名称
			adviceDeptId = BuMenList.get(position).getId(); // 获取当前点击的部门编号
			bumenListAdapter.setSelectItem(position); // 问政部门列表数据适配器当前项设置选中状态
			bumenListAdapter.notifyDataSetChanged(); // 刷新数据
			menuWindow.dismiss(); // 弹出窗口消失
		}
	}
	@SuppressLint("ResourceAsColor")
	private void addRadioBnt(){
		// One LayoutParams object is shared by all the buttons; weight 1 spaces them evenly on
		// wide screens.
		LayoutParams lp=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
		// Clears the old buttons, because this runs once for cached types and again after the
		// dictionary refresh.
		mRg_type.removeAllViews();
		for (int i = 0; i <mTypeList.size(); i++) {
			RadioButton radiobnt = new RadioButton(this);
			radiobnt.setTextColor(getResources().getColor(R.color.black));
			radiobnt.setButtonDrawable(R.drawable.radiobntbg);
			radiobnt.setId(RADIOID+i);
			if(i == 0){
				radiobnt.setChecked(true);
				// mTypeID is set here as well, so the first type is sent even if the user never
				// touches the group.
				mTypeID = mTypeList.get(0).dictValue;
			}
			// When BaseApplication.modleWid is at least 720, the buttons get 16dip text and equal
			// weight; otherwise they get 14sp text and no weight.
			if(BaseApplication.modleWid >=720){
				radiobnt.setText(""+mTypeList.get(i).dictName);
				radiobnt.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
				lp.weight = 1;
				radiobnt.setLayoutParams(lp);
			}else{
				radiobnt.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
				radiobnt.setText(""+mTypeList.get(i).dictName);
			}
			mRg_type.addView(radiobnt);
		}
	}
	
	/**
	 * Fetches the "ADVICE_TYPE" dictionary group; each entry of "data" becomes one Type, and
	 * setView rebuilds the radio buttons from them.
	 */
	private void getZiDian() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("groupCode", "ADVICE_TYPE");// 咨询类型
		DemoAsync demoRequest = new DemoAsync(this, Contents.WENZHENG_ZIDIAN, map, new Result() {
			@Override
			public void setView() {
				addRadioBnt();
			}
			@Override
			public boolean setResult(String result) {
				JSONObject obj;
				boolean flag = false;
				try {
					obj = new JSONObject(result);
					flag = obj.getBoolean("result");
					if (flag) {
						JSONObject o = obj.getJSONObject("data");
						Iterator<String> keyIter = o.keys();
						// The list is cleared only after "result" is true, so a failed response
						// leaves the previous types in place.
						mTypeList.clear();
						while (keyIter.hasNext()) { // 循环遍历返回的字典
							String key = keyIter.next();
							JSONObject value = (JSONObject) o.get(key);
							String dictName = value.getString("dictName"); // 字典名称
							String dictValue = value.getString("dictValue"); // 字典值
							mTypeList.add(new Type(dictName, dictValue));
						}
						// Saved under "TypeList" so that the next initData can build the buttons
						// before the network answers.
						SaveCache.saveListFile(TallWenZhActivity.this, mTypeList, "TypeList"); // 保存字典列表数据
						return true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return false;
			}

			@Override
			public void catchIOException() {
			}
		});
		demoRequest.execute();
	}

	/**
	 * 返回按钮点击事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the activity, and the event is still passed to the superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
			finish();
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Checking a type moves the highlight to the type row (underline 0) and clears the
		// highlight on the text fields.
		setLineSele(0);
		img_type.setSelected(true);
		img_bumen.setSelected(false);
		img_cont.setSelected(false);
		
		mEt_name.setSelected(false);
		mEt_phone.setSelected(false);
		mEt_title.setSelected(false);
		mEt_emial.setSelected(false);
		
		// Turns the view id back into a list index; for example id 102 minus RADIOID 100 gives
		// index 2.
		int position = checkedId-RADIOID;
		mTypeID = mTypeList.get(position).dictValue;
	}
	/**
	 * Serializable, so SaveCache can store the list of types.
	 */
	public static class Type implements Serializable {
		
		private static final long serialVersionUID = 1L;
		String dictName;
		String dictValue;
		
		public Type(String dictName, String dictValue) {
			this.dictName = dictName;
			this.dictValue = dictValue;
		}
		
		@Override
		public String toString() {
			return "Type [dictName=" + dictName + ", dictValue=" + dictValue + "]";
		}
	}
	/**
	 * Sent as "type"; it stays "0" until a radio button sets it.
	 */
	String mTypeID = "0";//咨询 类型字段值
	int checks = 0;//radio选中值
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linse:
			setLineSele(1);
			img_type.setSelected(false);
			img_bumen.setSelected(true);
			img_cont.setSelected(false);
			
			mEt_name.setSelected(false);
			mEt_phone.setSelected(false);
			mEt_title.setSelected(false);
			mEt_emial.setSelected(false);
			
			// Anchors the department popup just below the department row.
			menuWindow.showAsDropDown(linse);
			bnt_lists.setTextColor(Color.BLACK);
			break;
		case R.id.et_name:
			mEt_name.setSelected(true);
			img_cont.setSelected(false);
			img_type.setSelected(false);
			img_bumen.setSelected(false);
			setLineSele(2);
			break;
		case R.id.et_phone:
			mEt_phone.setSelected(true);
			img_cont.setSelected(false);
			img_type.setSelected(false);
			img_bumen.setSelected(false);
			setLineSele(3);
			break;
			
		case R.id.et_title:
			mEt_title.setSelected(true);
			img_cont.setSelected(false);
			img_type.setSelected(false);
			img_bumen.setSelected(false);
			setLineSele(5);
			break;
		case R.id.et_content:
			img_cont.setSelected(true);
			img_type.setSelected(false);
			img_bumen.setSelected(false);
			setLineSele(6);
			
			break;
		case R.id.et_email:
			mEt_emial.setSelected(true);
			img_cont.setSelected(false);
			img_type.setSelected(false);
			img_bumen.setSelected(false);
			setLineSele(4);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 验证输入值
	 * @return 输入是否有效
	 */
	private boolean validate() {
		boolean flag = false;
		if (TextUtils.isEmpty(mEt_title.getText().toString())) { 
			Toast.makeText(this, "标题不为空!", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(mEt_content.getText().toString())) { 
			Toast.makeText(this, "问题内容不为空!", Toast.LENGTH_LONG).show();
		} else if (!TextUtils.isEmpty(mEt_phone.getText().toString()) && !isMobileNO(mEt_phone.getText().toString())) { // 验证手机号码
			Toast.makeText(this, "联系电话输入有误!", Toast.LENGTH_LONG).show();
		} else if (!TextUtils.isEmpty(mEt_emial.getText().toString()) && !isEmail(mEt_emial.getText().toString())) { // 验证邮箱
			Toast.makeText(this, "电子邮箱输入有误!", Toast.LENGTH_LONG).show();
		} else {
			flag = true;
		}
		return flag;
	}
	
	public boolean isEmail(String email) {
		// Allows whitespace around the address; "a.b@x-y.com" matches, while "a@b" fails because
		// the domain must end with a dot and letters.
		String str = "^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$"; 
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(email);
		return m.matches();
	}

	public static boolean isMobileNO(String mobiles) {
		// Requires 11 digits starting with 13x, 15x other than 154, or 180 and 185 to 189; for
		// example "13812345678" matches but "15412345678" and "17012345678" fail.
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
	
	private void sendResult(){
		HashMap<String, String>  map = new HashMap<String, String>();
		map.put("title", mEt_title.getText()+"");
		map.put("content", mEt_content.getText()+"");
		map.put("type", mTypeID+"");
		String userName = ((BaseApplication)getApplication()).getUserName();//用户名
		// An empty name field falls back to the application's user name.
		if(TextUtils.isEmpty(mEt_name.getText().toString())){
			map.put("userName", userName+"");
		}else{
			map.put("userName", mEt_name.getText()+"");
		}
		map.put("userPhone", mEt_phone.getText()+""); 
		map.put("userEmail", mEt_emial.getText()+"");
		map.put("areaNo",Contents.AREA_NO);
		// The department key is added only after one has been chosen, so the post may go without a
		// department.
		if(!TextUtils.isEmpty(adviceDeptId))
		map.put("adviceDept.id",adviceDeptId+"");
		Log.e("Tg", "发布参数："+map.toString());
		DemoAsync demoRequest = new DemoAsync(TallWenZhActivity.this, Contents.WENZHENG_SAVE, map, new Result() {
			@Override
			public void setView() {
				// Runs on success: confirms with a toast and closes the form.
				Toast.makeText(TallWenZhActivity.this, "发布成功！", Toast.LENGTH_LONG).show();
				finish();
			}
			@Override
			public boolean setResult(String result) {
				Log.e("Tg", "发布返回："+result);
				boolean flag = false;
				try {  
					JSONObject obj = new JSONObject(result);
					// "msg" is read before "result", so when "msg" is missing the exception skips
					// the result and the post counts as failed.
					msg = obj.getString("msg");
					flag = obj.getBoolean("result");
				}catch(JSONException je){
					je.printStackTrace();
				}
				return flag;
			}
			@Override
			public void catchIOException() {
				// Adds the server's "msg" to the failure toast when the response was parsed far
				// enough to set it.
				Toast.makeText(TallWenZhActivity.this, "发布失败！"+msg, Toast.LENGTH_LONG).show();
			}
		});
		demoRequest.execute();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The focused field shows as selected and the field losing focus is cleared; the type and
		// department icons are always cleared here.
		v.setSelected(hasFocus);
		img_type.setSelected(false);
		img_bumen.setSelected(false);
		switch (v.getId()) {
		case R.id.et_content:
			setLineSele(6);
			img_cont.setSelected(true);
			break;
		case R.id.et_email:
			setLineSele(4);
			img_cont.setSelected(false);
			break;
		case R.id.et_name:
			img_cont.setSelected(false);
			setLineSele(2);
			break;
		case R.id.et_phone:
			setLineSele(3);
			img_cont.setSelected(false);
			break;
		case R.id.et_title:
			setLineSele(5);
			img_cont.setSelected(false);
			break;

		default:
			break;
		}
	}
}
