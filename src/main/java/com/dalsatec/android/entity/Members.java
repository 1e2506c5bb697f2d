/*
 * Carries a member both ways: it is sent as the JSON body for register, login and update, and read
 * back from the backend's reply.
 */
package com.dalsatec.android.entity;

/**
 * A member as registered at the backend; memberId is given by the backend.
 */
public class Members {
	/**
	 * Declared as Integer rather than int, so a member not yet registered has a null id until a
	 * reply supplies one; putMembers puts this value into the URL.
	 */
	private Integer memberId;
	private String email;
	private String password;
	private String mobile;
	private String name;
	private String sex;

	public Integer getMemberId() {
		return memberId;
	}

	public void setMemberId(Integer memberId) {
		this.memberId = memberId;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

}
