package com.common.async_http;

import com.common.net.ServerErrorException;

/**
 * The reply of a request: status 0 is success, msg the server's text, data the parsed body.
 */
public class BaseResponse {

	/** Not 0, so a reply that sets no status is not taken for a success. */
	private int status = -1;

	private String msg;

	private Object data;

	private transient ServerErrorException exception;

	public boolean isSuccess() {
		return status == 0;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public ServerErrorException getException() {
		return exception;
	}

	public void setException(ServerErrorException exception) {
		this.exception = exception;
	}
}
