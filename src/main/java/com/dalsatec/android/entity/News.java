/*
 * Holds the id, title and picture that an NS attribute packs into one string; lvDetailAdapter
 * shows only the title.
 */
package com.dalsatec.android.entity;

/**
 * A news item named by an event's NS attribute.
 */
public class News {
	private Integer id;
	private String title;
	private String picture;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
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

}
