/*
 * Holds one entry of a news list: a numeric id, text fields for title, picture, brief, counts and
 * dates, and a list of picture addresses for image-set items. It can be created empty and filled
 * through the setters, or filled at once through the ten-argument constructor. It is Serializable,
 * with an ArrayList of Strings as its only collection.
 */
package com.renverix.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class NewsListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Unlike MainBean's String id this one is an int, so a bean from the empty constructor reads
	 * id 0, and a text id must be parsed before it is passed in.
	 */
	private int id;// 新闻id
	private String title;// 标题
	private String picture;// 图片
	private String brief;// 简介

	/**
	 * Leaves every field at its default: id 0 and every object field null, picNewlist included.
	 */
	public NewsListBean() {
		super();
	}

	public String getStickyStatus() {
		return stickyStatus;
	}

	public void setStickyStatus(String stickyStatus) {
		this.stickyStatus = stickyStatus;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	/**
	 * Arguments after the int id are taken by position; comments, columns and beginTime are all
	 * Strings, so swapping them stores each in the wrong field without error.
	 */
	public NewsListBean(int id, String title, String picture, String brief,
			String comments, String columns, String beginTime,
			String stickyStatus, String newsType, ArrayList<String> picNewlist) {
		super();
		this.id = id;
		this.title = title;
		this.picture = picture;
		this.brief = brief;
		this.comments = comments;
		this.columns = columns;
		this.beginTime = beginTime;
		this.stickyStatus = stickyStatus;
		this.newsType = newsType;
		this.picNewlist = picNewlist;
	}

	public String getNewsType() {
		return newsType;
	}

	public void setNewsType(String newsType) {
		this.newsType = newsType;
	}

	private String comments;// 评论数
	private String columns;// 所属栏目
	private String beginTime;// 发布时间
	private String stickyStatus;
	private String newsType;
	/**
	 * Stored as given by the constructor or setter, not copied, so later edits to the caller's
	 * list show here.
	 */
	private ArrayList<String> picNewlist;// 组图新闻的组图图片地址

	public ArrayList<String> getPicNewlist() {
		return picNewlist;
	}

	public void setPicNewlist(ArrayList<String> picNewlist) {
		this.picNewlist = picNewlist;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getColumns() {
		return columns;
	}

	public void setColumns(String columns) {
		this.columns = columns;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	/**
	 * Prints eight fields; newsType and picNewlist are left out of the text.
	 */
	@Override
	public String toString() {
		return "NewsListBean [id=" + id + ", title=" + title + ", picture="
				+ picture + ", brief=" + brief + ", comments=" + comments
				+ ", columns=" + columns + ", beginTime=" + beginTime
				+ ", stickyStatus=" + stickyStatus + "]";
	}

}
