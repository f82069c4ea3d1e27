/*
 * A serializable audit entry. time and nickName can be set, while opType, auditType and reason are
 * read-only.
 */
package com.wellara.expert.model;

import java.io.Serializable;

/**
 * A back-office audit of a counselor.
 */
public class AuditCounselorRecord implements Serializable {

	private static final long serialVersionUID = 1L;
	private String time;
	private String nickName;
	/**
	 * Integer wrappers, so absent codes read as null.
	 */
	private Integer opType;
	private Integer auditType;
	private String reason;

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

	public Integer getOpType() {
		return opType;
	}

	public Integer getAuditType() {
		return auditType;
	}

	public String getReason() {
		return reason;
	}
}
