package com.common.net;

/** The server did not answer in time. */
public class NetworkTimeoutException extends NetworkErrorException {

	private static final long serialVersionUID = 1L;

	public NetworkTimeoutException(Throwable cause) {
		super(cause);
	}
}
