/*
 * One news row from AndroidServer.getWikipedia, filled by Jackson. crtDate stays a string as sent,
 * and thumbnail may be null.
 */
package com.dalsatec.android.entity;

/**
 * A row of the news list; thumbnail is an image address or null.
 */
public class Wikipedia {
	private Integer id;
	private String title;
	private String description;
	private String crtDate;
	/**
	 * ImageDownloader caches an address under that address with its spaces removed, so a lookup
	 * for this thumbnail must strip spaces the same way.
	 */
	private String thumbnail;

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCrtDate() {
		return crtDate;
	}

	public void setCrtDate(String crtDate) {
		this.crtDate = crtDate;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

}
