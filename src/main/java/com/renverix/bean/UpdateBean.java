package com.renverix.bean;

/**
 * 版本更新记录
 */
public class UpdateBean {

	private String abstracts;//摘要
	private String updateTime;//更新时间
	private String link;//下载地址
	private String name;//名称
	private String updateLog;//更新日志
	private String size;//大小
	private String version;//版本

	public UpdateBean(String abstracts, String updateTime, String link,
			String name, String updateLog, String size, String version) {
		super();
		this.abstracts = abstracts;
		this.updateTime = updateTime;
		this.link = link;
		this.name = name;
		this.updateLog = updateLog;
		this.size = size;
		this.version = version;
	}

	@Override
	public String toString() {
		return "UpdateBean [abstracts=" + abstracts + ", updateTime="
				+ updateTime + ", link=" + link + ", name=" + name
				+ ", updateLog=" + updateLog + ", size=" + size
				+ ", version=" + version + "]";
	}
}
