/*
 * Sends an admin edit of a post: post id, replacement content, reason and admin name go as POST
 * parameters to the edit endpoint. The constructor fixes the four values and createSendData builds
 * the request from them. EditPostParser maps a non-null JSON reply into EditPostResponse, which
 * has no fields.
 */
package com.wellara.expert.requests;

import com.common.async_http.AbstractParser;
import com.common.async_http.AbstractRequester;
import com.common.json.GlobalGSon;
import com.common.net.HttpRequestData;
import com.wellara.parser.ResponseParser;

public class EditPostRequest extends AbstractRequester {
	private String postId;
	private String content;
	private String reason;
	private String admin;

	@Override
	protected HttpRequestData createSendData() {
		WellaRaExpertRequestData data = new WellaRaExpertRequestData(
				WellaRaExpertRequestData.URL_BASE + WellaRaExpertRequestData.EDIT_POST);
		data.addPostParam("postId", postId);
		data.addPostParam("content", content);
		data.addPostParam("reason", reason);
		data.addPostParam("admin", admin);
		data.setGet(false);
		return data;
	}

	/**
	 * The order is post id, content, reason, admin. Content and reason are both free text, so
	 * mixing them up is not caught.
	 */
	public EditPostRequest(String postId, String content, String reason, String admin) {
		this.postId = postId;
		this.content = content;
		this.reason = reason;
		this.admin = admin;
	}

	@Override
	protected AbstractParser createParser() {
		return new EditPostParser();
	}

	public static class EditPostParser extends ResponseParser {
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
			EditPostResponse response = null;
			// A null body gives a null result, and any JSON object gives an empty
			// EditPostResponse.
			if (data != null) {
				response = GlobalGSon.getInstance().fromJson(data, EditPostResponse.class);
			}
			return response;
		}
	}

	public static class EditPostResponse {
	}
}
