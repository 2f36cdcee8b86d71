package com.renverix.view;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 应用内对话框的构建器
 */
public class MyDialogBuilder extends AlertDialog.Builder {
	public MyDialogBuilder(Context context) {
		super(context);
	}
}
