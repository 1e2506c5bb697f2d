/*
 * Sport data nested in each Olympic event. It is Serializable because Olympic is passed between
 * screens, and Java serialization needs every object the event holds to be serializable too.
 */
package com.dalsatec.android.entity;

import java.io.Serializable;

/**
 * The sport of an event: name and code as in the sport table, e.g. 游泳 / SW.
 */
public class LondonItem implements Serializable {
	private Integer id;
	private String name;
	private String code;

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

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

}
