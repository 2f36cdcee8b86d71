package com.renverix.bean;

import java.io.Serializable;

/**
 * 启动页广告
 */
public class AdvertBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String picture;//广告图片地址
	private String id;//广告id
	private String continueSecond;//显示秒数
	private String link;//广告链接
	private String name;//广告名称

	public String getPicture() {
		return picture;
	}

	public String getContinueSecond() {
		return continueSecond;
	}

	public AdvertBean(String picture, String id, String continueSecond,
			String link, String name) {
		super();
		this.picture = picture;
		this.id = id;
		this.continueSecond = continueSecond;
		this.link = link;
		this.name = name;
	}
}
