package com.common.net;

/**
 * What one HTTP request sends: the url, GET or POST, and the body in the encode charset.
 */
public class HttpRequestData {

	protected String url;

	protected String encode = "UTF-8";

	private boolean isGet = true;

	private boolean isGzip = false;

	private boolean isAppUrl = true;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isGet() {
		return isGet;
	}

	public void setGet(boolean isGet) {
		this.isGet = isGet;
	}

	public boolean isGzip() {
		return isGzip;
	}

	public void setGzip(boolean isGzip) {
		this.isGzip = isGzip;
	}

	public boolean isAppUrl() {
		return isAppUrl;
	}

	public void setAppUrl(boolean isAppUrl) {
		this.isAppUrl = isAppUrl;
	}

	/** The POST body; none by default. */
	public byte[] getData() {
		return null;
	}

	public String toString(boolean isPost) {
		return "";
	}
}
