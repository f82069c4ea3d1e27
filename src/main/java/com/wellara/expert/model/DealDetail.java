/*
 * Serializable record of one account movement: its kind, amount, balance and time, plus optional
 * text on the payment route, call and counterpart. Every field is a plain string or number set
 * through setters, and nothing checks or derives values.
 */
package com.wellara.expert.model;

import java.io.Serializable;

public class DealDetail implements Serializable{

	/**
	 * Fixed so serialized instances stay readable after compatible field changes; changing it
	 * makes earlier serialized copies fail to deserialize.
	 */
	private static final long serialVersionUID = -6175854272791800168L;
	/**
	 * Primitive int, so a record whose type was never set reads as 0, which is neither listed
	 * code; nothing here checks the value.
	 */
	private int type;//1、收入  2、支出
	/**
	 * Plain doubles, so amounts carry binary rounding, and nothing ties balance to value or to
	 * earlier records.
	 */
	private double value;
	private double balance;
	private String comeFromAccount;
	/**
	 * Stored as free text; no format is enforced here, so readers must agree with the writer on
	 * the layout.
	 */
	private String time;
	private String payMode;
	private String callTime;
	private String bankCardInfo;
	private String userInfo;
	private String aliPayNumber;
	private String callUser;
	
	public String getCallUser() {
		return callUser;
	}
	public void setCallUser(String callUser) {
		this.callUser = callUser;
	}
	public String getAliPayNumber() {
		return aliPayNumber;
	}
	public void setAliPayNumber(String aliPayNumber) {
		this.aliPayNumber = aliPayNumber;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public double getValue() {
		return value;
	}
	public void setValue(double value) {
		this.value = value;
	}
	public double getBalance() {
		return balance;
	}
	public void setBalance(double balance) {
		this.balance = balance;
	}
	public String getComeFromAccount() {
		return comeFromAccount;
	}
	public void setComeFromAccount(String comeFromAccount) {
		this.comeFromAccount = comeFromAccount;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getPayMode() {
		return payMode;
	}
	public void setPayMode(String payMode) {
		this.payMode = payMode;
	}
	public String getCallTime() {
		return callTime;
	}
	public void setCallTime(String callTime) {
		this.callTime = callTime;
	}
	public String getBankCardInfo() {
		return bankCardInfo;
	}
	public void setBankCardInfo(String bankCardInfo) {
		this.bankCardInfo = bankCardInfo;
	}
	public String getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(String userInfo) {
		this.userInfo = userInfo;
	}
	
	
}
