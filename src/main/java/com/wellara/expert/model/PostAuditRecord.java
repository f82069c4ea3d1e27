/*
 * A serializable record of a back-office edit or removal of a post: when it happened, the nickname
 * shown with it, a type code and an id. The id has no setter, so only parsed data fill it.
 */
package com.wellara.expert.model;

import java.io.Serializable;

/**
 * A back-office edit or removal of a post.
 */
public class PostAuditRecord implements Serializable {

	private static final long serialVersionUID = 1L;
	private String time;
	private String nickName;
	private Integer type;
	private Long recordId;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Long getRecordId() {
		return recordId;
	}
}
