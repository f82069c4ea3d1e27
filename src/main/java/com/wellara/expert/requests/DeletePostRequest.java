/*
 * Asks the delete-post endpoint to remove a post, sending its id together with a reason and the
 * acting admin. Values fixed in the constructor become POST parameters in createSendData.
 * DeletePostParser maps a non-null reply into DeletePostResponse, which declares no fields.
 */
package com.wellara.expert.requests;

import com.common.async_http.AbstractParser;
import com.common.async_http.AbstractRequester;
import com.common.json.GlobalGSon;
import com.common.net.HttpRequestData;
import com.wellara.parser.ResponseParser;

public class DeletePostRequest extends AbstractRequester {
	private String postId;
	private String reason;
	private String admin;

	@Override
	protected HttpRequestData createSendData() {
		WellaRaExpertRequestData data = new WellaRaExpertRequestData(
				WellaRaExpertRequestData.URL_BASE + WellaRaExpertRequestData.DELETE_POST);
		data.addPostParam("postId", postId);
		data.addPostParam("reason", reason);
		data.addPostParam("admin", admin);
		data.setGet(false);
		return data;
	}

	/**
	 * The parameter order is post id, reason, admin; all three are strings, so a call with swapped
	 * arguments still compiles.
	 */
	public DeletePostRequest(String postId, String reason, String admin) {
		this.postId = postId;
		this.reason = reason;
		this.admin = admin;
	}

	@Override
	protected AbstractParser createParser() {
		return new DeletePostParser();
	}

	public static class DeletePostParser extends ResponseParser {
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
			DeletePostResponse response = null;
			// A null body returns null directly. Any JSON object maps to an empty
			// DeletePostResponse because that type declares no fields.
			if (data != null) {
				response = GlobalGSon.getInstance().fromJson(data, DeletePostResponse.class);
			}
			return response;
		}
	}

	public static class DeletePostResponse {
	}
}
