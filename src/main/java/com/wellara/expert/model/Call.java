/*
 * A serializable, read-only record of one call: the caller and the answerer, start and end times,
 * length, money moved and score.
 */
package com.wellara.expert.model;

import java.io.Serializable;

/**
 * One call between a user and a counselor.
 */
public class Call implements Serializable {

	private static final long serialVersionUID = 1L;
	private Long id;
	private String callId;
	/**
	 * Wrapper types throughout, so any value that was not filled stays null.
	 */
	private Long callerId;
	private String callerPhone;
	private String callerNicName;
	private String answerPhone;
	private String receiverNickName;
	/**
	 * Start and end times are kept as text; nothing here works out callLong from them.
	 */
	private String startTime;
	private String endTime;
	private Long callLong;
	private Double transferMoney;
	private Integer score;

	public Long getId() {
		return id;
	}

	public String getCallId() {
		return callId;
	}

	public Long getCallerId() {
		return callerId;
	}

	public String getCallerPhone() {
		return callerPhone;
	}

	public String getCallerNicName() {
		return callerNicName;
	}

	public String getAnswerPhone() {
		return answerPhone;
	}

	public String getReceiverNickName() {
		return receiverNickName;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public Long getCallLong() {
		return callLong;
	}

	public Double getTransferMoney() {
		return transferMoney;
	}

	public Integer getScore() {
		return score;
	}
}
