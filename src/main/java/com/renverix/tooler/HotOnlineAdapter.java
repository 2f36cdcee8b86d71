package com.renverix.tooler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renverix.activity.MainActivity;
import com.renverix.wenchang.R;

import java.util.List;
import java.util.Map;

/**
 * 便民热线列表（同 CallPhoneActivity.ListAdapters），条目为 image/title/info；点击弹出 MainActivity 的拨号对话框
 */
public class HotOnlineAdapter extends ArrayAdapter<Map<String, Object>> {
	public HotOnlineAdapter(Context context, List<Map<String, Object>> items) {
		super(context, 0, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_hotonline, null);
			holder = new Holder();
			holder.item_icon = (ImageView) convertView.findViewById(R.id.item_icon);
			holder.item_title = (TextView) convertView.findViewById(R.id.item_title);
			holder.telphone = (TextView) convertView.findViewById(R.id.telphone);
			holder.bnt_phone = (RelativeLayout) convertView.findViewById(R.id.bnt_phone);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final Map<String, Object> item = getItem(position);
		holder.item_icon.setBackgroundResource((Integer) item.get("image"));
		holder.item_title.setText("" + item.get("title"));
		holder.telphone.setText("" + item.get("info"));
		holder.bnt_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity ma = (MainActivity) getContext();
				// 多个号码以"/"分隔时只拨第一个
				ma.mPhoneNum = ("" + item.get("info")).split("/")[0];
				ma.mPhoneName.setText("" + item.get("title"));
				ma.mDialog_Phone.show();
			}
		});
		return convertView;
	}

	class Holder {
		ImageView item_icon;
		TextView item_title;
		TextView telphone;
		RelativeLayout bnt_phone;
	}
}
