/*
 * Plain data holder that Jackson fills through its setters from one element of the array returned
 * by AndroidServer.getMedals; nothing here computes or checks totals.
 */
package com.dalsatec.android.entity;

/**
 * A row of a medal table; the counts are text.
 */
public class Medal {
	private int id;
	private int seq;
	private String country;
	/**
	 * The counts stay strings as the backend sends them, so parse them before doing arithmetic or
	 * sorting: as text, "10" sorts before "9".
	 */
	private String gold;
	private String silver;
	private String bronze;
	private String total;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getGold() {
		return gold;
	}

	public void setGold(String gold) {
		this.gold = gold;
	}

	public String getSilver() {
		return silver;
	}

	public void setSilver(String silver) {
		this.silver = silver;
	}

	public String getBronze() {
		return bronze;
	}

	public void setBronze(String bronze) {
		this.bronze = bronze;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

}
