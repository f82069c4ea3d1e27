/*
 * Posts a user id, a counselor id and a care flag to the add-care endpoint. The three values are
 * fixed in the constructor, createSendData copies them into POST parameters, and createParser
 * pairs the request with AddCareParser.
 */
package com.wellara.expert.requests;

import com.common.async_http.AbstractParser;
import com.common.async_http.AbstractRequester;
import com.common.net.HttpRequestData;
import com.wellara.parser.ResponseParser;

public class AddCareRequest extends AbstractRequester {
	private String userId;
	private String counselorId;
	/**
	 * Kept as a string and sent exactly as given, so the caller decides its textual form; nothing
	 * here checks it.
	 */
	private String isCounselorCare;

	@Override
	protected HttpRequestData createSendData() {
		WellaRaExpertRequestData data = new WellaRaExpertRequestData(
				WellaRaExpertRequestData.URL_BASE + WellaRaExpertRequestData.ADD_CARE);
		data.addPostParam("userId", userId);
		data.addPostParam("counselorId", counselorId);
		data.addPostParam("isCounselorCare", isCounselorCare);
		// Marks the request as non-GET, matching the values added through addPostParam above.
		data.setGet(false);
		return data;
	}

	public AddCareRequest(String userId, String counselorId, String isCounselorCare) {
		this.userId = userId;
		this.counselorId = counselorId;
		this.isCounselorCare = isCounselorCare;
	}

	@Override
	protected AbstractParser createParser() {
		return new AddCareParser();
	}

	public static class AddCareParser extends ResponseParser {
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
			return null;
		}
	}
}
