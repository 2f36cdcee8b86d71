/*
 * Shows the about screen: it loads the about layout, puts the title text in the shared title bar,
 * turns the left bar button into a back button that closes the screen, and hides the right one.
 */
package com.renverix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renverix.wenchang.R;

public class AboutAcitivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_about);
		initUi();
	}
	private void initUi() {
		TextView tv = (TextView) findViewById(R.id.titles);
		tv.setText("关于我们");
		View btn1 = findViewById(R.id.bntset1);
		View btn = findViewById(R.id.bntset);
		btn1.setBackgroundResource(R.drawable.mess_back);
		btn.setVisibility(View.GONE);
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
