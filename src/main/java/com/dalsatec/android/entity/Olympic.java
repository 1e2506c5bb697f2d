/*
 * A schedule event as Jackson builds it from the replies of getOlympic and getDetail, with its
 * sport, venue and extras nested inside. Olympic, LondonItem, Place and Attrs are all
 * Serializable, so the whole object graph can go into a Bundle. The play date and times stay
 * strings in the form the backend sends them.
 */
package com.dalsatec.android.entity;

import java.io.Serializable;

/**
 * One event of the schedule as the backend sends it; passed between screens in a Bundle.
 */
public class Olympic implements Serializable {
	private Integer id;
	private String name;
	private String playTime;
	private String playEndTime;
	private String playDate;
	private String memo;
	private LondonItem londonItem;
	private Place place;
	/**
	 * Extras, each read according to its code; getDetail's reply includes them.
	 */
	private Attrs[] attrs;
	/**
	 * These flags default to false, so a reply that omits them leaves them false rather than null,
	 * and unboxing them does not throw.
	 */
	private Boolean china = false;
	private Boolean finaled = false;
	/**
	 * The accessors are named getIsAttention and setIsAttention, so Jackson maps this field to the
	 * JSON property "isAttention".
	 */
	private Boolean isAttention = false;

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

	public String getPlayDate() {
		return playDate;
	}

	public void setPlayDate(String playDate) {
		this.playDate = playDate;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public LondonItem getLondonItem() {
		return londonItem;
	}

	public void setLondonItem(LondonItem londonItem) {
		this.londonItem = londonItem;
	}

	public Place getPlace() {
		return place;
	}

	public void setPlace(Place place) {
		this.place = place;
	}

	public Attrs[] getAttrs() {
		return attrs;
	}

	public void setAttrs(Attrs[] attrs) {
		this.attrs = attrs;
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

	public Boolean getIsAttention() {
		return isAttention;
	}

	public void setIsAttention(Boolean isAttention) {
		this.isAttention = isAttention;
	}

}
