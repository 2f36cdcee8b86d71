/*
 * Holds one record of a device action as eight text fields, filled either all at once through the
 * full constructor or one by one through the setters after the empty constructor.
 */
package com.renverix.bean;

/**
 * The class does not implement Serializable and defines no toString, unlike most beans in this
 * package, so an object stream rejects it and printing it gives the default Object text.
 */
public class BehaviorInfo {
	private String deviceId;//设备号
	private String areaNo;//地市区域
	private String networkType;//网络类型
	private String operateType;//操作类型
	private String operateObjid;//用户操作Object ID
	private String serviceParm;//业务参数
	/**
	 * Longitude and latitude are kept as strings, so no range or number check happens here; a
	 * caller that computes with them must parse them itself.
	 */
	private String longitude;//经度
	private String latitude;//纬度
	
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public String getAreaNo() {
		return areaNo;
	}
	public void setAreaNo(String areaNo) {
		this.areaNo = areaNo;
	}
	public String getNetworkType() {
		return networkType;
	}
	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}
	public String getOperateType() {
		return operateType;
	}
	public void setOperateType(String operateType) {
		this.operateType = operateType;
	}
	public String getOperateObjid() {
		return operateObjid;
	}
	public void setOperateObjid(String operateObjid) {
		this.operateObjid = operateObjid;
	}
	public String getServiceParm() {
		return serviceParm;
	}
	public void setServiceParm(String serviceParm) {
		this.serviceParm = serviceParm;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public BehaviorInfo() {
		super();
	}

	/**
	 * Every argument is a String taken by position, so swapping two compiles and silently stores
	 * each value in the other's field; the order matches the field list above.
	 */
	public BehaviorInfo(String deviceId, String areaNo, String networkType, String operateType, String operateObjid, String serviceParm,
			String longitude, String latitude) {
		super();
		this.deviceId = deviceId;
		this.areaNo = areaNo;
		this.networkType = networkType;
		this.operateType = operateType;
		this.operateObjid = operateObjid;
		this.serviceParm = serviceParm;
		this.longitude = longitude;
		this.latitude = latitude;
	}
	
	
}
