/*
 * Updates a single counselor item along with a review flag. userId, key, value and isReview are
 * sent as form parameters of a non-GET request to the same update-item endpoint that
 * UpdateCounselorItemRequest uses; that class sends only the first three. The parser hands null
 * back to its caller for every body.
 */
package com.wellara.expert.requests;

import com.common.async_http.AbstractParser;
import com.common.async_http.AbstractRequester;
import com.common.json.GlobalGSon;
import com.common.net.HttpRequestData;
import com.wellara.parser.ResponseParser;

public class UpdateCounselorItemPreviewRequest extends AbstractRequester {
	private String userId;
	private String key;
	private String value;
	private boolean isReview;

	@Override
	protected HttpRequestData createSendData() {
		WellaRaExpertRequestData requestData = new WellaRaExpertRequestData(
				WellaRaExpertRequestData.URL_BASE + WellaRaExpertRequestData.UPDATE_COUNSELOR_ITEM);
		requestData.addPostParam("userId", userId);
		requestData.addPostParam("key", key);
		requestData.addPostParam("value", value);
		// Concatenation turns isReview into "true" or "false". This extra parameter is the only
		// difference in what the two update-item requests send.
		requestData.addPostParam("isReview", isReview + "");

		requestData.setGet(false);
		return requestData;
	}

	public UpdateCounselorItemPreviewRequest(String userId, String key, String value, boolean isReview) {
		this.userId = userId;
		this.key = key;
		this.value = value;
		this.isReview = isReview;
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
			// A non-null body is still run through Gson into an empty response class, and Gson
			// throws on malformed JSON. The value returned is null either way.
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
