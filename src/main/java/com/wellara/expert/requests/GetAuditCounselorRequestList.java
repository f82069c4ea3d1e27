/*
 * Requests one page of counselors under audit and maps the JSON reply onto
 * GetAuditCounselorResponse. createSendData targets the GET_ACR_COUNSELOR path with the two paging
 * values as post parameters and the isFirstAudit flag as a get parameter. The nested parser
 * converts the reply; its fake path returns null.
 */
package com.wellara.expert.requests;

import com.common.async_http.AbstractParser;
import com.common.async_http.AbstractRequester;
import com.common.json.GlobalGSon;
import com.common.net.HttpRequestData;
import com.wellara.expert.model.Counselor;
import com.wellara.parser.ResponseParser;

import java.util.List;

public class GetAuditCounselorRequestList extends AbstractRequester {

	private String lastEndTime;
	private String pageSize;
	/**
	 * A primitive boolean, so it always has a value; it is turned into text only when the request
	 * is built.
	 */
	private boolean isFirstAudit;

	public GetAuditCounselorRequestList(String lastEndTime, String pageSize, boolean isFirstAudit) {
		this.lastEndTime = lastEndTime;
		this.pageSize = pageSize;
		this.isFirstAudit = isFirstAudit;
	}

	@Override
	protected HttpRequestData createSendData() {
		WellaRaExpertRequestData data = new WellaRaExpertRequestData(
				WellaRaExpertRequestData.URL_BASE + WellaRaExpertRequestData.GET_ACR_COUNSELOR);
		data.addPostParam("lastEndTime", lastEndTime);
		data.addPostParam("pageSize", pageSize);
		// isFirstAudit + "" gives "true" or "false"; this flag goes in through addGetParam, while
		// the paging values use addPostParam.
		data.addGetParam("isFirstAudit",isFirstAudit+"");
		data.setGet(false);
		return data;
	}

	@Override
	protected AbstractParser createParser() {
		return new GetAuditCounselorParser();
	}

	public static class GetAuditCounselorParser extends ResponseParser {
		@Override
		protected AbstractParser createParser() {
			return null;
		}

		@Override
		protected Object parseBody(String data) {
			GetAuditCounselorResponse response = null;
			// The if has no braces, so only the fromJson assignment depends on it; a null body
			// leaves response null.
			if (data != null)
				response = GlobalGSon.getInstance().fromJson(data, GetAuditCounselorResponse.class);
			return response;
		}

		@Override
		protected Object parseFakeBody(String data) {
			return null;
		}
	}

	/**
	 * One page of Counselor items with the hasMore flag; both read false or null until set.
	 */
	public static class GetAuditCounselorResponse {
		private boolean hasMore;
		private List<Counselor> list;

		public boolean isHasMore() {
			return hasMore;
		}

		public void setHasMore(boolean hasMore) {
			this.hasMore = hasMore;
		}

		public List<Counselor> getList() {
			return list;
		}

		public void setList(List<Counselor> list) {
			this.list = list;
		}
	}
}
