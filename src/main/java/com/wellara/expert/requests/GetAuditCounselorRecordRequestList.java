/*
 * Requests one page of counselor audit records and turns the JSON reply into
 * GetAuditCounselorRecordResponse. createSendData posts lastEndTime and pageSize to the
 * GET_ACRRL_COUNSELOR path, and createParser returns the nested parser. parseBody maps the reply
 * text; parseFakeBody ignores its input and builds ten blank AuditCounselorRecord objects with
 * hasMore set true.
 */
package com.wellara.expert.requests;

import com.common.async_http.AbstractParser;
import com.common.async_http.AbstractRequester;
import com.common.json.GlobalGSon;
import com.common.net.HttpRequestData;
import com.wellara.expert.model.AuditCounselorRecord;
import com.wellara.parser.ResponseParser;

import java.util.ArrayList;
import java.util.List;

public class GetAuditCounselorRecordRequestList extends AbstractRequester {

	/**
	 * Paging values kept as strings and sent unchanged.
	 */
	private String lastEndTime;
	private String pageSize;

	public GetAuditCounselorRecordRequestList(String lastEndTime, String pageSize) {
		this.lastEndTime = lastEndTime;
		this.pageSize = pageSize;
	}

	@Override
	protected HttpRequestData createSendData() {
		// The endpoint is URL_BASE plus the record path constant; the two paging values are then
		// added as post parameters.
		WellaRaExpertRequestData data = new WellaRaExpertRequestData(WellaRaExpertRequestData.URL_BASE + WellaRaExpertRequestData.GET_ACRRL_COUNSELOR);
		data.addPostParam("lastEndTime", lastEndTime);
		data.addPostParam("pageSize", pageSize);
		data.setGet(false);
		return data;
	}

	@Override
	protected AbstractParser createParser() {
		return new GetAuditCounselorRecordRequestListParser();
	}

	public static class GetAuditCounselorRecordRequestListParser extends ResponseParser {
		@Override
		protected AbstractParser createParser() {
			return null;
		}

		@Override
		protected Object parseBody(String data) {
			// A null body returns null without calling the JSON mapper.
			GetAuditCounselorRecordResponse response = null;
			if (data != null) {
				response = GlobalGSon.getInstance().fromJson(data, GetAuditCounselorRecordResponse.class);
			}
			return response;
		}

		@Override
		protected Object parseFakeBody(String data) {
			// The sample page has hasMore true, so a paging view using it keeps requesting more.
			GetAuditCounselorRecordResponse response = new GetAuditCounselorRecordResponse();
			response.setHasMore(true);
			List<AuditCounselorRecord> posts = new ArrayList<AuditCounselorRecord>();
			for (int i = 0; i < 10; i++) {
				// Each sample record is a freshly constructed object with no setter called, so
				// every field keeps whatever default AuditCounselorRecord gives it.
				AuditCounselorRecord post = new AuditCounselorRecord();
				posts.add(post);
			}
			response.setList(posts);
			return response;
		}
	}

	/**
	 * Holder for one page: hasMore plus the list of AuditCounselorRecord items, false and null
	 * until set.
	 */
	public static class GetAuditCounselorRecordResponse {
		private boolean hasMore;
		private List<AuditCounselorRecord> list;

		public boolean isHasMore() {
			return hasMore;
		}

		public void setHasMore(boolean hasMore) {
			this.hasMore = hasMore;
		}

		public List<AuditCounselorRecord> getList() {
			return list;
		}

		public void setList(List<AuditCounselorRecord> list) {
			this.list = list;
		}

	}
}
