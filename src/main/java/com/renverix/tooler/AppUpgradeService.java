package com.renverix.tooler;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 下载新版本 APK（extra "downloadUrl"）到 Contents.UPDATE_APK_FILES，下载完成后打开安装界面
 */
public class AppUpgradeService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new DownloadAsync().execute(intent.getStringExtra("downloadUrl"));
		return START_NOT_STICKY;
	}

	private class DownloadAsync extends AsyncTask<String, Void, File> {
		@Override
		protected File doInBackground(String... params) {
			// 本地文件名取地址的最后一段，如 a/b/app.apk 存为 UPDATE_APK_FILES + app.apk
			String[] split = params[0].split("/");
			File apkFile = new File(Contents.UPDATE_APK_FILES + split[split.length - 1]);
			apkFile.getParentFile().mkdirs();
			try (InputStream is = new URL(params[0]).openConnection().getInputStream();
					OutputStream fos = new FileOutputStream(apkFile)) {
				byte[] buf = new byte[1024];
				int i;
				while ((i = is.read(buf)) != -1) {
					fos.write(buf, 0, i);
				}
				return apkFile;
			} catch (IOException e) {
				Log.e("下载中", "IOException", e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(File apkFile) {
			if (apkFile != null) {
				Intent it = new Intent(Intent.ACTION_VIEW);
				it.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(it);
			} else {
				Toast.makeText(AppUpgradeService.this, "下载失败！", Toast.LENGTH_LONG).show();
			}
			stopSelf();
		}
	}
}
