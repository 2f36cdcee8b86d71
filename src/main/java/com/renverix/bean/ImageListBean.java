/*
 * Describes one image-set news item: its metadata as text and flags, plus an ordered list of
 * ImageListSerBean entries for the single pictures. Both this class and the element type implement
 * Serializable, and the list is an ArrayList, so a whole instance with its pictures can go through
 * an object stream. There is only the thirteen-argument constructor; fields change afterwards
 * through the setters.
 */
package com.renverix.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageListBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	/**
	 * The list argument is stored as given, not copied, so later changes the caller makes to that
	 * ArrayList show through getmImageList, and a null argument stays null.
	 */
	public ImageListBean(int canComment, String beginTime, boolean hasCollect,
			String newsType, String id, String content, String author,
			ArrayList<ImageListSerBean> mImageList, String title,
			String source, String collectId, boolean isShare, String colName) {
		super();
		this.canComment = canComment;
		this.beginTime = beginTime;
		this.hasCollect = hasCollect;
		this.newsType = newsType;
		this.id = id;
		this.content = content;
		this.author = author;
		this.mImageList = mImageList;
		this.title = title;
		this.source = source;
		this.collectId = collectId;
		this.isShare = isShare;
		this.colName = colName;
	}
	/**
	 * canComment is an int while hasCollect and isShare are booleans, so callers pass and test it
	 * as a number rather than a flag.
	 */
	private int canComment;//能否评论
	private String beginTime;//发布时间
	private boolean hasCollect;//是否被收藏
	private String newsType;//新闻类型
	private String id;//id
	private String content;//内容简介
	private String author;//作者
	private ArrayList<ImageListSerBean> mImageList;//图片列表
	private String title;//标题
	private String source;//来源
	private String collectId;//当前用户对此新闻的收藏编号
	private boolean isShare;
	private String colName;//栏目名称
	public int getCanComment() {
		return canComment;
	}
	public void setCanComment(int canComment) {
		this.canComment = canComment;
	}
	public String getBeginTime() {
		return beginTime;
	}
	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}
	public boolean getHasCollect() {
		return hasCollect;
	}
	public void setHasCollect(boolean hasCollect) {
		this.hasCollect = hasCollect;
	}
	public String getNewsType() {
		return newsType;
	}
	public void setNewsType(String newsType) {
		this.newsType = newsType;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	/**
	 * Returns the stored list itself, so adding or removing elements through it changes this
	 * bean's contents.
	 */
	public ArrayList<ImageListSerBean> getmImageList() {
		return mImageList;
	}
	public void setmImageList(ArrayList<ImageListSerBean> mImageList) {
		this.mImageList = mImageList;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getCollectId() {
		return collectId;
	}
	public void setCollectId(String collectId) {
		this.collectId = collectId;
	}
	public boolean getIsShare() {
		return isShare;
	}
	public void setIsShare(boolean isShare) {
		this.isShare = isShare;
	}
	public String getColName() {
		return colName;
	}
	public void setColName(String colName) {
		this.colName = colName;
	}
	
	/**
	 * Prints all thirteen fields; the picture list appears through ArrayList's own text, which
	 * calls toString on each ImageListSerBean in list order.
	 */
	@Override
	public String toString() {
		return "ImageListBean [canComment=" + canComment + ", beginTime="
				+ beginTime + ", hasCollect=" + hasCollect + ", newsType="
				+ newsType + ", id=" + id + ", content=" + content
				+ ", author=" + author + ", mImageList=" + mImageList
				+ ", title=" + title + ", source=" + source + ", collectId="
				+ collectId + ", isShare=" + isShare + ", colName=" + colName
				+ "]";
	}

	

}
