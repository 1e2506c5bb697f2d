/*
 * One selectable answer of a Quiz: title is the text shown, and code identifies the choice.
 */
package com.dalsatec.android.entity;

/**
 * A choice of a quiz question.
 */
public class Optionals {
	private String code;
	private String title;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
