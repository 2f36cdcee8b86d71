/*
 * Builds JSON strings that describe the device and user actions, serialized with fastjson from
 * DeviceInfo and BehaviorInfo beans. The two getDeviceInfo overloads fill the same fields from
 * TelephonyManager, PackageManager and android.os.Build, and differ only in where the screen
 * resolution comes from: the Activity version measures the default display, the Context version
 * reads sizes stored in BaseApplication. getBehaviorInfo packs one action record with the device
 * id and current network type. Each call fetches the TelephonyManager again into the static mTm,
 * so these statics always hold whatever the latest call wrote.
 */
package com.renverix.tooler;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSON;
import com.renverix.activity.BaseApplication;
import com.renverix.bean.BehaviorInfo;
import com.renverix.bean.DeviceInfo;
import com.renverix.push.Utils;

public class ReportingInfo {

	private BehaviorInfo mBehaviorInfo = new BehaviorInfo();
	// 电话管理器,用于获取IMEI等信息
	private static TelephonyManager mTm;
	private static DisplayMetrics dm;
	private static String networkType="";
	/**
	 * Throws NameNotFoundException if the package manager cannot find this app's own package name;
	 * callers must handle it.
	 */
	public static String getDeviceInfo(Activity context) throws PackageManager.NameNotFoundException {

		
		// 获取手机IMEI码
		mTm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		// 获取手机屏幕分辨率
		dm = new DisplayMetrics();
		// Fills dm with the pixel size of the default display, which needs the Activity's window
		// manager.
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);

		PackageManager packageManager = context.getPackageManager();

		String bundleId = context.getPackageName(); // 应用程序的Bundle ID
		PackageInfo packageInfo;
		packageInfo = packageManager.getPackageInfo(
				context.getPackageName(), 0);
		String appVersion = packageInfo.versionName;// 应用版本号
		String deviceId = mTm.getDeviceId();// 设备的IMEI码
		String deviceImsi = mTm.getSubscriberId();// SIM卡的IMSI码
		String deviceModel = android.os.Build.MODEL; // 手机的型号
		String deviceBrand = android.os.Build.BRAND;// 手机品牌
		String mobileOs = "02";// 操作系统:02为ANDROID
		String deviceOsVersion = android.os.Build.VERSION.RELEASE;
		// Produces width, a star, a space and height, for example 1080 and 1920 give "1080* 1920".
		String deviceResolution = "" + dm.widthPixels + "* " + dm.heightPixels;// 手机默认屏幕像素
		String mobilePhoneNumber = mTm.getLine1Number();

		// 手机设备信息
		DeviceInfo deviceInfo = new DeviceInfo(Contents.AREA_NO, deviceId, "013", appVersion,
				bundleId, deviceImsi, mobilePhoneNumber, deviceBrand,
				deviceModel, mobileOs, deviceOsVersion, deviceResolution, "",
				"", "1","");
		// The push user and channel ids come from the push Utils helper and are set after the bean
		// is built.
		deviceInfo.setPushUserId(Utils.getUserid(context));
		deviceInfo.setPushChannelId(Utils.getChannelId(context));
		return JSON.toJSONString(deviceInfo);// 转成json格式

	}

	/**
	 * Same device record as the Activity overload, but with no window manager the resolution
	 * relies on BaseApplication.modleWid and modleHei already holding the screen size.
	 */
	public static String getDeviceInfo(Context context)
			throws PackageManager.NameNotFoundException {


		// 获取手机IMEI码
		mTm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		PackageManager packageManager = context.getPackageManager();

		String bundleId = context.getPackageName(); // 应用程序的Bundle ID
		PackageInfo packageInfo;
		packageInfo = packageManager.getPackageInfo(
				context.getPackageName(), 0);
		String appVersion = packageInfo.versionName;// 应用版本号
		String deviceId = mTm.getDeviceId();// 设备的IMEI码
		String deviceImsi = mTm.getSubscriberId();// SIM卡的IMSI码
		String deviceModel = android.os.Build.MODEL; // 手机的型号
		String deviceBrand = android.os.Build.BRAND;// 手机品牌
		String mobileOs = "02";// 操作系统:02为ANDROID
		String deviceOsVersion = android.os.Build.VERSION.RELEASE;
		String deviceResolution = "" + BaseApplication.modleWid + "* "
				+ BaseApplication.modleHei;
		String mobilePhoneNumber = mTm.getLine1Number();

		// 手机设备信息
		DeviceInfo deviceInfo = new DeviceInfo(Contents.AREA_NO, deviceId, "013", appVersion,
				bundleId, deviceImsi, mobilePhoneNumber, deviceBrand,
				deviceModel, mobileOs, deviceOsVersion, deviceResolution, "",
				"", "1","");
		deviceInfo.setPushUserId(Utils.getUserid(context));
		deviceInfo.setPushChannelId(Utils.getChannelId(context));
		return JSON.toJSONString(deviceInfo);// 转成json格式

	}


	/**
	 * Latitude, longitude and service parameter are always sent empty; operateType and
	 * operateObjid are passed through unchanged.
	 */
	public static String getBehaviorInfo(Context context,BaseApplication baseApplication,String operateType,String operateObjid ) {
		mTm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = mTm.getDeviceId();// 设备的IMEI码
		// The static networkType is overwritten on every call, so it only ever keeps the latest
		// value.
		networkType = baseApplication.getNetworkType();
		// 行为统计
		BehaviorInfo behaviorInfo = new BehaviorInfo();// 行为信息
		behaviorInfo.setAreaNo(Contents.AREA_NO);// 地域编码
		behaviorInfo.setDeviceId(deviceId);
		behaviorInfo.setLatitude("");
		behaviorInfo.setLongitude("");
		behaviorInfo.setOperateType(operateType);
		behaviorInfo.setNetworkType(networkType);
		behaviorInfo.setOperateObjid(operateObjid);
		behaviorInfo.setServiceParm("");
		return JSON.toJSONString(behaviorInfo); // 转成json格式
	}

	
}
