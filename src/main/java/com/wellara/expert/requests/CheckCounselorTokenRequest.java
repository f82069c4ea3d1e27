/*
 * Posts a token to the token-check endpoint and maps the reply to a Counselor model. The
 * constructor stores the token, and createSendData sends it as the only POST parameter.
 * CheckCounselorTokenParser converts the JSON reply into CheckCounselorTokenResponse.
 */
package com.wellara.expert.requests;

import com.common.async_http.AbstractParser;
import com.common.async_http.AbstractRequester;
import com.common.json.GlobalGSon;
import com.common.net.HttpRequestData;
import com.wellara.expert.model.Counselor;
import com.wellara.parser.ResponseParser;

public class CheckCounselorTokenRequest extends AbstractRequester {
	private String token;

	@Override
	protected HttpRequestData createSendData() {
		WellaRaExpertRequestData data = new WellaRaExpertRequestData(
				WellaRaExpertRequestData.URL_BASE + WellaRaExpertRequestData.GET_TOKENCOUNSELOR_COUNSELOR);
		data.addPostParam("token", token);
		data.setGet(false);
		return data;
	}

	public CheckCounselorTokenRequest(String token) {
		this.token = token;
	}

	@Override
	protected AbstractParser createParser() {
		return new CheckCounselorTokenParser();
	}

	public static class CheckCounselorTokenParser extends ResponseParser {
		@Override
		protected AbstractParser createParser() {
			return null;
		}

		@Override
		protected Object parseFakeBody(String data) {
			return null;
		}

		@Override
		protected Object parseBody(String data) {
			CheckCounselorTokenResponse checkCounselorTokenResponse = null;
			// A null body yields a null response. A body like {"counselor":{...}} yields a
			// response whose counselor is built from the nested object, and a body without that
			// key leaves counselor null.
			if (data != null) {
				checkCounselorTokenResponse = GlobalGSon.getInstance().fromJson(data,
						CheckCounselorTokenResponse.class);
			}
			return checkCounselorTokenResponse;
		}
	}

	/**
	 * The counselor sits under its own key, so callers unwrap it with getCounselor and must check
	 * it for null.
	 */
	public static class CheckCounselorTokenResponse {
		private Counselor counselor;

		public Counselor getCounselor() {
			return counselor;
		}

		public void setCounselor(Counselor counselor) {
			this.counselor = counselor;
		}
	}
}
