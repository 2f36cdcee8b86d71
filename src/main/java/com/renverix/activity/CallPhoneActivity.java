/*
 * Lists public service hotlines and lets the user call one. Three arrays hold each entry's icon,
 * name and number at the same index, and initData pairs them into beans for an ArrayAdapter.
 * Tapping a row's phone area stores that row's number in mPhoneNum and shows a confirm dialog
 * built once in initDialog. The dialog's call button dials mPhoneNum, asking for the call
 * permission first where needed. initUi has to run before initData, which hands the adapter to the
 * list view that initUi looks up.
 */
package com.renverix.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renverix.wenchang.R;

public class CallPhoneActivity extends BaseActivity {
	private ListView mListView;
	/**
	 * Icons, matched by index with titles and subtitles; initData loops over this array's length,
	 * so the other two arrays must have at least as many entries or it throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private int imgs[]=new int[]{
			R.drawable.wenz_pic01,
			R.drawable.wenz_pic02,
			R.drawable.wenz_pic12345,
			R.drawable.wenz_pic08,
			R.drawable.wenz_pic05,
			R.drawable.wenz_pic07,
			R.drawable.wenz_pic06,
			R.drawable.wenz_pic08,
			R.drawable.wenz_pic09,

			R.drawable.wenz_pic10,
			R.drawable.wenz_pic12369,
			R.drawable.wenz_pic16,
			R.drawable.wenz_pic12,
			R.drawable.wenz_pic13,
			R.drawable.wenz_pic15,
			R.drawable.wenz_pic10,
			R.drawable.wenz_pic04,
			R.drawable.wenz_pic11,
			R.drawable.wenz_pic19,
			R.drawable.wenz_pic20,
			R.drawable.wenz_pic12389,
			R.drawable.wenz_pic12388,
			R.drawable.wenz_pic14,
	};
	private String titles[]=new String[]{
			"市政府办公室",
			"市三防办公室",
			"非紧急救助中心",
			"招商局",
			"农业局",
			"信访局",
			"外事侨务办",
			
			"农业科技服务110热线",
			"气象灾情收集热线",
			"婚姻登记咨询热线",
			"环保投诉",
			"税务投诉",
			
			"消费者投诉热线",
			"价格监督举报",
			"质量投诉",
			"公共卫生监督",
			"电信投诉",
			
			"法律援助",
			"妇女维权",
			"民工维权",
			"公安机关和民警违纪违法举报",
			"中央纪委监察部的举报",
			"公安部扫黄打非举报",
	};
	/**
	 * Numbers shown on each row and dialed when that row's call is confirmed.
	 */
	private String subtitles[]=new String[]{
			"63331153",
			"63330982",
			"12345",
			"63330891",
			"63330349",
			"63330141",
			"63330139",
			"963110",
			"68619535",
			"96955123",
			"12369",
			"12366",
			"12315",
			"12358",
			"12365",
			"12320",
			"12300",
			"12351",
			"12338",
			"12333",
			"12389",
			"12388",
			"12390",
	};
	/**
	 * 电话弹窗
	 */
	private  Dialog mDialog_Phone;
	/**
	 * Heading inside the call dialog, rewritten with the tapped entry's name before each show.
	 */
	private  TextView  mPhoneName;
	
	/**
	 * Shared by ItemClick and both dialing paths; it holds the last tapped row's number and is
	 * null until a row is tapped.
	 */
	public String mPhoneNum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_wenzlist);
		initUi();
		initDialog();
		initData();
	}
	/**
	 * Builds the dialog once; later taps only change its text and show it again.
	 */
	private void initDialog() {
		View mView_Phone = getLayoutInflater().inflate(R.layout.lay_dialogphone, null);
		mPhoneName = (TextView) mView_Phone.findViewById(R.id.tv_name);
		mView_Phone.findViewById(R.id.bnt_show).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL dials straight away, without the dialer step, so it needs the
				// CALL_PHONE permission; where it is granted at run time and not yet, it is asked
				// for and onRequestPermissionsResult dials. The number comes from mPhoneNum, which
				// ItemClick sets before showing this dialog.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
					requestPermissions(new String[] { Manifest.permission.CALL_PHONE }, 1);
					return;
				}
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mPhoneNum));
				startActivity(intent);
			}
		});
		mView_Phone.findViewById(R.id.bnt_dismiss).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog_Phone.dismiss();
			}
		});
		mDialog_Phone = new Dialog(this,R.style.Dialog);
		// The no-title feature must be requested before setContentView or the call throws.
		mDialog_Phone.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog_Phone.setContentView(mView_Phone);
		Window dialogWindow = mDialog_Phone.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		WindowManager  m = getWindowManager();
		Display mDd = m.getDefaultDisplay();
		// The dialog is 90% of the display width, truncated to an int: a 1080-pixel-wide display
		// gives 972 pixels.
		lp.width = (int) (mDd.getWidth() * 0.9);
		dialogWindow.setAttributes(lp);
	}
	/**
	 * Only the first result is read because only CALL_PHONE is requested, and the request code is
	 * not checked. A denial or an empty result dials nothing and leaves the dialog open.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mPhoneNum)));
		}
	}
	private void initUi() {
		mListView = (ListView) findViewById(R.id.listView);
		Button bnt1 = (Button) findViewById(R.id.bntset1);
		bnt1.setBackgroundResource(R.drawable.mess_back);
		bnt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv = (TextView) findViewById(R.id.titles);
		tv.setText("便民热线");
		// INVISIBLE rather than GONE keeps the right button's space in the title bar.
		findViewById(R.id.bntset).setVisibility(View.INVISIBLE);
	}
	private void initData() {
		ListAdapters adapters = new ListAdapters(this);
		for(int i=0;i<imgs.length;i++){
			adapters.add(new WenZhengBean(imgs[i], ""+titles[i], ""+subtitles[i]));
		}
		mListView.setAdapter(adapters);
	}
	
	/**
	 * Passes 0 as the layout resource because getView below inflates its own row layout and never
	 * falls back to the base class's view.
	 */
	class ListAdapters extends ArrayAdapter<WenZhengBean>{
		public ListAdapters(Context context) {
			super(context, 0);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// A new row has its child views looked up once and stored in a Holder tag; a recycled
			// row reuses that tag.
			if(convertView==null){
				convertView = LayoutInflater.from(CallPhoneActivity.this).inflate(R.layout.list_item_hotonline, null);
				holder = new Holder();
				holder.item_icon = (ImageView) convertView.findViewById(R.id.item_icon);
				holder.item_title = (TextView) convertView.findViewById(R.id.item_title);
				holder.telphone = (TextView) convertView.findViewById(R.id.telphone);
				holder.bnt_phone = (RelativeLayout) convertView.findViewById(R.id.bnt_phone);
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
			}
			holder.item_icon.setBackgroundResource(getItem(position).imageres);
			holder.item_title.setText(""+getItem(position).title);
			holder.telphone.setText(""+getItem(position).phone);
			// A fresh listener is set on every bind, so a recycled row always calls the entry it
			// now shows, not the one it was first built for.
			holder.bnt_phone.setOnClickListener(new ItemClick(position));
			return convertView;
		}
		
		
		class Holder{
			ImageView item_icon;
			TextView item_title;
			TextView telphone;
			RelativeLayout bnt_phone;
		}
	}
	/**
	 * Captures the row position at bind time and reads the number and name straight from the
	 * arrays, which matches the adapter because initData added entries in array order.
	 */
	class  ItemClick implements View.OnClickListener{
		private int position;
		public ItemClick(int position){
			this.position=position;
		}
		@Override
		public void onClick(View v) {
			String number = subtitles[position];
			String[] numberlise = number.split("/");
			// With no slash, split returns one element and the number stays whole; "12345/678"
			// would split into two parts and dial 12345.
			if(numberlise!=null&&numberlise.length>1){
				number=numberlise[0];
			}
			mPhoneNum =number;
			mPhoneName.setText(""+titles[position]);
			mDialog_Phone.show();
		}
		
	}
	
	/**
	 * One row: icon resource, display name and phone text.
	 */
	class WenZhengBean{
		int imageres;
		String title;
		String phone;
		public WenZhengBean(int imageres,String title,String phone){
			this.imageres=imageres;
			this.title=title;
			this.phone=phone;
		}
	}
}
