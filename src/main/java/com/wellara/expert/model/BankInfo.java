/*
 * A serializable bank card with a getter and a setter for each field. The withdrawal screen parses
 * it with Gson from the counselor's bankInfo JSON and shows the bank name, card number, owner and
 * address.
 */
package com.wellara.expert.model;

import java.io.Serializable;

/**
 * A bank card; saved as JSON text in the field order below, which the screens split.
 */
public class BankInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String ownerName;
	private String bankName;
	/**
	 * Kept as a String, so leading zeros and long digit runs survive unchanged.
	 */
	private String cardNumber;
	private String bankAddress;

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getBankAddress() {
		return bankAddress;
	}

	public void setBankAddress(String bankAddress) {
		this.bankAddress = bankAddress;
	}
}
