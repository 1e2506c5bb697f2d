/*
 * The venue nested in an Olympic. It is Serializable so that an event carrying its venue can be
 * put in a Bundle.
 */
package com.dalsatec.android.entity;

import java.io.Serializable;

/**
 * The venue of an event.
 */
public class Place implements Serializable {
	private String name;
	private String intro;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

}
