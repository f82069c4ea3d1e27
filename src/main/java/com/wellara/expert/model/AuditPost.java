/*
 * A serializable pair of a Post and its poster's display data. headImageUrl has no setter.
 */
package com.wellara.expert.model;

import java.io.Serializable;

/**
 * A post with its poster's name and avatar.
 */
public class AuditPost implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * May be null when no post was filled in.
	 */
	private Post post;
	private String nickName;
	private String headImageUrl;

	public Post getPost() {
		return post;
	}

	public void setPost(Post post) {
		this.post = post;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadImageUrl() {
		return headImageUrl;
	}
}
