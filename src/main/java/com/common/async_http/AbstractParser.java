package com.common.async_http;

import java.io.InputStream;

/**
 * Turns a response into a BaseResponse: parse reads the body stream, parser works on a text that
 * is already at hand (a local:// url in tests, or null in fake mode).
 */
public abstract class AbstractParser {

	public abstract BaseResponse parse(InputStream in);

	protected BaseResponse parser(String result) {
		return null;
	}

	protected abstract AbstractParser createParser();
}
