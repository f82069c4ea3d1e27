/*
 * Fetches one user's details. The stored user id becomes the only form parameter of a non-GET
 * request to the user-detail endpoint, and the nested parser turns the JSON reply into a wrapper
 * whose user field holds the decoded User.
 */
package com.wellara.expert.requests;

import com.common.async_http.AbstractParser;
import com.common.async_http.AbstractRequester;
import com.common.json.GlobalGSon;
import com.common.net.HttpRequestData;
import com.wellara.expert.model.User;
import com.wellara.parser.ResponseParser;

public class GetUserDeatilRequest extends AbstractRequester {
	private String userId;

	@Override
	protected HttpRequestData createSendData() {
		WellaRaExpertRequestData requestData = new WellaRaExpertRequestData(
				WellaRaExpertRequestData.URL_BASE + WellaRaExpertRequestData.GET_USER_DEATIL);
		requestData.addPostParam("userId", userId);

		requestData.setGet(false);
		return requestData;
	}

	public GetUserDeatilRequest(String userId) {
		this.userId = userId;
	}

	@Override
	protected AbstractParser createParser() {
		return new GetUserDeatilParser();
	}

	public static class GetUserDeatilParser extends ResponseParser {

		@Override
		protected AbstractParser createParser() {
			return null;
		}

		@Override
		protected Object parseBody(String response) {
			// Gson fills user only from a top-level JSON member named user, so a body without it
			// leaves getUser() returning null. A null body returns null instead of a wrapper.
			GetUserDeatilResponse getUserDeatilResponse = null;
			if (response != null) {
				getUserDeatilResponse = GlobalGSon.getInstance().fromJson(response, GetUserDeatilResponse.class);
			}
			return getUserDeatilResponse;
		}

		@Override
		protected Object parseFakeBody(String requestFormatedUrl) {
			return null;
		}

	}

	public static class GetUserDeatilResponse {
		private User user;

		public User getUser() {
			return user;
		}

		public void setUser(User user) {
			this.user = user;
		}

	}

}
