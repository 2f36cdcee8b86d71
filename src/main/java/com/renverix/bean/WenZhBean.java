package com.renverix.bean;

import java.io.Serializable;

/**
 * 文政通 留言
 */
public class WenZhBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;//留言id
	private String adviceDept;//受理部门
	private String appUser;//用户id
	private String title;//标题
	private String content;//内容
	private String type;//类型
	private String userName;//姓名
	private String userPhone;//电话
	private String adviceTime;//留言时间
	private String areaNo;//地市区域
	private String status;//状态

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getAdviceTime() {
		return adviceTime;
	}

	public WenZhBean(String id, String adviceDept, String appUser,
			String title, String content, String type, String userName,
			String userPhone, String adviceTime, String areaNo, String status) {
		super();
		this.id = id;
		this.adviceDept = adviceDept;
		this.appUser = appUser;
		this.title = title;
		this.content = content;
		this.type = type;
		this.userName = userName;
		this.userPhone = userPhone;
		this.adviceTime = adviceTime;
		this.areaNo = areaNo;
		this.status = status;
	}
}
