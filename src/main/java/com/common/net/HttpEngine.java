/*
 * Opens an HttpURLConnection to the request's url with 15-second connect and read timeouts, writes
 * the body for a POST, and returns the reply stream when the code is 2xx. Any other code reads the
 * error stream into a ServerErrorException. A socket timeout becomes NetworkTimeoutException, and
 * any other IOException becomes NetworkErrorException. getLength reports the length saved by the
 * last successful call on the same engine, so read it after executeHttpRequest.
 */
package com.common.net;

import android.content.Context;

import com.common.util.Tools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Sends one HttpRequestData over HttpURLConnection and hands back the reply body.
 */
public class HttpEngine {

	/**
	 * Milliseconds; used for both the connect timeout and the read timeout.
	 */
	private static final int TIMEOUT = 15000;

	private long length = -1;

	public static HttpEngine create(Context context) {
		return new HttpEngine();
	}

	public InputStream executeHttpRequest(HttpRequestData data)
			throws NetworkErrorException, ServerErrorException {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(data.getUrl()).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Only a POST writes a body; a GET sends just the url.
			if (!data.isGet()) {
				byte[] body = data.getData();
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=" + data.encode);
				OutputStream out = conn.getOutputStream();
				// With a null body the POST goes out empty.
				if (body != null)
					out.write(body);
				out.close();
			}
			// Sends the request and reads the status; for example, 304 or 199 takes the error
			// branch.
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				byte[] err = Tools.inputStreamToBytes(conn.getErrorStream());
				conn.disconnect();
				throw new ServerErrorException(code, err == null ? null : new String(err, data.encode));
			}
			// Stays -1 when the server sends no length, and is left unchanged when a call fails.
			length = conn.getContentLengthLong();
			return conn.getInputStream();
		} catch (SocketTimeoutException e) {
			// This catch must come before IOException because SocketTimeoutException is its
			// subclass.
			throw new NetworkTimeoutException(e);
		} catch (IOException e) {
			throw new NetworkErrorException(e);
		}
	}

	/** The reply's content length, -1 when the server did not give it. */
	public long getLength() {
		return length;
	}
}
