/*
 * Carries one news item for a main list: article text fields, two linked items held as id and
 * title pairs, and a list of picture addresses. The fifteen-argument constructor fills every field
 * at once; values can then be replaced through the setters or directly from the same package. The
 * class is Serializable and its one non-String field is an ArrayList of Strings, so the whole
 * object, list included, can be written to an object stream.
 */
package com.renverix.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Fields have package access, so other classes in com.renverix.bean can read and write them without
 * going through the accessors.
 */
public class MainBean implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Parameters interleave each linked id with its title (gl_id1, gl_title1, gl_id2, gl_title2)
	 * while the assignments set both ids first; each value still lands in its same-named field.
	 * With fourteen String parameters before the list, a swapped pair compiles and stores values
	 * in the wrong fields.
	 */
	public MainBean(String picture, String id, String title, String brief,
			String beginTime, String columns, String comments, String gl_id1,
			String gl_title1, String gl_id2, String gl_title2,
			String stickyStatus, String columnNames, String newsType,
			ArrayList<String> picNewlist) {
		super();
		this.picture = picture;
		this.id = id;
		this.title = title;
		this.brief = brief;
		this.beginTime = beginTime;
		this.columns = columns;
		this.comments = comments;
		this.gl_id1 = gl_id1;
		this.gl_id2 = gl_id2;
		this.gl_title1 = gl_title1;
		this.gl_title2 = gl_title2;
		this.stickyStatus = stickyStatus;
		this.columnNames = columnNames;
		this.newsType = newsType;
		this.picNewlist = picNewlist;
	}
	String picture;// 文章的图片空间地址；
	String id;// 文章Id
	String title;// 文章标题
	String brief;// 文章简介
	String beginTime;// 新闻开始时间
	String columns;// 所属栏目id
	String comments;// 评论回复数
	/**
	 * The linked items are fixed numbered pairs rather than a list, so at most two can be held,
	 * and an absent one keeps whatever the caller passed, such as null.
	 */
	String gl_id1;// 关联新闻1的id
	String gl_id2;// 同理
	String gl_title1;// 关联新闻1的标题
	String gl_title2;// 同理
	String stickyStatus;
	String columnNames;
	String newsType;
	
	/**
	 * Stored by reference from the constructor or setter; edits made through the returned list
	 * change this bean.
	 */
	ArrayList<String> picNewlist;
	

	public ArrayList<String> getPicNewlist() {
		return picNewlist;
	}

	public void setPicNewlist(ArrayList<String> picNewlist) {
		this.picNewlist = picNewlist;
	}

	public String getNewsType() {
		return newsType;
	}

	public void setNewsType(String newsType) {
		this.newsType = newsType;
	}

	public String getColumnNames() {
		return columnNames;
	}

	public void setColumnNames(String columnNames) {
		this.columnNames = columnNames;
	}

	public String getStickyStatus() {
		return stickyStatus;
	}

	public void setStickyStatus(String stickyStatus) {
		this.stickyStatus = stickyStatus;
	}

	public String getGl_id1() {
		return gl_id1;
	}

	public void setGl_id1(String gl_id1) {
		this.gl_id1 = gl_id1;
	}

	public String getGl_id2() {
		return gl_id2;
	}

	public void setGl_id2(String gl_id2) {
		this.gl_id2 = gl_id2;
	}

	public String getGl_title1() {
		return gl_title1;
	}

	public void setGl_title1(String gl_title1) {
		this.gl_title1 = gl_title1;
	}

	public String getGl_title2() {
		return gl_title2;
	}

	public void setGl_title2(String gl_title2) {
		this.gl_title2 = gl_title2;
	}

	
	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getColumns() {
		return columns;
	}

	public void setColumns(String columns) {
		this.columns = columns;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	/**
	 * The text leaves out newsType and picNewlist, so those two do not appear in logged output.
	 */
	@Override
	public String toString() {
		return "MainBean [picture=" + picture + ", id=" + id + ", title="
				+ title + ", brief=" + brief + ", beginTime=" + beginTime
				+ ", columns=" + columns + ", comments=" + comments
				+ ", gl_id1=" + gl_id1 + ", gl_id2=" + gl_id2 + ", gl_title1="
				+ gl_title1 + ", gl_title2=" + gl_title2 + ", stickyStatus="
				+ stickyStatus + ", columnNames=" + columnNames + "]";
	}
	
	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}
}
