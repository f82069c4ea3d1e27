/*
 * Updates a counselor's information by sending one form parameter, counselor, on a non-GET request
 * to the update-counselor endpoint. The parser returns null for every reply body.
 */
package com.wellara.expert.requests;

import com.common.async_http.AbstractParser;
import com.common.async_http.AbstractRequester;
import com.common.net.HttpRequestData;
import com.wellara.parser.ResponseParser;

/**
 * 咨询师信息
 */
public class UpdateCounselorRequest extends AbstractRequester {
	/**
	 * The counselor data arrives as a single prebuilt string and is sent untouched; this class
	 * builds nothing from a Counselor object.
	 */
	private String counselor;

	@Override
	protected HttpRequestData createSendData() {
		WellaRaExpertRequestData requestData = new WellaRaExpertRequestData(
				WellaRaExpertRequestData.URL_BASE + WellaRaExpertRequestData.UPDATE_COUNSELOR);
		requestData.addPostParam("counselor", counselor);

		requestData.setGet(false);
		return requestData;
	}

	public UpdateCounselorRequest(String counselor) {
		this.counselor = counselor;
	}

	@Override
	protected AbstractParser createParser() {
		return new UpdateCounselorParser();
	}

	public static class UpdateCounselorParser extends ResponseParser {

		@Override
		protected AbstractParser createParser() {
			return null;
		}

		@Override
		protected Object parseBody(String response) {
			return null;
		}

		@Override
		protected Object parseFakeBody(String requestFormatedUrl) {
			return null;
		}

	}

}
