/*
 * Sends a POST with a post id and a counselor id to the add-heart endpoint and maps the JSON reply
 * to a heart count. The constructor stores both ids, createSendData copies them into the request
 * body, and createParser supplies AddAHeartParser, whose parseBody turns the reply text into
 * AddAHeartResponse.
 */
package com.wellara.expert.requests;

import com.common.async_http.AbstractParser;
import com.common.async_http.AbstractRequester;
import com.common.json.GlobalGSon;
import com.common.net.HttpRequestData;
import com.wellara.parser.ResponseParser;

public class AddAHeartRequest extends AbstractRequester {
	private String postId;
	private String counselorId;

	@Override
	protected HttpRequestData createSendData() {
		// The URL is the shared base joined directly to the path constant, so any slash between
		// them has to come from one of the two constants.
		WellaRaExpertRequestData data = new WellaRaExpertRequestData(
				WellaRaExpertRequestData.URL_BASE + WellaRaExpertRequestData.GET_ADDAHEART_COUNSELOR);
		data.addPostParam("postId", postId);
		data.addPostParam("counselorId", counselorId);
		data.setGet(false);
		return data;
	}

	public AddAHeartRequest(String postId, String counselorId) {
		this.postId = postId;
		this.counselorId = counselorId;
	}

	@Override
	protected AbstractParser createParser() {
		return new AddAHeartParser();
	}

	public static class AddAHeartParser extends ResponseParser {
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
			AddAHeartResponse response = null;
			// A null body returns null without calling the mapper, so callers must check the
			// result for null before reading heartCount.
			if (data != null) {
				response = GlobalGSon.getInstance().fromJson(data, AddAHeartResponse.class);
			}
			return response;
		}
	}

	public static class AddAHeartResponse {
		private int heartCount;

		public int getHeartCount() {
			return heartCount;
		}

		public void setHeartCount(int heartCount) {
			this.heartCount = heartCount;
		}
	}
}
