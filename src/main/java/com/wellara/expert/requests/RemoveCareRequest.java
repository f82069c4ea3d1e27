/*
 * Sends a remove-care request carrying a user id, a counselor id and an isCounselorCare flag as
 * form parameters of a non-GET call to the remove-care endpoint. The reply is not turned into an
 * object, because the nested parser yields null for both real and fake bodies.
 */
package com.wellara.expert.requests;

import com.common.async_http.AbstractParser;
import com.common.async_http.AbstractRequester;
import com.common.net.HttpRequestData;
import com.wellara.parser.ResponseParser;

public class RemoveCareRequest extends AbstractRequester {
	private String userId;
	private String counselorId;
	/**
	 * isCounselorCare is held as a string and sent verbatim, so the caller chooses its textual
	 * form.
	 */
	private String isCounselorCare;

	@Override
	protected HttpRequestData createSendData() {
		WellaRaExpertRequestData requestData = new WellaRaExpertRequestData(
				WellaRaExpertRequestData.URL_BASE + WellaRaExpertRequestData.REMOVE_CARE);
		requestData.addPostParam("userId", userId);
		requestData.addPostParam("counselorId", counselorId);
		requestData.addPostParam("isCounselorCare", isCounselorCare);

		requestData.setGet(false);
		return requestData;
	}

	public RemoveCareRequest(String userId, String counselorId, String isCounselorCare) {
		this.userId = userId;
		this.counselorId = counselorId;
		this.isCounselorCare = isCounselorCare;
	}

	@Override
	protected AbstractParser createParser() {
		return new RemoveCareParser();
	}

	public static class RemoveCareParser extends ResponseParser {

		@Override
		protected AbstractParser createParser() {
			return null;
		}

		@Override
		protected Object parseBody(String response) {
			return null;
		}

		@Override
		protected Object parseFakeBody(String requestFormatedUrl) {
			return null;
		}

	}

}
