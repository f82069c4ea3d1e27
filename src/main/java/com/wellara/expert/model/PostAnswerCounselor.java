package com.wellara.expert.model;

import java.io.Serializable;

/**
 * Serializable pairing of a Counselor with a read flag and an answer id, as a single value for
 * callers.
 */
public class PostAnswerCounselor implements Serializable{

	private static final long serialVersionUID = -7265309719847930664L;
	private Counselor selor;
	private boolean hasRead;
	/**
	 * Primitive long, so an unset id reads as 0 rather than null, unlike the boxed id in
	 * PostAnswer.
	 */
	private long postAnswerId;
	public long getPostAnswerId() {
		return postAnswerId;
	}
	public void setPostAnswerId(long postAnswerId) {
		this.postAnswerId = postAnswerId;
	}
	public boolean isHasRead() {
		return hasRead;
	}
	public void setHasRead(boolean hasRead) {
		this.hasRead = hasRead;
	}
	public Counselor getSelor() {
		return selor;
	}
	public void setSelor(Counselor selor) {
		this.selor = selor;
	}
	
}
