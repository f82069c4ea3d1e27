/*
 * Posts the same three values as the add-care request (user id, counselor id and care flag) to the
 * find-care endpoint and reads the reply as a single boolean. Fields set in the constructor feed
 * createSendData, and FindCareParser maps the JSON into BoolResponse.
 */
package com.wellara.expert.requests;

import com.common.async_http.AbstractParser;
import com.common.async_http.AbstractRequester;
import com.common.json.GlobalGSon;
import com.common.net.HttpRequestData;
import com.wellara.parser.ResponseParser;

public class FindCareRequest extends AbstractRequester {
	private String userId;
	private String counselorId;
	private String isCounselorCare;

	@Override
	protected HttpRequestData createSendData() {
		WellaRaExpertRequestData data = new WellaRaExpertRequestData(
				WellaRaExpertRequestData.URL_BASE + WellaRaExpertRequestData.FINDCARE);
		data.addPostParam("userId", userId);
		data.addPostParam("counselorId", counselorId);
		data.addPostParam("isCounselorCare", isCounselorCare);
		data.setGet(false);
		return data;
	}

	public FindCareRequest(String userId, String counselorId, String isCounselorCare) {
		this.userId = userId;
		this.counselorId = counselorId;
		this.isCounselorCare = isCounselorCare;
	}

	@Override
	protected AbstractParser createParser() {
		return new FindCareParser();
	}

	public static class FindCareParser extends ResponseParser {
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
			BoolResponse response = null;
			// A null body returns null, which callers must tell apart from a false answer; a body
			// of {"bool":true} yields a response whose isBool() returns true.
			if (data != null) {
				response = GlobalGSon.getInstance().fromJson(data, BoolResponse.class);
			}
			return response;
		}
	}

	/**
	 * Holds a single flag read from the reply key "bool". As a primitive it stays false unless the
	 * JSON sets it.
	 */
	public static class BoolResponse {
		private boolean bool;

		public boolean isBool() {
			return bool;
		}

		public void setBool(boolean bool) {
			this.bool = bool;
		}
	}
}
