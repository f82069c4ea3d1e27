/*
 * Sends a phone number, a new password, an SMS verification code and a payment-password flag to
 * the change-password endpoint. The constructor captures all four values, and createSendData turns
 * them into POST parameters, rendering the boolean as text. createParser attaches
 * ChangeCouselorPasswordParser.
 */
package com.wellara.expert.requests;

import com.common.async_http.AbstractParser;
import com.common.async_http.AbstractRequester;
import com.common.net.HttpRequestData;
import com.wellara.parser.ResponseParser;

public class ChangeCouselorPasswordRequest extends AbstractRequester {
	private String phone;
	private String password;
	private String smsVerifyCode;

	/** 是否是支付密码 */
	private boolean isPayPassword;

	@Override
	protected HttpRequestData createSendData() {
		WellaRaExpertRequestData data = new WellaRaExpertRequestData(
				WellaRaExpertRequestData.URL_BASE + WellaRaExpertRequestData.CHANGE_COUSELOR_PASSWORD);
		data.addPostParam("phone", phone);
		data.addPostParam("password", password);
		data.addPostParam("smsVerifyCode", smsVerifyCode);
		// Concatenating with an empty string turns the boolean into "true" or "false", since every
		// POST parameter here is a string.
		data.addPostParam("isPayPassword", isPayPassword+"");
		data.setGet(false);
		return data;
	}

	/**
	 * One request type covers both kinds of password; in the request, only isPayPassword tells the
	 * two cases apart.
	 */
	public ChangeCouselorPasswordRequest(String phone, String password, String smsVerifyCode, boolean isPayPassword) {
		this.phone = phone;
		this.password = password;
		this.smsVerifyCode = smsVerifyCode;
		this.isPayPassword = isPayPassword;
	}

	@Override
	protected AbstractParser createParser() {
		return new ChangeCouselorPasswordParser();
	}

	public static class ChangeCouselorPasswordParser extends ResponseParser {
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
