/*
 * A ToggleButton whose labels are fixed to 开 and 关 in the constructor, with a listener type that
 * hands callers the Switch itself instead of a CompoundButton.
 */
package com.renverix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

/**
 * 开关控件：点击在“开”和“关”之间切换
 */
public class Switch extends ToggleButton {
	public interface OnCheckedChangeListener {
		void onCheckedChanged(Switch view, boolean isChecked);
	}

	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTextOn("开");
		setTextOff("关");
		// Re-applying the current state makes ToggleButton show the label just set.
		setChecked(isChecked());
	}

	public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
		super.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				listener.onCheckedChanged(Switch.this, isChecked);
			}
		});
	}
}
