/*
 * One serializable ledger entry of a counselor: an id, a kind code, an amount, a balance and a
 * time string. Only type and time have setters; the other fields come from parsed data.
 */
package com.wellara.expert.model;

import java.io.Serializable;

/**
 * One entry of a counselor's ledger.
 */
public class Deal implements Serializable {

	private static final long serialVersionUID = 1L;
	private Long dealId;
	private Integer type;
	private Double value;
	private Double balance;
	private String time;

	public Long getDealId() {
		return dealId;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Double getValue() {
		return value;
	}

	public Double getBalance() {
		return balance;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
