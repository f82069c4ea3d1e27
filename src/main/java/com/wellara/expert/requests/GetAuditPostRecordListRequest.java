/*
 * Fetches one page of post audit records and maps the JSON reply onto
 * GetAuditPostRecordListResponse. createSendData posts lastEndTime and pageSize to the
 * GET_AUDITPOST_RECORD path, and createParser returns the nested parser. parseBody converts the
 * reply text, and parseFakeBody returns null.
 */
package com.wellara.expert.requests;

import com.common.async_http.AbstractParser;
import com.common.async_http.AbstractRequester;
import com.common.json.GlobalGSon;
import com.common.net.HttpRequestData;
import com.wellara.expert.model.PostAuditRecord;
import com.wellara.parser.ResponseParser;

import java.util.List;

public class GetAuditPostRecordListRequest extends AbstractRequester {
	/**
	 * The two paging values actually sent with this request, both strings passed through
	 * unchanged.
	 */
	private String lastEndTime;
	private String pageSize;

	public GetAuditPostRecordListRequest(String userId, String lastEndTime,
			String pageSize) {
		this.lastEndTime = lastEndTime;
		this.pageSize = pageSize;
	}

	@Override
	protected HttpRequestData createSendData() {
		WellaRaExpertRequestData data = new WellaRaExpertRequestData(
				WellaRaExpertRequestData.URL_BASE
						+ WellaRaExpertRequestData.GET_AUDITPOST_RECORD);
		// Only these two values become post parameters; setGet(false) is applied after them.
		data.addPostParam("lastEndTime", lastEndTime);
		data.addPostParam("pageSize", pageSize);
		data.setGet(false);
		return data;
	}

	@Override
	protected AbstractParser createParser() {
		return new GetAuditPostRecordListParser();
	}

	public static class GetAuditPostRecordListParser extends ResponseParser {
		@Override
		protected AbstractParser createParser() {
			return null;
		}

		@Override
		protected Object parseBody(String data) {
			// Null data gives a null result; otherwise the full reply is mapped in one fromJson
			// call.
			GetAuditPostRecordListResponse response = null;
			if (data != null) {
				response = GlobalGSon.getInstance().fromJson(data,
						GetAuditPostRecordListResponse.class);
			}
			return response;
		}

		@Override
		protected Object parseFakeBody(String data) {
			return null;
		}
	}

	/**
	 * One page of PostAuditRecord items and the hasMore flag, which read null and false until set.
	 */
	public static class GetAuditPostRecordListResponse {
		private boolean hasMore;
		private List<PostAuditRecord> list;

		public boolean isHasMore() {
			return hasMore;
		}

		public void setHasMore(boolean hasMore) {
			this.hasMore = hasMore;
		}

		public List<PostAuditRecord> getList() {
			return list;
		}

		public void setList(List<PostAuditRecord> list) {
			this.list = list;
		}

	}

}
