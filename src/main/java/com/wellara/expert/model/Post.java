package com.wellara.expert.model;

import java.io.Serializable;

/**
 * Serializable post by a user, with text, visibility, audit state, a like count, and several
 * comma-style string fields listing counselors, hugs and read markers. Values are only stored and
 * returned; nothing here keeps the id lists and the name lists in step.
 */
public class Post implements Serializable{

	private static final long serialVersionUID = -1907580948350356815L;
	private Long postId;
	private Long userId;//用户id
	private String content;
	private String postTime;
	/**
	 * Free string; the code does not parse it, and its pairing with counselorNames is kept only by
	 * whoever fills both.
	 */
	private String counselors;
	/**
	 * Boxed Integer, so null is possible and differs from both listed codes; callers must
	 * null-check before unboxing.
	 */
	private Integer visibleType;//1、公开 2、私密
	/**
	 * Boxed, so a post never given a count returns null rather than 0.
	 */
	private Integer heartCount;
	/**
	 * Null means the field was never set, which is not the same as 0 in the listed codes.
	 */
	private Integer auditStatus;//0、未审核，1、审核通过，2、审核未通过
	private String counselorNames;//顾问名称逗号分隔
	/**
	 * Kept as two separate strings; matching positions between the id list and the name list is up
	 * to the code that sets them.
	 */
	private String hugIds;
	private String hugNames;
	private String hasReads;
	/**
	 * Independent primitive flag defaulting to false; it is not computed from hasReads here.
	 */
	private boolean hasUnread;
	
	public boolean isHasUnread() {
		return hasUnread;
	}
	public void setHasUnread(boolean hasUnread) {
		this.hasUnread = hasUnread;
	}
	public String getHasReads() {
		return hasReads;
	}
	public void setHasReads(String hasReads) {
		this.hasReads = hasReads;
	}
	public String getHugIds() {
		return hugIds;
	}
	public void setHugIds(String hugIds) {
		this.hugIds = hugIds;
	}
	public String getHugNames() {
		return hugNames;
	}
	public void setHugNames(String hugNames) {
		this.hugNames = hugNames;
	}
	public String getCounselorNames() {
		return counselorNames;
	}
	public void setCounselorNames(String counselorNames) {
		this.counselorNames = counselorNames;
	}
	public Integer getAuditStatus() {
		return auditStatus;
	}
	public void setAuditStatus(Integer auditStatus) {
		this.auditStatus = auditStatus;
	}
	public String getCounselors() {
		return counselors;
	}
	public void setCounselors(String counselors) {
		this.counselors = counselors;
	}
	
	public Long getPostId() {
		return postId;
	}
	public void setPostId(Long postId) {
		this.postId = postId;
	}
	public Long getUserId() {
		return userId;
	}
	public void setUserId(Long userId) {
		this.userId = userId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getPostTime() {
		return postTime;
	}
	public void setPostTime(String postTime) {
		this.postTime = postTime;
	}
	public Integer getVisibleType() {
		return visibleType;
	}
	public void setVisibleType(Integer visibleType) {
		this.visibleType = visibleType;
	}
	public Integer getHeartCount() {
		return heartCount;
	}
	public void setHeartCount(Integer heartCount) {
		this.heartCount = heartCount;
	}
	
	
}
