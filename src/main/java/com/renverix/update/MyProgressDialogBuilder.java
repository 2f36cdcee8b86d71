package com.renverix.update;

import android.content.Context;

import com.renverix.view.MyDialogBuilder;

/**
 * 升级与下载进度对话框的构建器
 */
public class MyProgressDialogBuilder extends MyDialogBuilder {
	public MyProgressDialogBuilder(Context context) {
		super(context);
	}
}
