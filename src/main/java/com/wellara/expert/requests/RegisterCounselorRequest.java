/*
 * Registers a new counselor. The constructor captures nine strings, and createSendData copies each
 * one into a form parameter of the same name on a non-GET request to the registration endpoint.
 * The parser maps the JSON reply onto RegisterCounselorResponse, which exposes the returned
 * Counselor.
 */
package com.wellara.expert.requests;

import com.common.async_http.AbstractParser;
import com.common.async_http.AbstractRequester;
import com.common.json.GlobalGSon;
import com.common.net.HttpRequestData;
import com.wellara.expert.model.Counselor;
import com.wellara.parser.ResponseParser;

/**
 * 注册咨询师
 */
public class RegisterCounselorRequest extends AbstractRequester {
	private String phone;
	private String smsVerifyCode;
	private String password;
	private String type;
	private String sex;
	private String location;
	private String experienceYear;
	private String birthDay;
	private String nickName;

	@Override
	protected HttpRequestData createSendData() {
		WellaRaExpertRequestData requestData = new WellaRaExpertRequestData(
				WellaRaExpertRequestData.URL_BASE + WellaRaExpertRequestData.GET_REGISTERCOUNSELOR_COUNSELOR);
		requestData.addPostParam("phone", phone);
		// smsVerifyCode is passed through unchanged; this class does not check it against
		// anything.
		requestData.addPostParam("smsVerifyCode", smsVerifyCode);
		requestData.addPostParam("password", password);
		requestData.addPostParam("type", type);
		requestData.addPostParam("sex", sex);
		requestData.addPostParam("location", location);
		requestData.addPostParam("experienceYear", experienceYear);
		requestData.addPostParam("birthDay", birthDay);
		requestData.addPostParam("nickName", nickName);

		requestData.setGet(false);
		return requestData;
	}

	/**
	 * Argument order differs from field order: location is the fifth argument and sex the sixth. A
	 * call with arguments (p, c, pw, t, a, b, ...) stores a as location and b as sex. Since both
	 * are plain strings, swapping those two arguments still compiles and sends each value under
	 * the other key.
	 */
	public RegisterCounselorRequest(String phone, String smsVerifyCode, String password, String type, String location,
			String sex, String experienceYear, String birthDay, String nickName) {
		this.phone = phone;
		this.smsVerifyCode = smsVerifyCode;
		this.password = password;
		this.type = type;
		this.sex = sex;
		this.location = location;
		this.experienceYear = experienceYear;
		this.birthDay = birthDay;
		this.nickName = nickName;
	}

	@Override
	protected AbstractParser createParser() {
		return new RegisterCounselorParser();
	}

	public static class RegisterCounselorParser extends ResponseParser {

		@Override
		protected AbstractParser createParser() {
			return null;
		}

		@Override
		protected Object parseBody(String response) {
			// A null body returns null. Otherwise the counselor field is filled from the reply's
			// counselor member.
			RegisterCounselorResponse registerCounselorResponse = null;
			if (response != null) {
				registerCounselorResponse = GlobalGSon.getInstance().fromJson(response,
						RegisterCounselorResponse.class);
			}
			return registerCounselorResponse;
		}

		@Override
		protected Object parseFakeBody(String requestFormatedUrl) {
			return null;
		}

	}

	public static class RegisterCounselorResponse {
		private Counselor counselor;

		public Counselor getCounselor() {
			return counselor;
		}

		public void setCounselor(Counselor counselor) {
			this.counselor = counselor;
		}

	}

}
