package com.common.net;

/** The request could not reach the server or read its reply. */
public class NetworkErrorException extends Exception {

	private static final long serialVersionUID = 1L;

	public NetworkErrorException(Throwable cause) {
		super(cause);
	}
}
