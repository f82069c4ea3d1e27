package com.common.net;

/** The server answered with an HTTP error; its body, if any, is kept. */
public class ServerErrorException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String errordJson;

	public ServerErrorException(int code, String errordJson) {
		super("HTTP " + code);
		this.errordJson = errordJson;
	}

	public String getErrordJson() {
		return errordJson;
	}
}
