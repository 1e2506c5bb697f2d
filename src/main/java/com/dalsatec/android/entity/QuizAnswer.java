/*
 * One element of the array that AndroidServer.postQuiz sends as JSON, pairing a member and a
 * question with the answer held as text.
 */
package com.dalsatec.android.entity;

/**
 * A member's answer to one quiz question.
 */
public class QuizAnswer {
	private Integer memberId;
	private Integer subjectId;
	private String response;

	public Integer getMemberId() {
		return memberId;
	}

	public void setMemberId(Integer memberId) {
		this.memberId = memberId;
	}

	public Integer getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(Integer subjectId) {
		this.subjectId = subjectId;
	}

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

}
