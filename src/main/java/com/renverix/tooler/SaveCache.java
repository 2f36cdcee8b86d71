package com.renverix.tooler;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * 数据缓存：按key序列化到应用的files目录
 */
public class SaveCache {

	@SuppressWarnings("unchecked")
	public static <T> ArrayList<T> getListFile(Context context, ArrayList<T> list, String key) {
		return (ArrayList<T>) getObject(context, list, key);
	}

	public static void saveListFile(Context context, ArrayList<?> list, String key) {
		saveObject(context, list, key);
	}

	/**
	 * 读取缓存，没有缓存或读取失败返回null
	 */
	public static Object getObject(Context context, Object obj, String key) {
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(
					new File(context.getFilesDir(), key)));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 写入缓存，先序列化完整再写文件，失败时保留原有缓存
	 */
	public static void saveObject(Context context, Object obj, String key) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(obj);
			out.close();
			FileOutputStream fos = new FileOutputStream(new File(context.getFilesDir(), key));
			try {
				fos.write(bytes.toByteArray());
			} finally {
				fos.close();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 当前版本号(versionCode)
	 */
	public static String getCurrnversion(Context context) {
		try {
			return String.valueOf(context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			return "0";
		}
	}
}
