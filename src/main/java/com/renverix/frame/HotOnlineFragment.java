/*
 * Shows a fixed list of hotlines. Three parallel arrays hold an icon resource, a name and a number
 * for each row, and getListItems combines them by index into maps keyed "image", "title" and
 * "info" for HotOnlineAdapter. The inflated layout is cached in a field so a recreated view reuses
 * it. onDestroyView detaches the layout from its old parent so it can be attached again.
 */
package com.renverix.frame;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renverix.tooler.HotOnlineAdapter;
import com.renverix.wenchang.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotOnlineFragment extends Fragment {
	/**
	 * Cached root view. Once it is set, onCreateView skips inflation and adapter setup and returns
	 * it as is.
	 */
	private View layout;
	// 热线图标
	private int[] imgeIDs = { R.drawable.wenz_pic01, R.drawable.wenz_pic02,
			R.drawable.wenz_pic12345, R.drawable.wenz_pic08,
			R.drawable.wenz_pic05, R.drawable.wenz_pic07,
			R.drawable.wenz_pic06, R.drawable.wenz_pic08,
			R.drawable.wenz_pic09, R.drawable.wenz_pic10,R.drawable.wenz_pic12369, R.drawable.wenz_pic16,
			R.drawable.wenz_pic12, R.drawable.wenz_pic13, R.drawable.wenz_pic15,
			R.drawable.wenz_pic10, R.drawable.wenz_pic04, R.drawable.wenz_pic11, R.drawable.wenz_pic19,
			R.drawable.wenz_pic20, R.drawable.wenz_pic12389, R.drawable.wenz_pic12388,
			R.drawable.wenz_pic14 };
	// 热线名称列表
	private String[] menuNames = { "市政府办公室", "市三防办公室", "非紧急救助中心",
			"招商局", "农业局", "信访局","外事侨务办",  "农业科技服务110热线", "气象灾情收集热线",
			"婚姻登记咨询热线", "环保投诉", "税务投诉", "消费者投诉热线", "价格监督举报", "质量投诉",
			"公共卫生监督", "电信投诉","法律援助","妇女维权","民工维权","公安机关和民警违纪违法举报","中央纪委监察部的举报","公安部扫黄打非举报",};

	/**
	 * Numbers match menuNames by index. getListItems reads imgeIDs and telnums at every index of
	 * menuNames, so both arrays need at least as many entries; all three hold 23 here.
	 */
	private String[] telnums={"63331153", "63330982", "12345", "63330891", "63330349", "63330141","63330139",  "963110", "68619535",
	"96955123", "12369", "12366", "12315", "12358", "12365","12320", "12300", "12351",
	"12338", "12333", "12389", "12388", "12390",};
	private HotOnlineAdapter listViewAdapter;
	private ListView listView;
	private List<Map<String, Object>> listItems;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (layout == null) {
			layout = inflater.inflate(R.layout.lay_hotonline, null);
			initUi(layout);
			listItems = getListItems();
			listViewAdapter = new HotOnlineAdapter(getActivity(), listItems);
			listView.setAdapter(listViewAdapter);
		}
		return layout;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (layout != null) {
			// A View can have only one parent. Removing the cached layout here lets the next
			// onCreateView hand it to a new container.
			ViewGroup parent = (ViewGroup) layout.getParent();
			parent.removeView(layout);
		}
	}

	private void initUi(View layout) {
		listView = (ListView) layout.findViewById(R.id.list_goods);
	}

	private List<Map<String, Object>> getListItems() {
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < menuNames.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("image", imgeIDs[i]);
			map.put("title", menuNames[i]);
			map.put("info", telnums[i]);
			listItems.add(map);
		}
		return listItems;
	}
}
