/*
 * Holds one picture of an image-set item as five text fields; it is Serializable so it can travel
 * inside the list held by ImageListBean.
 */
package com.renverix.bean;

import java.io.Serializable;

public class ImageListSerBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Every argument is a String, taken as picture, id, content, order number and edit time, so a
	 * swap compiles and stores values in the wrong fields.
	 */
	public ImageListSerBean(String ppicture, String pid, String pcontent,
			String orderNo, String editTime) {
		super();
		this.ppicture = ppicture;
		this.pid = pid;
		this.pcontent = pcontent;
		this.orderNo = orderNo;
		this.editTime = editTime;
	}
	private String ppicture;
	private String pid;
	private String pcontent;
	/**
	 * Kept as a String, so comparing two order numbers is by characters: "10" sorts before "9"
	 * unless the caller parses them first.
	 */
	private String orderNo;
	private String editTime;
	
	public String getPpicture() {
		return ppicture;
	}
	public void setPpicture(String ppicture) {
		this.ppicture = ppicture;
	}
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public String getPcontent() {
		return pcontent;
	}
	public void setPcontent(String pcontent) {
		this.pcontent = pcontent;
	}
	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public String getEditTime() {
		return editTime;
	}
	public void setEditTime(String editTime) {
		this.editTime = editTime;
	}
	@Override
	public String toString() {
		return "ImageListSerBean [ppicture=" + ppicture + ", pid=" + pid
				+ ", pcontent=" + pcontent + ", orderNo=" + orderNo
				+ ", editTime=" + editTime + "]";
	}

	

}
