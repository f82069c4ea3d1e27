/*
 * Asks the server to set one named attribute of a counselor's data to a new value, sending userId,
 * key and value as POST parameters. The constructor fixes the three strings and createSendData
 * builds the request from them. ChangeCounselorDataParser maps any non-null reply into
 * ChangeCounselorDatareResponse.
 */
package com.wellara.expert.requests;

import com.common.async_http.AbstractParser;
import com.common.async_http.AbstractRequester;
import com.common.json.GlobalGSon;
import com.common.net.HttpRequestData;
import com.wellara.parser.ResponseParser;

public class ChangeCounselorDataRequest extends AbstractRequester {
	private String userId;
	/**
	 * Names the attribute to change; it is sent as given, with no check made here.
	 */
	private String key;
	private String value;

	@Override
	protected HttpRequestData createSendData() {
		WellaRaExpertRequestData data = new WellaRaExpertRequestData(
				WellaRaExpertRequestData.URL_BASE + WellaRaExpertRequestData.GET_CHANDECOUNSELORDATA_COUNSELOR);
		data.addPostParam("userId", userId);
		data.addPostParam("key", key);
		data.addPostParam("value", value);
		data.setGet(false);
		return data;
	}

	public ChangeCounselorDataRequest(String userId, String key, String value) {
		this.userId = userId;
		this.key = key;
		this.value = value;
	}

	@Override
	protected AbstractParser createParser() {
		return new ChangeCounselorDataParser();
	}

	public static class ChangeCounselorDataParser extends ResponseParser {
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
			ChangeCounselorDatareResponse response = null;
			if (data != null) {
				response = GlobalGSon.getInstance().fromJson(data, ChangeCounselorDatareResponse.class);
			}
			return response;
		}
	}

	/**
	 * Declares no fields, so any JSON object maps to an empty instance and none of the reply's
	 * content is kept.
	 */
	public static class ChangeCounselorDatareResponse {
	}
}
