/*
 * Requests one page of posts awaiting audit and maps the JSON reply onto
 * GetAuditPostRequestListResponse. createSendData sends lastEndTime and pageSize as post
 * parameters to the DO_AUDIT_POST path. createParser returns the nested parser, which maps the
 * reply text and returns null on its fake path.
 */
package com.wellara.expert.requests;

import com.common.async_http.AbstractParser;
import com.common.async_http.AbstractRequester;
import com.common.json.GlobalGSon;
import com.common.net.HttpRequestData;
import com.wellara.expert.model.AuditPost;
import com.wellara.parser.ResponseParser;

import java.util.List;

public class GetAuditPostRequestListRequest extends AbstractRequester {

	/**
	 * Paging values kept as strings and sent unchanged.
	 */
	private String lastEndTime;
	private String pageSize;

	public GetAuditPostRequestListRequest(String lastEndTime, String pageSize) {
		this.lastEndTime = lastEndTime;
		this.pageSize = pageSize;
	}

	@Override
	protected HttpRequestData createSendData() {
		// The endpoint here is URL_BASE joined with the DO_AUDIT_POST constant.
		WellaRaExpertRequestData data = new WellaRaExpertRequestData(WellaRaExpertRequestData.URL_BASE + WellaRaExpertRequestData.DO_AUDIT_POST);
		data.addPostParam("lastEndTime", lastEndTime);
		data.addPostParam("pageSize", pageSize);
		data.setGet(false);
		return data;
	}

	@Override
	protected AbstractParser createParser() {
		return new GetAuditPostRequestListParser();
	}

	public static class GetAuditPostRequestListParser extends ResponseParser {
		@Override
		protected AbstractParser createParser() {
			return null;
		}

		@Override
		protected Object parseBody(String data) {
			// A null body returns null without reaching the JSON mapper.
			GetAuditPostRequestListResponse response = null;
			if (data != null) {
				response = GlobalGSon.getInstance().fromJson(data, GetAuditPostRequestListResponse.class);
			}
			return response;
		}

		@Override
		protected Object parseFakeBody(String data) {
			return null;
		}
	}

	/**
	 * One page of AuditPost items with hasMore marking a further page; both read false or null
	 * until set.
	 */
	public static class GetAuditPostRequestListResponse {
		private boolean hasMore;
		private List<AuditPost> list;

		public boolean isHasMore() {
			return hasMore;
		}

		public void setHasMore(boolean hasMore) {
			this.hasMore = hasMore;
		}

		public List<AuditPost> getList() {
			return list;
		}

		public void setList(List<AuditPost> list) {
			this.list = list;
		}

	}
}
