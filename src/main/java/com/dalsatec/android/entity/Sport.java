/*
 * A plain data row with no logic. Both flag and sign are ints, so they are 0 whenever a row leaves
 * them unset.
 */
package com.dalsatec.android.entity;

/**
 * A row of the sport table; flag 1 marks a sport with children, whose parentId is its sign.
 */
public class Sport {
	private String name;
	private String code;
	private int sign;
	private int flag;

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

	public int getSign() {
		return sign;
	}

	public void setSign(int sign) {
		this.sign = sign;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

}
