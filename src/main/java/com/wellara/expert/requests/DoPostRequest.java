/*
 * Publishes a new post for a user: content, user id and a visibility type are sent as POST
 * parameters to the post endpoint. The constructor stores the three strings and createSendData
 * reads them. DoPostParser maps any non-null JSON reply into DoPostResponse, which holds no
 * fields.
 */
package com.wellara.expert.requests;

import com.common.async_http.AbstractParser;
import com.common.async_http.AbstractRequester;
import com.common.json.GlobalGSon;
import com.common.net.HttpRequestData;
import com.wellara.parser.ResponseParser;

public class DoPostRequest extends AbstractRequester {
	private String content;// 内容
	private String userId;
	/**
	 * Visibility is sent as a raw string, and no value is checked or converted here.
	 */
	private String visibleType;

	@Override
	protected HttpRequestData createSendData() {
		WellaRaExpertRequestData data = new WellaRaExpertRequestData(
				WellaRaExpertRequestData.URL_BASE + WellaRaExpertRequestData.GET_DOPOST_COUNSELOR);
		data.addPostParam("content", content);
		data.addPostParam("userId", userId);
		data.addPostParam("visibleType", visibleType);
		data.setGet(false);
		return data;
	}

	/**
	 * Content comes first and user id second, unlike sibling requests such as AnswerPostRequest
	 * that lead with an id; all three are strings, so a swap compiles.
	 */
	public DoPostRequest(String content, String userId, String visibleType) {
		this.content = content;
		this.userId = userId;
		this.visibleType = visibleType;
	}

	@Override
	protected AbstractParser createParser() {
		return new DoPostParser();
	}

	public static class DoPostParser extends ResponseParser {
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
			DoPostResponse response = null;
			if (data != null) {
				response = GlobalGSon.getInstance().fromJson(data, DoPostResponse.class);
			}
			return response;
		}
	}

	public static class DoPostResponse {
	}
}
