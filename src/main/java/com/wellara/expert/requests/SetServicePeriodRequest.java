/*
 * Sets a counselor's service period. The user id, start and end times, service status and an
 * all-day flag are sent as form parameters of a non-GET request to the service-period endpoint.
 * The parser returns null for both real and fake bodies.
 */
package com.wellara.expert.requests;

import com.common.async_http.AbstractParser;
import com.common.async_http.AbstractRequester;
import com.common.net.HttpRequestData;
import com.wellara.parser.ResponseParser;

public class SetServicePeriodRequest extends AbstractRequester {
	private long userId;
	private String startTime;
	private String endTime;
	private boolean serviceStatus;
	private boolean openAllDay;

	@Override
	protected HttpRequestData createSendData() {
		WellaRaExpertRequestData requestData = new WellaRaExpertRequestData(
				WellaRaExpertRequestData.URL_BASE + WellaRaExpertRequestData.SET_SERVICE_PERIOD_REQUEST);
		requestData.addPostParam("startTime", startTime);
		requestData.addPostParam("endTime", endTime);
		requestData.addPostParam("userId", userId + "");
		requestData.addPostParam("serviceStatus", serviceStatus + "");
		// The field openAllDay goes out under the key isOpenAllDay. The booleans and the long id
		// become text by concatenation, so a userId of 42 is sent as "42" and true as "true".
		requestData.addPostParam("isOpenAllDay", openAllDay + "");

		requestData.setGet(false);
		return requestData;
	}

	/**
	 * The parameter order puts openAllDay before serviceStatus, which is the reverse of the field
	 * order. Both are booleans, so swapped arguments still compile and send each value under the
	 * other key.
	 */
	public SetServicePeriodRequest(long userId, String startTime, String endTime, boolean openAllDay,
			boolean serviceStatus) {
		this.userId = userId;
		this.startTime = startTime;
		this.endTime = endTime;
		this.serviceStatus = serviceStatus;
		this.openAllDay = openAllDay;
	}

	@Override
	protected AbstractParser createParser() {
		return new SetServicePeriodParser();
	}

	public static class SetServicePeriodParser extends ResponseParser {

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
