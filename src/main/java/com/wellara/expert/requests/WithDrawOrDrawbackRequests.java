/*
 * Submits a withdrawal or drawback. The constructor stores a type, user id, nickname, fee, bank
 * details and password. createSendData sends all six as form parameters of a non-GET request to
 * the withdraw-or-drawback endpoint, and the parser maps the JSON reply onto an empty response
 * class.
 */
package com.wellara.expert.requests;

import com.common.async_http.AbstractParser;
import com.common.async_http.AbstractRequester;
import com.common.json.GlobalGSon;
import com.common.net.HttpRequestData;
import com.wellara.parser.ResponseParser;

public class WithDrawOrDrawbackRequests extends AbstractRequester {
	/**
	 * type is a free string sent as given; nothing in this class decides which values mean
	 * withdrawal and which mean drawback.
	 */
	private String type;
	private String userId;
	private String nickName;
	/**
	 * fee is kept as text, so this class does no rounding or numeric checking.
	 */
	private String fee;
	private String bankInfo;
	private String password;

	@Override
	protected HttpRequestData createSendData() {
		WellaRaExpertRequestData requestData = new WellaRaExpertRequestData(
				WellaRaExpertRequestData.URL_BASE + WellaRaExpertRequestData.WITH_DRAWOR_DRAWBACK);
		requestData.addPostParam("type", type);
		requestData.addPostParam("userId", userId);
		requestData.addPostParam("nickName", nickName);
		requestData.addPostParam("fee", fee);
		requestData.addPostParam("bankInfo", bankInfo);
		requestData.addPostParam("password", password);

		requestData.setGet(false);
		return requestData;
	}

	public WithDrawOrDrawbackRequests(String type, String userId, String nickName, String fee, String bankInfo,
			String password) {
		this.type = type;
		this.userId = userId;
		this.nickName = nickName;
		this.fee = fee;
		this.bankInfo = bankInfo;
		this.password = password;
	}

	@Override
	protected AbstractParser createParser() {
		return new WithDrawOrDrawbackParser();
	}

	public static class WithDrawOrDrawbackParser extends ResponseParser {

		@Override
		protected AbstractParser createParser() {
			return null;
		}

		@Override
		protected Object parseBody(String response) {
			// A null body gives null. Any other body becomes an instance with no data, because the
			// response class declares no fields.
			WithDrawOrDrawbackResponse withDrawOrDrawbackResponse = null;
			if (response != null) {
				withDrawOrDrawbackResponse = GlobalGSon.getInstance().fromJson(response,
						WithDrawOrDrawbackResponse.class);
			}
			return withDrawOrDrawbackResponse;
		}

		@Override
		protected Object parseFakeBody(String requestFormatedUrl) {
			return null;
		}

	}

	public static class WithDrawOrDrawbackResponse {

	}

}
