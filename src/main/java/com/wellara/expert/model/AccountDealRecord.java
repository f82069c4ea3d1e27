/*
 * A serializable holder for one back-office decision on a deal. type, time and nickName can be
 * set; money and reason are read-only.
 */
package com.wellara.expert.model;

import java.io.Serializable;

/**
 * A back-office decision on a withdrawal or refund.
 */
public class AccountDealRecord implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer type;
	private String time;
	private String nickName;
	/**
	 * A Double wrapper, so a missing amount is null rather than 0.
	 */
	private Double money;
	private String reason;

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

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

	public Double getMoney() {
		return money;
	}

	public String getReason() {
		return reason;
	}
}
