/*
 * Requests an SMS verify code for a counselor. The constructor stores a phone number and a mode,
 * and createSendData turns them into two form parameters of a non-GET request to the verify-code
 * endpoint. The nested parser then maps the JSON reply onto an empty response class.
 */
package com.wellara.expert.requests;

import com.common.async_http.AbstractParser;
import com.common.async_http.AbstractRequester;
import com.common.json.GlobalGSon;
import com.common.net.HttpRequestData;
import com.wellara.parser.ResponseParser;

public class GetSMSCounselorVerifyCodeRequest extends AbstractRequester {
	private String phone;
	private String mode;

	@Override
	protected HttpRequestData createSendData() {
		WellaRaExpertRequestData requestData = new WellaRaExpertRequestData(
				WellaRaExpertRequestData.URL_BASE + WellaRaExpertRequestData.GET_COUNSELORVERIFY_CODE);
		requestData.addPostParam("phone", phone);
		requestData.addPostParam("mode", mode);

		// setGet(false) marks the request as non-GET, which matches the post parameters added
		// above.
		requestData.setGet(false);
		return requestData;
	}

	public GetSMSCounselorVerifyCodeRequest(String phone, String mode) {
		this.phone = phone;
		this.mode = mode;
	}

	@Override
	protected AbstractParser createParser() {
		return new GetSMSCounselorVerifyCode();
	}

	public static class GetSMSCounselorVerifyCode extends ResponseParser {

		@Override
		protected AbstractParser createParser() {
			return null;
		}

		@Override
		protected Object parseBody(String response) {
			// A null body yields null. Any non-null body becomes an instance with no data, because
			// the response class declares no fields and Gson skips JSON members it cannot map.
			GetSMSCounselorVerifyCodeResponse getSMSCounselorVerifyCodeResponse = null;
			if (response != null) {
				getSMSCounselorVerifyCodeResponse = GlobalGSon.getInstance()
						.fromJson(response, GetSMSCounselorVerifyCodeResponse.class);
			}
			return getSMSCounselorVerifyCodeResponse;
		}

		@Override
		protected Object parseFakeBody(String requestFormatedUrl) {
			return null;
		}

	}

	public static class GetSMSCounselorVerifyCodeResponse {

	}

}
