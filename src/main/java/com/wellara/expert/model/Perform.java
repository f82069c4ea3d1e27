/*
 * Serializable record linking a counselor to an institution with a time, held as text.
 */
package com.wellara.expert.model;

import java.io.Serializable;

public class Perform implements Serializable{

	private static final long serialVersionUID = -6890330179065778744L;
	/**
	 * Boxed Longs, so either id may be null when unset, unlike a primitive that would default to
	 * 0.
	 */
	private Long instutionId;
	private Long counselorId;
	private String performTime;
	public Long getCounselorId() {
		return counselorId;
	}
	public void setCounselorId(Long counselorId) {
		this.counselorId = counselorId;
	}
	public Long getInstutionId() {
		return instutionId;
	}
	public void setInstutionId(Long instutionId) {
		this.instutionId = instutionId;
	}
	public String getPerformTime() {
		return performTime;
	}
	public void setPerformTime(String performTime) {
		this.performTime = performTime;
	}
	
	
}
