/*
 * A code and content pair attached to an event. It is Serializable so it can travel inside an
 * Olympic through a Bundle, and its code decides how content is read.
 */
package com.dalsatec.android.entity;

import java.io.Serializable;

/**
 * An extra of an event: code "NS" holds "id|title|picture" of a news item, "VD" a video
 * address, any other code an image address.
 */
public class Attrs implements Serializable {
	private String code;
	private String content;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
