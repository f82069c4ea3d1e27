/*
 * Logs a counselor in. The phone and password given to the constructor are sent as two form
 * parameters of a non-GET request to the login endpoint. The parser maps the JSON reply onto
 * LoginCounselorResponse, whose counselor field carries the decoded Counselor.
 */
package com.wellara.expert.requests;

import com.common.async_http.AbstractParser;
import com.common.async_http.AbstractRequester;
import com.common.json.GlobalGSon;
import com.common.net.HttpRequestData;
import com.wellara.expert.model.Counselor;
import com.wellara.parser.ResponseParser;

/**
 * 咨询师登陆
 */
public class LoginCounselorRequest extends AbstractRequester {
	private String phone;
	private String password;

	@Override
	protected HttpRequestData createSendData() {
		WellaRaExpertRequestData requestData = new WellaRaExpertRequestData(
				WellaRaExpertRequestData.URL_BASE + WellaRaExpertRequestData.GET_LOGINCOUNSELOR_COUNSELOR);
		requestData.addPostParam("phone", phone);
		// The password is added exactly as given; this class does no hashing or encoding of it.
		requestData.addPostParam("password", password);

		requestData.setGet(false);
		return requestData;
	}

	public LoginCounselorRequest(String phone, String password) {
		this.phone = phone;
		this.password = password;
	}

	@Override
	protected AbstractParser createParser() {
		return new LoginCounselorParser();
	}

	public static class LoginCounselorParser extends ResponseParser {

		@Override
		protected AbstractParser createParser() {
			return null;
		}

		@Override
		protected Object parseBody(String response) {
			// A null body gives null. Otherwise Gson reads the counselor member of the top-level
			// JSON object and leaves the field null if that member is absent.
			LoginCounselorResponse loginCounselorResponse = null;
			if (response != null) {
				loginCounselorResponse = GlobalGSon.getInstance().fromJson(response, LoginCounselorResponse.class);
			}
			return loginCounselorResponse;
		}

		@Override
		protected Object parseFakeBody(String requestFormatedUrl) {
			return null;
		}

	}

	public static class LoginCounselorResponse {
		private Counselor counselor;

		public Counselor getCounselor() {
			return counselor;
		}

		public void setCounselor(Counselor counselor) {
			this.counselor = counselor;
		}

	}

}
