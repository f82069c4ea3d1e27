/*
 * A callback that receives one int progress value while a request runs.
 */
package com.common.async_http;

public interface IResponseProgressListener {

	void onProgress(int process);
}
