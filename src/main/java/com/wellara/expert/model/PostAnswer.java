/*
 * Serializable answer a counselor gives to a post, holding ids, text, time and a read flag. It
 * carries only data, with getters and setters and no logic.
 */
package com.wellara.expert.model;

import java.io.Serializable;

public class PostAnswer implements Serializable{

	private static final long serialVersionUID = -1360192390320540283L;
	private Long postAnswerId;
	/**
	 * Same Long type as the postId field of Post; the link is kept only by whoever sets it.
	 */
	private Long postId;
	private Long answerCounselorId;
	private String content;
	/**
	 * Text, like Post's postTime; no parsing or ordering is done here.
	 */
	private String answerTime;
	/**
	 * Held as a boolean, so the codes in the comment map to false and true, and a new instance
	 * starts unread.
	 */
	private boolean hasRead;//0、未读，1、已读
	public Long getPostAnswerId() {
		return postAnswerId;
	}
	
	public boolean isHasRead() {
		return hasRead;
	}

	public void setHasRead(boolean hasRead) {
		this.hasRead = hasRead;
	}

	public void setPostAnswerId(Long postAnswerId) {
		this.postAnswerId = postAnswerId;
	}
	public Long getPostId() {
		return postId;
	}
	public void setPostId(Long postId) {
		this.postId = postId;
	}
	public Long getAnswerCounselorId() {
		return answerCounselorId;
	}
	public void setAnswerCounselorId(Long answerCounselorId) {
		this.answerCounselorId = answerCounselorId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getAnswerTime() {
		return answerTime;
	}
	public void setAnswerTime(String answerTime) {
		this.answerTime = answerTime;
	}
	
}
