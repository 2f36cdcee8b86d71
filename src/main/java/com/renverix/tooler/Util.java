package com.renverix.tooler;

import android.app.Dialog;

/**
 * 第三方登录的进度框
 */
public class Util {

	public static Dialog mProgressDialog;

	public static void dismissDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
	}
}
