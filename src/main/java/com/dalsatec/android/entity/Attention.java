/*
 * Plain data holder for one followed event: string time fields, a boxed id and four Boolean flags,
 * each with a getter and setter and no logic of its own.
 */
package com.dalsatec.android.entity;

/**
 * One followed event. AttentionService fills title, id, name and the three time strings from the
 * Attention table; the times are parsed there with the pattern "yyyy-MM-dd HH:mm".
 */
public class Attention {
	private String title;
	private Integer id;
	private String name;
	/**
	 * AttentionService appends playTime directly after name when it builds notification text, with
	 * no separator between them.
	 */
	private String playTime;
	private String playEndTime;
	/**
	 * AttentionService sorts rows by this string and parses it. A value that fails to parse, or
	 * that is not later than the current time, keeps the row out of scheduling.
	 */
	private String notificationTime;
	/**
	 * The four flags start non-null, so their getters return null only if a setter is given null.
	 * AttentionService never sets them, so rows it loads keep these defaults.
	 */
	private Boolean isAttention = true;
	private Boolean china = false;
	private Boolean finaled = false;
	private Boolean isOut = false;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPlayTime() {
		return playTime;
	}

	public void setPlayTime(String playTime) {
		this.playTime = playTime;
	}

	public String getPlayEndTime() {
		return playEndTime;
	}

	public void setPlayEndTime(String playEndTime) {
		this.playEndTime = playEndTime;
	}

	public String getNotificationTime() {
		return notificationTime;
	}

	public void setNotificationTime(String notificationTime) {
		this.notificationTime = notificationTime;
	}

	public Boolean getIsAttention() {
		return isAttention;
	}

	public void setIsAttention(Boolean isAttention) {
		this.isAttention = isAttention;
	}

	public Boolean getChina() {
		return china;
	}

	public void setChina(Boolean china) {
		this.china = china;
	}

	public Boolean getFinaled() {
		return finaled;
	}

	public void setFinaled(Boolean finaled) {
		this.finaled = finaled;
	}

	public Boolean getIsOut() {
		return isOut;
	}

	public void setIsOut(Boolean isOut) {
		this.isOut = isOut;
	}

}
