/*
 * Shows the public-service menu of seven buttons and opens a matching screen for each. Creating
 * the view writes VIEWNUM 1 through MainActivity's shared editor. Most buttons open
 * TrafaceActivity with a title and an index, while the hotline and map buttons open their own
 * activities.
 */
package com.renverix.frame;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renverix.activity.CallPhoneActivity;
import com.renverix.activity.MainActivity;
import com.renverix.activity.SearchActivity;
import com.renverix.activity.TrafaceActivity;
import com.renverix.wenchang.R;

public class ServiceFragment extends Fragment implements View.OnClickListener {

	/**
	 * Entries follow the button order; entry 3 is not read by onClick, because the hotline button
	 * opens CallPhoneActivity instead.
	 */
	private String[] titlename = {"交通违法", "社保查询", "公积金查询", "便民热线", "客运订票", "动车订票", "地图查询"};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// commit writes the value synchronously before the view is built.
		MainActivity.mEdit.putInt("VIEWNUM", 1);
		MainActivity.mEdit.commit();
		View lay = inflater.inflate(R.layout.lay_yule, null);
		initUi(lay);
		return lay;
	}
	

	private void initUi(View v) {
		v.findViewById(R.id.bnt_ser_menu1).setOnClickListener(this);
		v.findViewById(R.id.bnt_ser_menu2).setOnClickListener(this);
		v.findViewById(R.id.bnt_ser_menu3).setOnClickListener(this);
		v.findViewById(R.id.bnt_ser_menu4).setOnClickListener(this);
		v.findViewById(R.id.bnt_ser_menu5).setOnClickListener(this);
		v.findViewById(R.id.bnt_ser_menu6).setOnClickListener(this);
		v.findViewById(R.id.bnt_ser_menu7).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Default target for the query buttons; the hotline and map cases replace it with another
		// intent.
		Intent i = new Intent(getActivity(), TrafaceActivity.class);
		switch (v.getId()) {
		case R.id.bnt_ser_menu1:// 交通违法
			i.putExtra("VIEWTITLE_NAME", titlename[0]);
			i.putExtra("Trafce_Num", 0);
			break;
		case R.id.bnt_ser_menu2:// 社保查询
			i.putExtra("VIEWTITLE_NAME", titlename[1]);
			i.putExtra("Trafce_Num", 1);
			break;
		case R.id.bnt_ser_menu3:// 公积金查询
			i.putExtra("VIEWTITLE_NAME", titlename[2]);
			i.putExtra("Trafce_Num", 2);
			break;
		case R.id.bnt_ser_menu4:// 便民热线
			i = new Intent(getActivity(), CallPhoneActivity.class);
			break;
		case R.id.bnt_ser_menu5:// 客运查询
			// The index passed here no longer matches the title position: button 5 sends
			// titlename[4] with Trafce_Num 3, and button 6 sends titlename[5] with 4.
			i.putExtra("VIEWTITLE_NAME", titlename[4]);
			i.putExtra("Trafce_Num", 3);
			break;
		case R.id.bnt_ser_menu6:// 动车预定查询
			i.putExtra("VIEWTITLE_NAME", titlename[5]);
			i.putExtra("Trafce_Num", 4);
			break;
		case R.id.bnt_ser_menu7:// 地图查询
			i = new Intent(getActivity(), SearchActivity.class);
			i.putExtra("url", "http://map.baidu.com/mobile/webapp/place/list/");
			i.putExtra("isSingle", true);
			i.putExtra("title", titlename[6]);
			break;
		}
		getActivity().startActivity(i);
	}
}
