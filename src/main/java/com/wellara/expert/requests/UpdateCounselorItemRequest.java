/*
 * Updates one counselor item as a key and value pair. userId, key and value are sent as form
 * parameters of a non-GET request to the update-item endpoint. The parser returns null for every
 * body, so callers get no decoded object back.
 */
package com.wellara.expert.requests;

import com.common.async_http.AbstractParser;
import com.common.async_http.AbstractRequester;
import com.common.json.GlobalGSon;
import com.common.net.HttpRequestData;
import com.wellara.parser.ResponseParser;

public class UpdateCounselorItemRequest extends AbstractRequester {
	private String userId;
	private String key;
	/**
	 * key and value are free-form strings sent as given; nothing here limits which keys are
	 * accepted.
	 */
	private String value;

	@Override
	protected HttpRequestData createSendData() {
		WellaRaExpertRequestData requestData = new WellaRaExpertRequestData(
				WellaRaExpertRequestData.URL_BASE + WellaRaExpertRequestData.UPDATE_COUNSELOR_ITEM);
		requestData.addPostParam("userId", userId);
		requestData.addPostParam("key", key);
		requestData.addPostParam("value", value);

		requestData.setGet(false);
		return requestData;
	}

	public UpdateCounselorItemRequest(String userId, String key, String value) {
		this.userId = userId;
		this.key = key;
		this.value = value;
	}

	@Override
	protected AbstractParser createParser() {
		return new UpdateCounselorItemParser();
	}

	public static class UpdateCounselorItemParser extends ResponseParser {

		@Override
		protected AbstractParser createParser() {
			return null;
		}

		@Override
		protected Object parseBody(String response) {
			// A non-null body is still decoded by Gson into an empty class, so malformed JSON can
			// throw. The result handed back stays null regardless.
			if (response != null) {
				UpdateCounselorItemParserResponse updateCounselorItemParserResponse = GlobalGSon.getInstance()
						.fromJson(response, UpdateCounselorItemParserResponse.class);
			}
			return null;
		}

		@Override
		protected Object parseFakeBody(String requestFormatedUrl) {
			return null;
		}

	}

	public static class UpdateCounselorItemParserResponse {

	}

}
