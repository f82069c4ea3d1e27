/*
 * A serializable view of a client-app user as a counselor sees them: identity, profile text, call
 * minutes, register and login times, and a balance. Identity, counts, times and balance have only
 * getters and come from parsed data; the profile fields can also be set.
 */
package com.wellara.expert.model;

import java.io.Serializable;

/**
 * A user of the client app, as a counselor sees them.
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;
	private Long userId;
	private String userName;
	private String nickName;
	private String headImgUrl;
	private Integer sex;
	private String birthDay;
	private String location;
	private String selfIntroduction;
	private Long callMinutes;
	private String registerTime;
	private String loginTime;
	/**
	 * A Double, so getBalance returns null when the data carried no balance, and callMinutes
	 * behaves the same way. Unboxing either null into a primitive throws NullPointerException.
	 */
	private Double balance;

	public Long getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}

	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}

	public String getBirthDay() {
		return birthDay;
	}

	public void setBirthDay(String birthDay) {
		this.birthDay = birthDay;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getSelfIntroduction() {
		return selfIntroduction;
	}

	public void setSelfIntroduction(String selfIntroduction) {
		this.selfIntroduction = selfIntroduction;
	}

	public Long getCallMinutes() {
		return callMinutes;
	}

	public String getRegisterTime() {
		return registerTime;
	}

	public String getLoginTime() {
		return loginTime;
	}

	public Double getBalance() {
		return balance;
	}
}
