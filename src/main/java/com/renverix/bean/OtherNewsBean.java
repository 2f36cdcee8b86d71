/*
 * Holds one linked news item as an id, title and brief, all public fields that can be read
 * directly or through the accessors.
 */
package com.renverix.bean;

/**
 * Not Serializable and without a no-arg constructor, so each instance is built with all three
 * values.
 */
public class OtherNewsBean {
	
	public String gl_id;// 新闻id
	public String gl_title;// 新闻标题
	public String gl_brief;// 新闻简介

	public String getGl_id() {
		return gl_id;
	}

	public void setGl_id(String gl_id) {
		this.gl_id = gl_id;
	}

	public String getGl_title() {
		return gl_title;
	}

	public void setGl_title(String gl_title) {
		this.gl_title = gl_title;
	}

	public String getGl_brief() {
		return gl_brief;
	}

	public void setGl_brief(String gl_brief) {
		this.gl_brief = gl_brief;
	}

	public OtherNewsBean(String gl_id, String gl_title, String gl_brief) {
		super();
		this.gl_id = gl_id;
		this.gl_title = gl_title;
		this.gl_brief = gl_brief;
	}

	@Override
	public String toString() {
		return "OtherNewsBean [gl_id=" + gl_id + ", gl_title=" + gl_title
				+ ", gl_brief=" + gl_brief + "]";
	}

	
	
	
}
