/*
 * Sends a single counselor id to the delete-one-heart endpoint and maps the reply into the shared
 * BaseResponse type. The constructor stores the id, createSendData posts it, and
 * DeleteOneHeartParser's parseBody does the JSON mapping.
 */
package com.wellara.expert.requests;

import com.common.async_http.AbstractParser;
import com.common.async_http.AbstractRequester;
import com.common.async_http.BaseResponse;
import com.common.json.GlobalGSon;
import com.common.net.HttpRequestData;
import com.wellara.parser.ResponseParser;

public class DeleteOneHeartRequest extends AbstractRequester {
	private String counselorId;

	@Override
	protected HttpRequestData createSendData() {
		WellaRaExpertRequestData data = new WellaRaExpertRequestData(
				WellaRaExpertRequestData.URL_BASE + WellaRaExpertRequestData.GET_DELETEONEHEAT_COUNSELOR);
		// Only the counselor id is sent; no post id or user id goes with it.
		data.addPostParam("counselorId", counselorId);
		data.setGet(false);
		return data;
	}

	public DeleteOneHeartRequest(String counselorId) {
		this.counselorId = counselorId;
	}

	@Override
	protected AbstractParser createParser() {
		return new DeleteOneHeartParser();
	}

	public static class DeleteOneHeartParser extends ResponseParser {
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
			// A null body returns null without mapping. Any other body goes through the shared
			// mapper into BaseResponse, so callers receive that type.
			BaseResponse response = null;
			if (data != null) {
				response = GlobalGSon.getInstance().fromJson(data, BaseResponse.class);
			}
			return response;
		}
	}

	public static class DeleteOneHeartResponse {
	}
}
