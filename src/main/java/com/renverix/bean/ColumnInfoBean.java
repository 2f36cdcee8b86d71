/*
 * Carries one column's display data as text fields plus a boolean flag; it is Serializable and is
 * built only through its eight-argument constructor, since no no-arg constructor is declared.
 */
package com.renverix.bean;

import java.io.Serializable;

public class ColumnInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String picture;// 栏目图标；
	private String areaNo;// 地市编码；
	private String name;// 栏目名称；
	/**
	 * The flag is read through getIsRoot, and two setters, setRoot and setIsRoot, both write this
	 * same field.
	 */
	private boolean isRoot;// 是否展示；
	private String showNo;// 位置序；
	private String colId;// 栏目Id
	private String enCode;// 栏目编码
	private String layoutNo;//使用模板
	
	/**
	 * Apart from the boolean fourth parameter every argument is a String, so two swapped strings
	 * are stored in each other's fields without error.
	 */
	public ColumnInfoBean(String picture, String areaNo, String name,
			boolean isRoot, String showNo, String colId, String enCode, String layoutNo) {
		super();
		this.picture = picture;
		this.areaNo = areaNo;
		this.name = name;
		this.isRoot = isRoot;
		this.showNo = showNo;
		this.colId = colId;
		this.enCode = enCode;
		this.layoutNo = layoutNo;
	}

	public String getLayoutNo() {
		return layoutNo;
	}

	public void setLayoutNo(String layoutNo) {
		this.layoutNo = layoutNo;
	}

	/**
	 * Same effect as setIsRoot below; either name may be called.
	 */
	public void setRoot(boolean isRoot) {
		this.isRoot = isRoot;
	}

	public String getEnCode() {
		return enCode;
	}

	public void setEnCode(String enCode) {
		this.enCode = enCode;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getAreaNo() {
		return areaNo;
	}

	public void setAreaNo(String areaNo) {
		this.areaNo = areaNo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean getIsRoot() {
		return isRoot;
	}

	public void setIsRoot(boolean isRoot) {
		this.isRoot = isRoot;
	}

	public String getShowNo() {
		return showNo;
	}

	public void setShowNo(String showNo) {
		this.showNo = showNo;
	}

	public String getColId() {
		return colId;
	}

	public void setColId(String colId) {
		this.colId = colId;
	}

	/**
	 * Prints seven fields; layoutNo is not included in the text.
	 */
	@Override
	public String toString() {
		return "ColumnInfoBean [picture=" + picture + ", areaNo=" + areaNo
				+ ", name=" + name + ", isRoot=" + isRoot + ", showNo="
				+ showNo + ", colId=" + colId + ", enCode=" + enCode + "]";
	}

	

}
