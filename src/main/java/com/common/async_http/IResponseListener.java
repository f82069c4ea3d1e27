package com.common.async_http;

/**
 * Receives a request's reply on the UI thread. The seq lets a caller tell a stale reply from the
 * one it waits for.
 */
public abstract class IResponseListener {

	private String seq;

	public IResponseListener() {
	}

	public IResponseListener(String seq) {
		this.seq = seq;
	}

	public String getSeq() {
		return seq;
	}

	public abstract void onRequestComplete(BaseResponse response);
}
