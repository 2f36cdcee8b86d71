package com.renverix.bean;

/**
 * 手机设备信息，以json上报
 */
public class DeviceInfo {
	private String areaNo;//地市区域
	private String deviceId;//设备IMEI码
	private String appId;//应用编号
	private String appVersion;//应用版本号
	private String bundleId;//应用程序的Bundle ID
	private String deviceImsi;//SIM卡的IMSI码
	private String mobilePhoneNumber;//手机号码
	private String deviceBrand;//手机品牌
	private String deviceModel;//手机型号
	private String mobileOs;//操作系统:02为ANDROID
	private String deviceOsVersion;//系统版本
	private String deviceResolution;//屏幕分辨率
	private String pushUserId;//推送user id
	private String pushChannelId;//推送channel id
	private String status;//状态
	private String appActiveTime;//激活时间
	
	public String getAreaNo() {
		return areaNo;
	}
	public void setAreaNo(String areaNo) {
		this.areaNo = areaNo;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public String getAppVersion() {
		return appVersion;
	}
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
	public String getBundleId() {
		return bundleId;
	}
	public void setBundleId(String bundleId) {
		this.bundleId = bundleId;
	}
	public String getDeviceImsi() {
		return deviceImsi;
	}
	public void setDeviceImsi(String deviceImsi) {
		this.deviceImsi = deviceImsi;
	}
	public String getMobilePhoneNumber() {
		return mobilePhoneNumber;
	}
	public void setMobilePhoneNumber(String mobilePhoneNumber) {
		this.mobilePhoneNumber = mobilePhoneNumber;
	}
	public String getDeviceBrand() {
		return deviceBrand;
	}
	public void setDeviceBrand(String deviceBrand) {
		this.deviceBrand = deviceBrand;
	}
	public String getDeviceModel() {
		return deviceModel;
	}
	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}
	public String getMobileOs() {
		return mobileOs;
	}
	public void setMobileOs(String mobileOs) {
		this.mobileOs = mobileOs;
	}
	public String getDeviceOsVersion() {
		return deviceOsVersion;
	}
	public void setDeviceOsVersion(String deviceOsVersion) {
		this.deviceOsVersion = deviceOsVersion;
	}
	public String getDeviceResolution() {
		return deviceResolution;
	}
	public void setDeviceResolution(String deviceResolution) {
		this.deviceResolution = deviceResolution;
	}
	public String getPushUserId() {
		return pushUserId;
	}
	public void setPushUserId(String pushUserId) {
		this.pushUserId = pushUserId;
	}
	public String getPushChannelId() {
		return pushChannelId;
	}
	public void setPushChannelId(String pushChannelId) {
		this.pushChannelId = pushChannelId;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getAppActiveTime() {
		return appActiveTime;
	}
	public void setAppActiveTime(String appActiveTime) {
		this.appActiveTime = appActiveTime;
	}

	public DeviceInfo(String areaNo, String deviceId, String appId, String appVersion, String bundleId,
			String deviceImsi, String mobilePhoneNumber, String deviceBrand, String deviceModel, String mobileOs,
			String deviceOsVersion, String deviceResolution, String pushUserId, String pushChannelId, String status, String appActiveTime) {
		super();
		this.areaNo = areaNo;
		this.deviceId = deviceId;
		this.appId = appId;
		this.appVersion = appVersion;
		this.bundleId = bundleId;
		this.deviceImsi = deviceImsi;
		this.mobilePhoneNumber = mobilePhoneNumber;
		this.deviceBrand = deviceBrand;
		this.deviceModel = deviceModel;
		this.mobileOs = mobileOs;
		this.deviceOsVersion = deviceOsVersion;
		this.deviceResolution = deviceResolution;
		this.pushUserId = pushUserId;
		this.pushChannelId = pushChannelId;
		this.status = status;
		this.appActiveTime = appActiveTime;
	}
}
