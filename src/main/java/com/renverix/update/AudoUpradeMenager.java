/*
 * Checks a server reply for a newer app version, downloads the APK and hands it to the system
 * installer. startUpdate runs JSONObjectAsync; its background step produces the reply text, and
 * the literal string "null" means there is nothing to show. getJsonObject parses the reply and, if
 * versionCode beats the stored version, offers a dialog whose confirm button calls downland.
 * downland either installs a complete existing file at once or shows
 * SettingActivity.updateApkDialog and starts ProgressAsync, which streams the file, drives
 * SettingActivity's progress bar and launches the installer on success. The static context and
 * apkFilePath link these steps, so apkFilePath must be set before ProgressAsync runs.
 */
package com.renverix.update;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.renverix.activity.SettingActivity;
import com.renverix.tooler.Contents;
import com.renverix.tooler.SaveCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class AudoUpradeMenager {

	// 启动更新检查
	public static void startUpdate(Context context) {
		// AsyncTask.execute must be called from the main thread.
		JSONObjectAsync async = new JSONObjectAsync(context);
		async.execute();
	}

	public static class JSONObjectAsync extends AsyncTask<String, Void, String> {

		private static Context context;

		public JSONObjectAsync(Context context) {
			// The field is static, so each new task replaces the context used by every static
			// helper below.
			this.context = context;
		}

		@SuppressLint("SimpleDateFormat")
		private String updateApk() {

			return "null";
		}

		@Override
		protected String doInBackground(String... params) {

			return updateApk();
		}

		@Override
		protected void onPostExecute(String result) {
			// Compares with the string "null", the marker updateApk returns when there is no
			// reply.
			if (!"null".equals(result)) {
				Log.e("result:", "" + result);
				getJsonObject(result);
			}
		}

		private static void getJsonObject(String result) {
			try {
				JSONObject obj = new JSONObject(result);
				// A missing key among success, downl, message, fileLen, versionCode or msg throws
				// JSONException, which is only logged, so the user sees nothing.
				boolean success = obj.getBoolean("success");
				if (success) {
					final String downl = obj.getString("downl");
					String message = obj.getString("message");
					final int fileLen = obj.getInt("fileLen");
					int version = obj.getInt("versionCode");

					// The stored version must parse as an int; a non-numeric value throws
					// NumberFormatException, which this method does not catch.
					String currnversion = SaveCache.getCurrnversion(context);

					// Compared as numbers, so version 10 ranks above 9.
					if (version > Integer.parseInt(currnversion)) {
						Dialog dialog = (new MyProgressDialogBuilder(context))
								.setTitle("升级新版本").setMessage(message)
								.setPositiveButton("升级", 
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Confirming starts the download; the cancel button
												// has no listener and only closes the dialog.
												downland(downl, fileLen);
											}
										}).setNegativeButton("取消", null)
								.create();

						dialog.show();

					} else {
						Toast.makeText(context, "当前版本是最高版本！",
								Toast.LENGTH_LONG).show();
					}

				} else {
					String msg = obj.getString("msg");
					Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				Log.e("JSONException", "");
			}
		}

		public static void downland(String downl,int fileLen) {
			// The file name is the last path segment of the URL, e.g. "a/b/app.apk" gives
			// Contents.FILES + "app.apk".
			String[] split = downl.split("/");
			apkFilePath = Contents.FILES + split[split.length - 1];
			File apkFile = new File(apkFilePath);
			// A file with that name goes straight to install only when it has the full fileLen
			// bytes; a partial one left by a failed download is downloaded again.
			if (!apkFile.exists() || apkFile.length() != fileLen) {
				// The dialog is a static on SettingActivity and must already exist there.
				SettingActivity.updateApkDialog.show();
				ProgressAsync async = new ProgressAsync(fileLen);
				async.execute(downl);
			} else {
				// An ACTION_VIEW intent with the APK MIME type opens the system package installer.
				Uri uri = Uri.fromFile(apkFile);
				Intent it = new Intent(Intent.ACTION_VIEW);
				it.setDataAndType(uri, "application/vnd.android.package-archive");
				context.startActivity(it);
			}
		}

		private static String apkFilePath;
		private static class ProgressAsync extends AsyncTask<String, Integer, String> {

			/**
			 * Expected size in bytes, used as the progress bar maximum and as the divisor for
			 * percentages.
			 */
			private int fileLen;

			public ProgressAsync(int fileLen) {
				this.fileLen = fileLen;
			}

			@Override
			protected String doInBackground(String... params) {

				String path = "null";
				URL url = null;
				URLConnection conn = null;
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					try {
						// Nothing is written unless external storage is mounted.
						if (Environment.MEDIA_MOUNTED.equals(Environment
								.getExternalStorageState())) {
							File file = new File(apkFilePath);
							if (!file.getParentFile().exists()) {
								file.getParentFile().mkdirs();
							}
							// Opening the stream truncates any partial file left at apkFilePath.
							fos = new FileOutputStream(file);

							url = new URL(params[0]);
							conn = url.openConnection();
							is = conn.getInputStream();

							byte[] buf = new byte[1024];
							int downloaded = 0;
							int count = 0;

							while (true) {
								count = is.read(buf);
								if (-1 == count) {
									break;
								}
								downloaded += count;

								fos.write(buf, 0, count);
								// fileLen must be non-zero, and downloaded * 100 must fit in an int.
								// Progress is posted whenever the whole percent is a multiple of 7
								// (e.g. fileLen 10000, downloaded 700 gives 7). Several 1024-byte reads
								// can land on the same percent, so each of them sleeps 200 ms and
								// posts.
								if ((downloaded * 100 / fileLen) % 7 == 0) {
									try {
										Thread.sleep(200);
										publishProgress(downloaded);
									} catch (InterruptedException e) {
										Log.e("",
												"InterruptedException");
										return path;
									}
								}
							}
							// Success means only that the stream reached its end; the byte count
							// is not compared with fileLen.
							path = "success";
							fos.flush();
						} else {
							// A toast needs the main thread's Looper, which this worker thread has not.
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(context, "请检查您的SD卡", Toast.LENGTH_LONG)
											.show();
								}
							});
						}
					} catch (MalformedURLException e) {
						Log.e("", "MalformedURLException");
					} catch (IOException e) {
						Log.e("下载中", "IOException");
					}
				} finally {
					// Streams are closed even after an exception; a failing close returns path as
					// it stood.
					if (is != null) {

						try {
							is.close();
						} catch (IOException e) {
							Log.e("下载完成1", "IOException");
							return path;
						}
					}

					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							Log.e("下载完成2", "IOException");
							return path;
						}
					}
				}
				// Still "null" on every failure path, which onPostExecute reports as a failed
				// download.
				return path;
			}

			@Override
			protected void onProgressUpdate(Integer... values) {

				// values[0] is the byte count published by doInBackground.
				setProgressUpdate(fileLen, values[0]);
			}

			@Override
			protected void onPostExecute(String result) {
				if ("success".equals(result)) {
					finalProgrss();
				} else {
					Toast.makeText(context, "下载失败！", Toast.LENGTH_LONG)
							.show();
				}
			}

			/**
			 * The bar counts bytes, while the label shows a whole percent, e.g. 5120 of 10240
			 * bytes gives "50%".
			 */
			private static void setProgressUpdate(int fileLen, int downloaded) {
				SettingActivity.progressBar.setMax(fileLen);
				SettingActivity.progressBar.setProgress(downloaded);
				SettingActivity.progressNum.setText((downloaded * 100 / fileLen)
						+ "%");
			}

			/**
			 * FLAG_ACTIVITY_NEW_TASK lets the installer start from a context that may not be an
			 * Activity.
			 */
			private static void finalProgrss() {
				SettingActivity.updateApkDialog.dismiss();
				Intent i = new Intent();
				i.setAction(Intent.ACTION_VIEW);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				File newApkFile = new File(apkFilePath);
				i.setDataAndType(Uri.fromFile(newApkFile),
						"application/vnd.android.package-archive");
				context.startActivity(i);
			}
		}

	}

}
