/*
 * Carries one carousel entry as text fields and is Serializable, so whole instances can pass
 * through object streams. There is no no-arg constructor, so every instance comes from one of the
 * two constructors, one without the link and one with it. After that, values change only through
 * the setters.
 */
package com.renverix.bean;

import java.io.Serializable;

public class CarouselBean implements Serializable{

	/**
	 * A fixed stream version means an instance serialized before a field is added still reads
	 * back, with the new field left null.
	 */
	private static final long serialVersionUID = 1L;
	private String id;//轮播图的id
	private String picture;//轮播图的图片地址
	private String name;//轮播图的名称
	private String type;//轮播图的类型
	private String columnId;//轮播图栏目Id
	private String showNo;//轮播图顺序号
	private String newsId;//新闻id
	private String advertId;//广告id
	/**
	 * Only the nine-argument constructor or setLink fills this; the eight-argument constructor
	 * leaves it null.
	 */
	private String link;

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public String getAdvertId() {
		return advertId;
	}

	public void setAdvertId(String advertId) {
		this.advertId = advertId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getColumnId() {
		return columnId;
	}

	public void setColumnId(String columnId) {
		this.columnId = columnId;
	}

	public String getShowNo() {
		return showNo;
	}

	public void setShowNo(String showNo) {
		this.showNo = showNo;
	}

	/**
	 * Assigns the eight fields in parameter order; all are Strings, so a swapped argument is
	 * stored without any error.
	 */
	public CarouselBean(String id, String picture, String name, String type,
			String columnId, String showNo, String newsId, String advertId) {
		super();
		this.id = id;
		this.picture = picture;
		this.name = name;
		this.type = type;
		this.columnId = columnId;
		this.showNo = showNo;
		this.newsId = newsId;
		this.advertId = advertId;
	}

	public CarouselBean(String id, String picture, String name, String type,
						String columnId, String showNo, String newsId, String advertId, String link) {
		super();
		this.id = id;
		this.picture = picture;
		this.name = name;
		this.type = type;
		this.columnId = columnId;
		this.showNo = showNo;
		this.newsId = newsId;
		this.advertId = advertId;
		this.link = link;
	}
	
	/**
	 * The text names eight fields and leaves out link, so a logged entry does not show it.
	 */
	@Override
	public String toString() {
		return "CarouselBean [id=" + id + ", picture=" + picture + ", name="
				+ name + ", type=" + type + ", columnId=" + columnId
				+ ", showNo=" + showNo + ", newsId=" + newsId + ", advertId="
				+ advertId + "]";
	}

	

}
