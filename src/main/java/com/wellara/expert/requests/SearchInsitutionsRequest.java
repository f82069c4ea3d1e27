/*
 * Searches institutions by location and keyword. Both strings become form parameters of a non-GET
 * request to the institution-search endpoint. The nested parser maps the JSON reply onto
 * SearchInsitutionsResponse, which exposes the matches as a list of Institution objects.
 */
package com.wellara.expert.requests;

import com.common.async_http.AbstractParser;
import com.common.async_http.AbstractRequester;
import com.common.json.GlobalGSon;
import com.common.net.HttpRequestData;
import com.wellara.expert.model.Institution;
import com.wellara.parser.ResponseParser;

import java.util.List;

/**
 * 查询机构列表
 */
public class SearchInsitutionsRequest extends AbstractRequester {
	private String location;
	private String keyWord;

	@Override
	protected HttpRequestData createSendData() {
		WellaRaExpertRequestData requestData = new WellaRaExpertRequestData(
				WellaRaExpertRequestData.URL_BASE + WellaRaExpertRequestData.GET_SEARCHINSITUTIONS_COUNSELOR);
		requestData.addPostParam("location", location);
		// keyWord is sent under that exact key, with a capital W, and this class does not trim or
		// validate it.
		requestData.addPostParam("keyWord", keyWord);

		requestData.setGet(false);
		return requestData;
	}

	public SearchInsitutionsRequest(String location, String keyWord) {
		this.location = location;
		this.keyWord = keyWord;
	}

	@Override
	protected AbstractParser createParser() {
		return new SearchInsitutionsParser();
	}

	public static class SearchInsitutionsParser extends ResponseParser {

		@Override
		protected AbstractParser createParser() {
			return null;
		}

		@Override
		protected Object parseBody(String response) {
			// A null body returns null. Otherwise the reply's list member, if present, becomes the
			// list field; if it is absent, the field stays null.
			SearchInsitutionsResponse searchInsitutionsResponse = null;
			if (response != null) {
				searchInsitutionsResponse = GlobalGSon.getInstance().fromJson(response,
						SearchInsitutionsResponse.class);
			}
			return searchInsitutionsResponse;
		}

		@Override
		protected Object parseFakeBody(String requestFormatedUrl) {
			return null;
		}

	}

	public static class SearchInsitutionsResponse {
		private List<Institution> list;

		public List<Institution> getList() {
			return list;
		}

		public void setList(List<Institution> list) {
			this.list = list;
		}

	}

}
