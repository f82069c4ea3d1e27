/*
 * A serializable counselor record holding profile text, service settings (price, open flag,
 * all-day flag, start and end times), money fields and audit state. Fields without setters, such
 * as userId, profit, credits, level and loginTime, are filled only when the object is built from
 * data. AppCase.loginAs does this by parsing the server's JSON row with GlobalGSon, then leaves
 * the object in AppContext.counselor for other code to read.
 */
package com.wellara.expert.model;

import java.io.Serializable;

/**
 * A counselor (expert or adviser): profile, service settings, money and audit state.
 */
public class Counselor implements Serializable {

	/**
	 * Fixed at 1 so that objects serialized before a field was added or removed still read back;
	 * Java serialization leaves the missing fields at their defaults.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Set only from parsed data; AppCase.loginAs finds the seeded row by this same userId key.
	 */
	private Long userId;
	private String userName;
	private String loginPassword;
	private String payPassword;
	private Integer type;
	private String nickName;
	private Integer sex;
	private String birthDay;
	/**
	 * LogUtils.getLogDistrictName returns 北京 instead when this is null or empty.
	 */
	private String location;
	private String headImgUrl;
	private String bachelor;
	private String major;
	private String profession;
	private String experienceYear;
	private String skills;
	private String intelligence;
	private String certificateNumber;
	private String selfIntroduction;
	private String certificateImgUrls;
	private String certificateCard;
	/**
	 * Has a setter but no getter in this class, so only serialization or reflection reads it back.
	 */
	private Long attachedInsitutionId;
	/**
	 * A Double, so getPrice returns null when the data carried no price; unboxing that null into a
	 * primitive throws NullPointerException.
	 */
	private Double price;
	/**
	 * Boolean wrappers, so getIsOpenService and getIsAllDay return null when the data lacked them;
	 * unboxing that null in a condition throws NullPointerException.
	 */
	private Boolean isOpenService;
	private Boolean isAllDay;
	/**
	 * LogUtils.isInDates takes service windows as "HH:mm" strings compared as text. A start of
	 * 22:00 and an end of 02:00 wraps past midnight, so 01:30 counts as inside (it sorts at or
	 * before 02:00) and 12:00 does not.
	 */
	private String serviceStartTime;
	private String serviceEndTime;
	private Double profit;
	private String bankInfo;
	/**
	 * Primitive, so a record parsed without this value reads 0 rather than null. heartCount and
	 * firstAudit likewise default to 0 and false, while the wrapper fields beside them stay null.
	 */
	private long credits;
	private Integer level;
	private int heartCount;
	private Integer currentStatus;
	private boolean firstAudit;
	private Long callMinutes;
	private String registerTime;
	private String loginTime;

	public Long getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getLoginPassword() {
		return loginPassword;
	}

	public void setLoginPassword(String loginPassword) {
		this.loginPassword = loginPassword;
	}

	public String getPayPassword() {
		return payPassword;
	}

	public void setPayPassword(String payPassword) {
		this.payPassword = payPassword;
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

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}

	public String getBachelor() {
		return bachelor;
	}

	public void setBachelor(String bachelor) {
		this.bachelor = bachelor;
	}

	public String getMajor() {
		return major;
	}

	public void setMajor(String major) {
		this.major = major;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getExperienceYear() {
		return experienceYear;
	}

	public void setExperienceYear(String experienceYear) {
		this.experienceYear = experienceYear;
	}

	public String getSkills() {
		return skills;
	}

	public void setSkills(String skills) {
		this.skills = skills;
	}

	public String getIntelligence() {
		return intelligence;
	}

	public void setIntelligence(String intelligence) {
		this.intelligence = intelligence;
	}

	public String getCertificateNumber() {
		return certificateNumber;
	}

	public void setCertificateNumber(String certificateNumber) {
		this.certificateNumber = certificateNumber;
	}

	public String getSelfIntroduction() {
		return selfIntroduction;
	}

	public void setSelfIntroduction(String selfIntroduction) {
		this.selfIntroduction = selfIntroduction;
	}

	public String getCertificateImgUrls() {
		return certificateImgUrls;
	}

	public void setCertificateImgUrls(String certificateImgUrls) {
		this.certificateImgUrls = certificateImgUrls;
	}

	public String getCertificateCard() {
		return certificateCard;
	}

	public void setCertificateCard(String certificateCard) {
		this.certificateCard = certificateCard;
	}

	public void setAttachedInsitutionId(Long attachedInsitutionId) {
		this.attachedInsitutionId = attachedInsitutionId;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public Boolean getIsOpenService() {
		return isOpenService;
	}

	public void setIsOpenService(Boolean isOpenService) {
		this.isOpenService = isOpenService;
	}

	public Boolean getIsAllDay() {
		return isAllDay;
	}

	public void setIsAllDay(Boolean isAllDay) {
		this.isAllDay = isAllDay;
	}

	public String getServiceStartTime() {
		return serviceStartTime;
	}

	public void setServiceStartTime(String serviceStartTime) {
		this.serviceStartTime = serviceStartTime;
	}

	public String getServiceEndTime() {
		return serviceEndTime;
	}

	public void setServiceEndTime(String serviceEndTime) {
		this.serviceEndTime = serviceEndTime;
	}

	public Double getProfit() {
		return profit;
	}

	public String getBankInfo() {
		return bankInfo;
	}

	public void setBankInfo(String bankInfo) {
		this.bankInfo = bankInfo;
	}

	public long getCredits() {
		return credits;
	}

	public Integer getLevel() {
		return level;
	}

	public int getHeartCount() {
		return heartCount;
	}

	public Integer getCurrentStatus() {
		return currentStatus;
	}

	public boolean isFirstAudit() {
		return firstAudit;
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
}
