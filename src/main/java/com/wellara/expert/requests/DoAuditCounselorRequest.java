/*
 * Submits an audit operation on a counselor: user id, audit type, operation, reason and admin name
 * are posted to the audit endpoint. The constructor captures the five strings, and createSendData
 * writes them as POST parameters in the same order. DoAuditCounselorParser maps a non-null JSON
 * reply into DoAuditCounselorResponse, which has no fields.
 */
package com.wellara.expert.requests;

import com.common.async_http.AbstractParser;
import com.common.async_http.AbstractRequester;
import com.common.json.GlobalGSon;
import com.common.net.HttpRequestData;
import com.wellara.parser.ResponseParser;

public class DoAuditCounselorRequest extends AbstractRequester {
	private String userId;
	/**
	 * auditType and op are both free text here and are sent unchanged; neither is checked before
	 * posting.
	 */
	private String auditType;
	private String op;
	private String reason;
	private String admin;

	@Override
	protected HttpRequestData createSendData() {
		WellaRaExpertRequestData data = new WellaRaExpertRequestData(
				WellaRaExpertRequestData.URL_BASE + WellaRaExpertRequestData.DO_AUDIT_COUNSELOR);
		data.addPostParam("userId", userId);
		data.addPostParam("auditType", auditType);
		data.addPostParam("op", op);
		data.addPostParam("reason", reason);
		data.addPostParam("admin", admin);
		data.setGet(false);
		return data;
	}

	/**
	 * This takes five string arguments in a row: userId, auditType, op, reason, admin. The
	 * compiler cannot catch a swapped pair, so check the order at each call site.
	 */
	public DoAuditCounselorRequest(String userId, String auditType, String op, String reason, String admin) {
		this.userId = userId;
		this.auditType = auditType;
		this.op = op;
		this.reason = reason;
		this.admin = admin;
	}

	@Override
	protected AbstractParser createParser() {
		return new DoAuditCounselorParser();
	}

	public static class DoAuditCounselorParser extends ResponseParser {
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
			DoAuditCounselorResponse response = null;
			if (data != null) {
				response = GlobalGSon.getInstance().fromJson(data, DoAuditCounselorResponse.class);
			}
			return response;
		}
	}

	public static class DoAuditCounselorResponse {
	}

}
