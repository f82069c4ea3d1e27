/*
 * A serializable holder for one account deal. dealId and userId have getters only, and the other
 * fields can be set. Every value uses a wrapper type, so a field that was never filled reads as
 * null.
 */
package com.wellara.expert.model;

import java.io.Serializable;

/**
 * A withdrawal (type 0, counselor) or refund (type 1, user) request; status 0 pending, 1 refused, 2 done.
 */
public class AccountDeal implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Has no setter, so the value comes only from whatever fills the object, such as
	 * deserialization.
	 */
	private Long dealId;
	private Long userId;
	private Integer type;
	private String nickName;
	/**
	 * Spelled dealAmonut in both the field and its accessors; a mapping by field name uses that
	 * spelling.
	 */
	private Double dealAmonut;
	private String bankInfo;
	private Integer status;
	/**
	 * Kept as the text it arrives as; nothing here parses it.
	 */
	private String time;

	public Long getDealId() {
		return dealId;
	}

	public Long getUserId() {
		return userId;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public Double getDealAmonut() {
		return dealAmonut;
	}

	public void setDealAmonut(Double dealAmonut) {
		this.dealAmonut = dealAmonut;
	}

	public String getBankInfo() {
		return bankInfo;
	}

	public void setBankInfo(String bankInfo) {
		this.bankInfo = bankInfo;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
