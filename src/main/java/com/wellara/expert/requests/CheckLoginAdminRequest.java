/*
 * Posts an admin name and password to the admin login-check endpoint. The constructor fixes both
 * values, createSendData adds them as POST parameters, and createParser attaches
 * CheckLoginAdminParser.
 */
package com.wellara.expert.requests;

import com.common.async_http.AbstractParser;
import com.common.async_http.AbstractRequester;
import com.common.net.HttpRequestData;
import com.wellara.parser.ResponseParser;

public class CheckLoginAdminRequest extends AbstractRequester {
	private String name;
	private String password;

	@Override
	protected HttpRequestData createSendData() {
		WellaRaExpertRequestData data = new WellaRaExpertRequestData(
				WellaRaExpertRequestData.URL_BASE + WellaRaExpertRequestData.CHECK_LOGIN_ADMIN);
		data.addPostParam("name", name);
		data.addPostParam("password", password);
		data.setGet(false);
		return data;
	}

	/**
	 * The userName argument is stored in the name field and sent under the key "name", so the key
	 * sent in the request differs from the parameter name.
	 */
	public CheckLoginAdminRequest(String userName, String password) {
		this.name = userName;
		this.password = password;
	}

	@Override
	protected AbstractParser createParser() {
		return new CheckLoginAdminParser();
	}

	public static class CheckLoginAdminParser extends ResponseParser {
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
