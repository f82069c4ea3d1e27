/*
 * Searches counselors by filters. The constructor stores a user id, a question type, sex,
 * location, two price bounds and a presence flag, and createSendData sends all seven as form
 * parameters of a non-GET request to the counselor-search endpoint. The parser maps the JSON reply
 * onto a response holding a list of Counselor objects.
 */
package com.wellara.expert.requests;

import com.common.async_http.AbstractParser;
import com.common.async_http.AbstractRequester;
import com.common.json.GlobalGSon;
import com.common.net.HttpRequestData;
import com.wellara.expert.model.Counselor;
import com.wellara.parser.ResponseParser;

import java.util.List;

public class SearchCounselorsRequest extends AbstractRequester {
	private String userId;
	private String questionType;
	private String sex;
	private String location;
	/**
	 * The price bounds stay strings and are sent as given. Nothing here parses them or checks that
	 * minPrice is not above maxPrice.
	 */
	private String minPrice;
	private String maxPrice;
	private boolean isPresence;

	@Override
	protected HttpRequestData createSendData() {
		WellaRaExpertRequestData requestData = new WellaRaExpertRequestData(
				WellaRaExpertRequestData.URL_BASE + WellaRaExpertRequestData.GET_SEARCHCOUNSELORS_COUNSELOR);
		requestData.addPostParam("userId", userId);
		requestData.addPostParam("questionType", questionType);
		requestData.addPostParam("sex", sex);
		requestData.addPostParam("location", location);
		requestData.addPostParam("minPrice", minPrice);
		requestData.addPostParam("maxPrice", maxPrice);
		// String concatenation turns the primitive flag into exactly "true" or "false".
		requestData.addPostParam("isPresence", isPresence + "");

		requestData.setGet(false);
		return requestData;
	}

	public SearchCounselorsRequest(String userId, String questionType, String sex, String location, String minPrice,
			String maxPrice, boolean isPresence) {
		this.userId = userId;
		this.questionType = questionType;
		this.sex = sex;
		this.location = location;
		this.minPrice = minPrice;
		this.maxPrice = maxPrice;
		this.isPresence = isPresence;
	}

	@Override
	protected AbstractParser createParser() {
		return new SearchCounselorsParser();
	}

	public static class SearchCounselorsParser extends ResponseParser {

		@Override
		protected AbstractParser createParser() {
			return null;
		}

		@Override
		protected Object parseBody(String response) {
			// A null body returns null. Gson fills list from the top-level list array and leaves
			// it null when that member is absent.
			SearchCounselorsResponse searchCounselorsResponse = null;
			if (response != null) {
				searchCounselorsResponse = GlobalGSon.getInstance().fromJson(response, SearchCounselorsResponse.class);
			}
			return searchCounselorsResponse;
		}

		@Override
		protected Object parseFakeBody(String requestFormatedUrl) {
			return null;
		}

	}

	public static class SearchCounselorsResponse {
		private List<Counselor> list;

		public List<Counselor> getList() {
			return list;
		}

		public void setList(List<Counselor> list) {
			this.list = list;
		}

	}

}
