/*
 * Sends an operation on an account deal: the deal id, an operation code, a reason and the admin
 * name go as POST parameters to the account-deal endpoint. The constructor fixes all four strings
 * before createSendData reads them. DoAccountDealParser maps a non-null JSON reply into
 * DoAccountDealParserResponse, which declares no fields.
 */
package com.wellara.expert.requests;

import com.common.async_http.AbstractParser;
import com.common.async_http.AbstractRequester;
import com.common.json.GlobalGSon;
import com.common.net.HttpRequestData;
import com.wellara.parser.ResponseParser;

public class DoAccountDealRequest extends AbstractRequester {
	private String accountDealId;
	/**
	 * The operation is passed through as text, and its values are not checked here.
	 */
	private String op;
	private String reason;
	private String admin;

	@Override
	protected HttpRequestData createSendData() {
		WellaRaExpertRequestData data = new WellaRaExpertRequestData(
				WellaRaExpertRequestData.URL_BASE + WellaRaExpertRequestData.DO_ACCOUNT_DEAL);
		data.addPostParam("accountDealId", accountDealId);
		data.addPostParam("op", op);
		data.addPostParam("reason", reason);
		data.addPostParam("admin", admin);
		data.setGet(false);
		return data;
	}

	public DoAccountDealRequest(String accountDealId, String op, String reason, String admin) {
		this.accountDealId = accountDealId;
		this.op = op;
		this.reason = reason;
		this.admin = admin;
	}

	@Override
	protected AbstractParser createParser() {
		return new DoAccountDealParser();
	}

	public static class DoAccountDealParser extends ResponseParser {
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
			DoAccountDealParserResponse response = null;
			// A null body returns null. Otherwise the reply maps to a type with no fields, so only
			// whether a result is present carries information.
			if (data != null) {
				response = GlobalGSon.getInstance().fromJson(data, DoAccountDealParserResponse.class);
			}
			return response;
		}
	}

	public static class DoAccountDealParserResponse {
	}
}
