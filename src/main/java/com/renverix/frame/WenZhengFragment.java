/*
 * Shows a form for submitting a public inquiry: a type chosen from radio buttons, an optional
 * department from a drop-down list, contact details, a title and content. onCreateView inflates
 * the layout once, then initUi wires listeners and initData builds the department popup and loads
 * the department list and type dictionary. Both lists are first read from SaveCache and then
 * refreshed through DemoAsync requests, whose setResult parses the reply and whose setView updates
 * the widgets. Click and focus handlers share setLineSele to highlight one of seven underline
 * views. sendResult posts the form after validate passes.
 */
package com.renverix.frame;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.renverix.activity.BaseApplication;
import com.renverix.activity.MainActivity;
import com.renverix.bean.BuMenBean;
import com.renverix.tooler.Contents;
import com.renverix.tooler.DemoAsync;
import com.renverix.tooler.SaveCache;
import com.renverix.wenchang.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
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
 * 页面问政
 */
public class WenZhengFragment extends BaseFragment implements
        RadioGroup.OnCheckedChangeListener, View.OnClickListener, View.OnFocusChangeListener {
    private RadioGroup mRg_type;
    private EditText mEt_name;
    private EditText mEt_phone;
    private EditText mEt_email;
    private EditText mEt_title;
    private EditText mEt_content;
    private PopupWindow menuWindow;
    private TextView bnt_lists;
    private boolean isLoading;
    private View layout;
    private ImageView img_type,img_bumen,img_cont;
    private LinearLayout linse;
    private BaseApplication application;
    /**
     * Underline views in form order, indexed as the handlers use them: 0 type, 1 department, 2
     * name, 3 phone, 4 email, 5 title, 6 content.
     */
    private ArrayList<View>lines;
    private MainActivity ma;
    /** 部门选择列表 */
    private PullToRefreshListView mItemlists;
    private BumenListAdapter bumenListAdapter;
    int checks = 0;
    String msg,mTypeID = "0";
    /**
     * One-based page of the department request; the first page replaces BuMenList and each later
     * page is appended.
     */
    private int mPager = 1 ;
	private ArrayList<BuMenBean> BuMenList = new ArrayList<BuMenBean>();
	/**
	 * Id of the department picked in the popup; stays empty until a row is tapped, and then no
	 * department is sent.
	 */
	private String adviceDeptId = "";
	/**
	 * Rows parsed from the latest department reply, held here until setView merges them into
	 * BuMenList.
	 */
	private ArrayList<BuMenBean> BuMenList_cash = new ArrayList<BuMenBean>();
	HashMap<String, JSONObject> mZiDianMap = new HashMap<>();
	ArrayList<Type> mTypeList = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The inflated layout is kept in a field and reused when the view is recreated, so initUi
        // and initData run only on the first call.
        if (layout == null) {
            application = (BaseApplication) getActivity().getApplication();
            ma = (MainActivity) getActivity();
            layout = inflater.inflate(R.layout.lay_politics, null);
            initUi(layout);
            initData();
        }
        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 将缓存的布局从父视图中移除，以便下次重新添加
        if (layout != null) {
            ((ViewGroup) layout.getParent()).removeView(layout);
        }
    }

    private void initUi(View view) {
        view.findViewById(R.id.top).setVisibility(View.GONE);
        mRg_type = (RadioGroup) view.findViewById(R.id.typegroup);
        mRg_type.setOnCheckedChangeListener(this);
        mEt_name = (EditText) view.findViewById(R.id.et_name);
        mEt_phone = (EditText) view.findViewById(R.id.et_phone);
        mEt_title = (EditText) view.findViewById(R.id.et_title);
        mEt_content = (EditText) view.findViewById(R.id.et_content);
        mEt_email = (EditText) view.findViewById(R.id.et_email);
        bnt_lists = (TextView) view.findViewById(R.id.bnt_lists);
        view.findViewById(R.id.bntSum).setOnClickListener(this);
        linse = (LinearLayout) view.findViewById(R.id.linse);
        linse.setOnClickListener(this);
        img_type = (ImageView) view.findViewById(R.id.img_type);
        img_bumen = (ImageView) view.findViewById(R.id.img_bumen);
        img_cont = (ImageView) view.findViewById(R.id.img_cont);
       
        mEt_name.setOnFocusChangeListener(this);
        mEt_phone.setOnFocusChangeListener(this);
        mEt_title.setOnFocusChangeListener(this);
        mEt_content.setOnFocusChangeListener(this);
        mEt_email.setOnFocusChangeListener(this);
        
        mEt_name.setOnClickListener(this);
        mEt_phone.setOnClickListener(this);
        mEt_title.setOnClickListener(this);
        mEt_content.setOnClickListener(this);
        mEt_email.setOnClickListener(this);
        View line1 =  view.findViewById(R.id.line1);
        View line2 =  view.findViewById(R.id.line2);
        View line3 =  view.findViewById(R.id.line3);
        View line4 =  view.findViewById(R.id.line4);
        View line5 =  view.findViewById(R.id.line5);
        View line6 =  view.findViewById(R.id.line6);
        View line7 =  view.findViewById(R.id.line7);
        lines = new ArrayList<View>();
        lines.clear();
        lines.add(line1);
        lines.add(line2);
        lines.add(line3);
        lines.add(line4);
        lines.add(line5);
        lines.add(line6);
        lines.add(line7);
        // Starts with the type row highlighted.
        setLineSele(0);
    }
    /**
     * Marks only the view at index p as selected and clears all others; a p outside 0 to 6 clears
     * every line.
     */
    private void setLineSele(int p){
    	for (int i = 0; i < lines.size(); i++) {
			if (p==i) {
				lines.get(i).setSelected(true);
			}else{
				lines.get(i).setSelected(false);
			}
		}
    }
    private void initData() {
    	mPager = 1 ;
        View contentView = getActivity().getLayoutInflater().inflate(
                R.layout.lay_tallspinnerdownitem, null);
        mItemlists = (PullToRefreshListView) contentView.findViewById(R.id.lists);
        mItemlists.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mItemlists.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			
    		@Override
    		public void onLastItemVisible() {
    			// A pull to the end while a request is running shows a toast instead of starting a
    			// second request.
    			if (isLoading) {
    				Toast.makeText(getActivity(), "正在加载数据，请稍等。", Toast.LENGTH_LONG).show();
    			}else{
    				int size = BuMenList.size();
    				// A new page is asked for only when the list size is a whole multiple of the
    				// page size. With a page size of 10, 20 rows moves on to page 3, while 15 rows
    				// means the last page was short and nothing more is loaded. An empty list also
    				// passes this test.
    				if (size%Contents.PAGESIZE==0) {
    					mPager ++;
    					getBuMens();
    				}else if (BuMenList.size()%Contents.PAGESIZE==0) {
    					mPager ++;
    					getBuMens();
					}
    				
    			}
    		
    		}
    	});
        bumenListAdapter = new BumenListAdapter();
        mItemlists.setAdapter(bumenListAdapter);
        menuWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        menuWindow.setFocusable(true);
        menuWindow.setOutsideTouchable(true);
        menuWindow.update();
        // Gives the popup a background drawable, which together with setOutsideTouchable lets a
        // touch outside close it.
        menuWindow.setBackgroundDrawable(new BitmapDrawable());
        // A null result is treated as no cache; in that case both lists are fetched at once.
        BuMenList = SaveCache.getListFile(getActivity(), BuMenList, "BuMenList");
        mTypeList= SaveCache.getListFile(getActivity(), mTypeList, "TypeList");
        if (BuMenList != null) {
        	bumenListAdapter.notifyDataSetChanged();
        	 bnt_lists.setText("请选择部门");
        	 if (mTypeList!=null) {
        		 // The cached types are shown at once, and the network reply rebuilds the buttons
        		 // later.
        		 addRadioBnt();
        	 }else{
        		 mTypeList = new ArrayList<>();
        	 }
        	 // With cached data on screen, the refresh is delayed by one second. mPager is still 1
        	 // here, so the reply replaces the cached departments rather than adding to them.
        	 new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Log.e("Tg", "更新问政部门字典");
						isLoading = true ;
						getBuMens();
						Log.e("Tg", "---更新参数字典---");
						getZiDian();
					}
				}, 1000);
        	 
		}else{
			    BuMenList = new ArrayList<BuMenBean>();
		        getBuMens();
		        mTypeList = new ArrayList<>();
		        getZiDian();
		}
    }

    @Override
    public void onResume() {
        super.onResume();

    }
    
    /**
     * 获得部门列表
     */
    @SuppressWarnings("deprecation")
	private void getBuMens() {
    	// Set before the request so the end-of-list handler will not start another page; cleared
    	// in setView and in catchIOException.
    	isLoading = true ;
    	HashMap<String, String> map = new HashMap<String, String>();
    	map.put("search_EQ_areaNo", Contents.AREA_NO);
    	map.put("search_LIKE_deptName", "");
    	map.put("page", mPager+"");
    	map.put("pagesize", Contents.PAGESIZE + "");
    	map.put("sortname", "id");
    	map.put("sortorder", "desc");
    	Log.e("Tg", Contents.WENZHENG_BUMEN + ",参数："+map.toString());
    	DemoAsync async =new DemoAsync(getActivity(), Contents.WENZHENG_BUMEN, map, new DemoAsync.Result() {
			
			@Override
			public void setView() {
				isLoading = false ;
				if (mPager==1) {
					BuMenList.clear();
				}
				// Page 1 clears the list first, so a refresh never duplicates rows, while later
				// pages are appended to it.
				BuMenList.addAll(BuMenList_cash);
				bumenListAdapter.notifyDataSetChanged();
				 bnt_lists.setText("请选择部门");
			}
			
			@Override
			public boolean setResult(String str) {
				try {
					JSONObject json = new JSONObject(str);
					boolean result = json.getBoolean("result");
					if (result) {
						JSONArray Rows = json.getJSONArray("Rows");
						BuMenList_cash.clear();
						for (int i = 0; i < Rows.length(); i++) {
							JSONObject js = Rows.getJSONObject(i);
							String id = js.getString("id");
							String deptCode = js.getString("deptCode");
							String deptName = js.getString("deptName");
							String areaNo = js.getString("areaNo");
							String status = js.getString("status");
							BuMenBean buMenBean = new BuMenBean(id, deptCode, deptName, status, areaNo);
							BuMenList_cash.add(buMenBean);
						}
						// Only the first page is written to the "BuMenList" cache, so a cold start
						// shows at most one page.
						if (mPager==1) {
							SaveCache.saveListFile(getActivity(), BuMenList_cash, "BuMenList");
						}
						// Returns false when "result" is false or the JSON cannot be parsed, and
						// true once all rows are read.
						return true ;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return false;
			}

			@Override
			public void catchIOException() {
				isLoading = false ;
			}
		});
    	async.execute();
	}
    
	@SuppressLint("ResourceAsColor")
	private void addRadioBnt() {
		// Button ids are RADIOID plus the list index, so the third type gets id 102;
		// onCheckedChanged subtracts RADIOID to get the index back.
		int radioID = RADIOID;
		RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
				RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
		// Clears earlier buttons because this runs twice, once for the cached types and once more
		// after the dictionary reply.
		mRg_type.removeAllViews();
		for (int i = 0; i < mTypeList.size(); i++) {
			RadioButton radiobnt = new RadioButton(mRg_type.getContext());
			radiobnt.setTextColor(radiobnt.getResources().getColor(R.color.read_text));
			radiobnt.setButtonDrawable(R.drawable.radiobntbg);
			radiobnt.setId(radioID + i);
			// The first type is checked by default and its value is taken as the type to submit,
			// so a type is set even if the user never taps a button.
			if (i == 0) {
				radiobnt.setChecked(true);
				mTypeID = mTypeList.get(0).dictValue;
			}
			// On screens reported as 720 or wider each button gets weight 1 to share the row and
			// 16sp text; narrower screens keep wrap-content sizing with 14sp text.
			if (BaseApplication.modleWid >= 720) {
				radiobnt.setText(""+mTypeList.get(i).dictName);
				radiobnt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				lp.weight = 1;
				radiobnt.setLayoutParams(lp);
			} else {
				radiobnt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				radiobnt.setText(""+mTypeList.get(i).dictName);
			}
			mRg_type.addView(radiobnt);
		}
	}
	
	private void getZiDian() {
		HashMap<String, String> map = new HashMap<>();
    	// Asks for the dictionary group of inquiry types; each entry in the reply's "data" object
    	// becomes one Type.
    	map.put("groupCode", "ADVICE_TYPE");
    	DemoAsync async =new DemoAsync(getActivity(), Contents.WENZHENG_ZIDIAN, map, new DemoAsync.Result() {
			
			@Override
			public void setView() {
				addRadioBnt();
			}
			
			@Override
			public boolean setResult(String str) {
				try {
					JSONObject json = new JSONObject(str);
					boolean result = json.getBoolean("result");
					if (result) {
						JSONObject data = json.getJSONObject("data");
						Iterator<String> keyIter = data.keys();
						// Cleared only after "data" is read, so a reply with a false "result" or
						// without "data" keeps the previous types.
						mTypeList.clear();
						while (keyIter.hasNext()) {
							String key = keyIter.next();
							JSONObject value = (JSONObject) data.get(key);
							String dictName = value.getString("dictName");
							String dictValue = value.getString("dictValue");
							mTypeList.add(new Type(dictName, dictValue));
						}
						// Every successful reply replaces the "TypeList" cache in full.
						SaveCache.saveListFile(getActivity(), mTypeList, "TypeList");
						return true ;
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
		async.execute();
    }
    private int RADIOID = 100;
    /**
     * 事件类型选择
     */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Turns a button id back into a list index, which holds only while the buttons come from
		// addRadioBnt with ids starting at RADIOID.
		int p = checkedId - RADIOID;
		mTypeID = mTypeList.get(p).dictValue;
		setLineSele(0);
		img_type.setSelected(true);
		img_bumen.setSelected(false);
		img_cont.setSelected(false);
		mEt_name.setSelected(false);
		mEt_phone.setSelected(false);
		mEt_title.setSelected(false);
		mEt_email.setSelected(false);
	}

    /*
     * 输入项、部门选择及发布按钮的点击处理
     */

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
		case R.id.et_email:
			mEt_email.setSelected(true);
            img_cont.setSelected(false);
        	img_type.setSelected(false);
        	img_bumen.setSelected(false);
            setLineSele(4);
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
		case R.id.linse:
			// 选择部门
			setLineSele(1);
        	img_type.setSelected(false);
        	img_bumen.setSelected(true);
        	img_cont.setSelected(false);
			mEt_name.setSelected(false);
			mEt_phone.setSelected(false);
			mEt_title.setSelected(false);
			mEt_email.setSelected(false);
			menuWindow.showAsDropDown(linse);
			// Switches the department text to black once the user opens the list.
			bnt_lists.setTextColor(Color.BLACK);
			break;
		case R.id.bntSum:
			// 发布
			if (validate()) {
				sendResult();
			}
			break;
		default:
			break;
		}
	}
    
    private boolean validate() {
    	boolean bl = false ;
    	// Checks run in order and stop at the first failure with one toast: title and content are
    	// required, while phone and email may be empty but must match their pattern when filled
    	// in.
    	if (TextUtils.isEmpty(mEt_title.getText().toString())) {
    		Toast.makeText(getActivity(), "标题不为空!", Toast.LENGTH_LONG).show();
		}else if (TextUtils.isEmpty(mEt_content.getText().toString())) {
    		Toast.makeText(getActivity(), "问题内容不为空!", Toast.LENGTH_LONG).show();
		}else if (!TextUtils.isEmpty(mEt_phone.getText().toString())
				&&!isMobileNO(mEt_phone.getText().toString())) {
			 Toast.makeText(getActivity(), "联系电话输入有误!", Toast.LENGTH_LONG).show();
		}else if (!TextUtils.isEmpty(mEt_email.getText().toString())
				&&!isEmail(mEt_email.getText().toString())) {
			Toast.makeText(getActivity(), "电子邮箱输入有误!", Toast.LENGTH_LONG).show();
		}else {
			bl = true ;
		}
		return bl ;
	}

    public boolean isEmail(String email)
    {
        String str = "^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$";
 
        Pattern p = Pattern.compile(str);
 
        Matcher m = p.matcher(email);
 
        return m.matches();
    }
    /**
     * Accepts exactly eleven characters with the prefixes 13, 15 or 18. After 15 the third digit
     * may be anything but 4, and after 18 it must be 0 or 5 to 9. "13912345678" passes and
     * "15412345678" fails.
     */
    public static boolean isMobileNO(String mobiles) {
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
    
    private void sendResult() {
    	String userName = ((BaseApplication)getActivity().getApplication()).getUserName() ;
    			
    	// When the application user name is "USERNAME", the MainActivity dialog is shown and no
    	// request is sent.
    	if ("USERNAME".equals(userName)) {
    		MainActivity.mLogsDialog.show();
		}else{
    	HashMap<String, String> map = new HashMap<String, String>();
    	map.put("title", ""+mEt_title.getText().toString());
    	map.put("content", ""+mEt_content.getText().toString());
    	map.put("type", ""+mTypeID);
    	// An empty name field falls back to the application user name.
    	if (TextUtils.isEmpty(mEt_name.getText().toString())) {
    		map.put("userName", ""+userName);
		}else{
			map.put("userName", ""+mEt_name.getText().toString());
		}
    	map.put("userPhone", ""+mEt_phone.getText().toString());
    	map.put("userEmail", ""+mEt_email.getText().toString());
    	map.put("areaNo", Contents.AREA_NO);
    	if (!TextUtils.isEmpty(adviceDeptId)) {
    		map.put("adviceDept.id", ""+adviceDeptId);
		}
    	Log.e("Tg", "发布参数："+map.toString());
    	// Cleared before each request so the failure toast shows only the message from this reply,
    	// or nothing.
    	msg = "";
    	DemoAsync async =new DemoAsync(getActivity(), Contents.WENZHENG_SAVE , map, new DemoAsync.Result() {
			
			@Override
			public void setView() {
				// After success, the left menu selection is reset to its first entry, VIEWNUM 0
				// and NUM -1 are committed to MainActivity's editor, and the content is replaced
				// with a new FirstFragment_NEW.
				ma.mLeftFragment.myAdapter.setSelectItem(-1);
			        ma.mLeftFragment.first.setSelected(true);
					MainActivity.mEdit.putInt("VIEWNUM", 0);
					MainActivity.mEdit.putInt("NUM", -1);
		    		MainActivity.mEdit.commit();
		    		ma.switchContent(new FirstFragment_NEW(), "首页");
				Toast.makeText(getActivity(), "发布成功！", Toast.LENGTH_LONG).show();
			}
			
			@Override
			public boolean setResult(String str) {
				Log.e("Tg", "发布返回："+str);
				 boolean result = false;
				try {
					JSONObject json = new JSONObject(str);
					// "msg" is read before "result", so a reply with a message but no "result"
					// still fills msg and gives false.
					msg = json.getString("msg");
					result = json.getBoolean("result");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return result;
			}
			
			@Override
			public void catchIOException() {
				 Toast.makeText(getActivity(), "发布失败！"+msg, Toast.LENGTH_LONG).show();
			}
		});
    	async.execute();
    }
    }

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Losing focus also clears the field's selected state, while both icons for type and
		// department are cleared on every focus change.
		v.setSelected(hasFocus);
		 img_type.setSelected(false);
		 img_bumen.setSelected(false);
		switch (v.getId()) {
		case R.id.et_name:
			img_cont.setSelected(false);
			setLineSele(2);
			break;
		case R.id.et_phone:
			img_cont.setSelected(false);
			setLineSele(3);
			break;
		case R.id.et_email:
			img_cont.setSelected(false);
			setLineSele(4);
			break;
		case R.id.et_title:
			img_cont.setSelected(false);
			setLineSele(5);
			break;
		case R.id.et_content:
			setLineSele(6);
			img_cont.setSelected(true);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Lists department names from BuMenList for the popup and shows one row, given by selectItem,
	 * in black; -1 means none is marked.
	 */
	class BumenListAdapter extends BaseAdapter {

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
			// Returns null and 0 below, so rows can be read only through BuMenList and the
			// position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holders holders = null;
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.lay_tallspinneritem, null);
				holders = new Holders();
				holders.text1 = (TextView) convertView.findViewById(R.id.text1);
				convertView.setTag(holders);
			} else {
				holders = (Holders) convertView.getTag();
			}
			// Views are recycled, so the color is set on every bind to avoid carrying the
			// highlight onto another row.
			if (selectItem == position) {
				holders.text1.setTextColor(Color.BLACK);
			} else {
				holders.text1.setTextColor(convertView.getResources().getColor(R.color.text_hine));
			}
			holders.text1.setText("" + BuMenList.get(position).getDeptName());
			// A fresh listener bound to this position is attached on every bind, so a recycled row
			// always reports its current index.
			holders.text1.setOnClickListener(new ItemClick(position));
			return convertView;
		}

		class Holders {
			TextView text1;
		}
	}

	/**
	 * Handles a tap on a popup row by taking that department's name and id.
	 */
	class ItemClick implements View.OnClickListener {
		public int position;

		public ItemClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Shows the chosen name, stores its id for sendResult and marks the row, then redraws
			// the list and closes the popup.
			bnt_lists.setText("" + BuMenList.get(position).getDeptName());
			adviceDeptId = BuMenList.get(position).getId();
			bumenListAdapter.setSelectItem(position);
			bumenListAdapter.notifyDataSetChanged();
			menuWindow.dismiss();
		}
	}
	
    /**
     * One inquiry type: dictName is the button label and dictValue is the value sent as "type". It
     * implements Serializable, and lists of it are saved under "TypeList".
     */
    public static class Type implements Serializable{

		private static final long serialVersionUID = 1L;
		String dictName;
    	String dictValue;
		
    	public Type(String dictName, String dictValue) {
			super();
			this.dictName = dictName;
			this.dictValue = dictValue;
		}
		@Override
		public String toString() {
			return "Type [dictName=" + dictName + ", dictValue=" + dictValue
					+ "]";
		}
    }
}
