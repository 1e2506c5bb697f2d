/*
 * A question from AndroidServer.getQuiz. The screen uses inputable to decide whether to offer the
 * optionals or a text field, and id identifies the question when it is answered.
 */
package com.dalsatec.android.entity;

/**
 * A quiz question: a choice (inputable false, with optionals) or a free answer (inputable true).
 */
public class Quiz {
	private Integer id;
	private String title;
	/**
	 * A boxed Boolean, so it is null when the reply omits it; Boolean.TRUE.equals(getInputable())
	 * avoids an unboxing exception.
	 */
	private Boolean inputable;
	private Optionals[] optionals;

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

	public Boolean getInputable() {
		return inputable;
	}

	public void setInputable(Boolean inputable) {
		this.inputable = inputable;
	}

	public Optionals[] getOptionals() {
		return optionals;
	}

	public void setOptionals(Optionals[] optionals) {
		this.optionals = optionals;
	}

}
