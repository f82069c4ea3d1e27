/*
 * Posts a token to the counselor-token endpoint and maps the JSON reply to a response object
 * holding a Counselor. The requester builds the request data in createSendData and supplies the
 * nested parser through createParser, and that parser fills the response using the shared Gson
 * instance.
 */
package com.wellara.expert.activity;

import com.common.async_http.AbstractParser;
import com.common.async_http.AbstractRequester;
import com.common.json.GlobalGSon;
import com.common.net.HttpRequestData;
import com.wellara.expert.model.Counselor;
import com.wellara.expert.requests.WellaRaExpertRequestData;
import com.wellara.parser.ResponseParser;

public class CheckCounselorTokenRequest extends AbstractRequester{
	private String token;

	@Override
	protected HttpRequestData createSendData() {

		WellaRaExpertRequestData data = new WellaRaExpertRequestData(WellaRaExpertRequestData.URL_BASE + WellaRaExpertRequestData.GET_TOKENCOUNSELOR_COUNSELOR);
		data.addPostParam("token", token);
		// Marks the request as not a GET, matching the token being added as a post parameter.
		data.setGet(false);
		return data;
	}

	public CheckCounselorTokenRequest(String token) {
		this.token = token;
	}


	static public class CheckCounselorTokenResponse{

		private Counselor counselor;


		public Counselor getCounselor() {
			return counselor;
		}

		public void setCounselor(Counselor counselor) {
			this.counselor = counselor;
		}
		
	}


	public static class CheckCounselorTokenParser extends ResponseParser{

		@Override
		protected Object parseBody(String string) {
			CheckCounselorTokenResponse response = null ;
			// A null body yields a null response without calling Gson.
			if(string != null){
				response = GlobalGSon.getInstance().fromJson(string, CheckCounselorTokenResponse.class );
			}
			return response;
		}

		@Override
		protected Object parseFakeBody(String string) {
			
			return null;
		}

		@Override
		protected AbstractParser createParser() {
			return null;
		}


	}

	@Override
	protected AbstractParser createParser() {

		// Each call returns a new parser instance.
		return new CheckCounselorTokenParser();
	}

}
