/*
 * A serializable message record. Only time has a setter; every other field is read-only.
 */
package com.wellara.expert.model;

import java.io.Serializable;

/**
 * A message to a counselor: msgType 0 audit, 1 withdrawal, 2 other.
 */
public class Announcement implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The message screen saves this id with time as a read marker, and also sends both as its
	 * paging cursor.
	 */
	private Long id;
	private String fromName;
	private String time;
	private Integer userType;
	private Integer msgType;
	private Integer msgData1;
	private Integer msgData2;
	private String reason;

	public Long getId() {
		return id;
	}

	public String getFromName() {
		return fromName;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public Integer getUserType() {
		return userType;
	}

	public Integer getMsgType() {
		return msgType;
	}

	public Integer getMsgData1() {
		return msgData1;
	}

	public Integer getMsgData2() {
		return msgData2;
	}

	public String getReason() {
		return reason;
	}
}
