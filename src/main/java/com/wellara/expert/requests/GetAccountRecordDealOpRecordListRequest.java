/*
 * Requests one page of account deal records over POST and maps the JSON reply onto
 * GetAccountDealRecordListResponse. The request carries lastEndTime and pageSize as post
 * parameters on the GRT_ACCOUNTRECARD_DEAL path, and the nested parser does the conversion. Its
 * parseFakeBody returns null, so no canned page exists for this request.
 */
package com.wellara.expert.requests;

import com.common.async_http.AbstractParser;
import com.common.async_http.AbstractRequester;
import com.common.json.GlobalGSon;
import com.common.net.HttpRequestData;
import com.wellara.expert.model.AccountDealRecord;
import com.wellara.parser.ResponseParser;

import java.util.List;

public class GetAccountRecordDealOpRecordListRequest extends AbstractRequester {
	/**
	 * Paging values stored as strings and sent unchanged in createSendData.
	 */
	private String lastEndTime;
	private String pageSize;

	public GetAccountRecordDealOpRecordListRequest(String lastEndTime,
			String pageSize) {
		this.lastEndTime = lastEndTime;
		this.pageSize = pageSize;
	}

	@Override
	protected HttpRequestData createSendData() {
		// The full address is URL_BASE followed by the record path constant; the two paging values
		// follow as post parameters.
		WellaRaExpertRequestData data = new WellaRaExpertRequestData(
				WellaRaExpertRequestData.URL_BASE
						+ WellaRaExpertRequestData.GRT_ACCOUNTRECARD_DEAL);
		data.addPostParam("lastEndTime", lastEndTime);
		data.addPostParam("pageSize", pageSize);
		data.setGet(false);
		return data;
	}

	@Override
	protected AbstractParser createParser() {
		return new GetAccountRecordDealOpRecordListParser();
	}

	public static class GetAccountRecordDealOpRecordListParser extends
			ResponseParser {
		@Override
		protected AbstractParser createParser() {
			return null;
		}

		@Override
		protected Object parseBody(String data) {
			// When data is null the mapper is not called and null is returned.
			GetAccountDealRecordListResponse response = null;
			if (data != null) {
				response = GlobalGSon.getInstance().fromJson(data,
						GetAccountDealRecordListResponse.class);
			}
			return response;
		}

		@Override
		protected Object parseFakeBody(String data) {
			return null;
		}
	}

	/**
	 * Holder for one page: hasMore flags a further page and list holds AccountDealRecord items;
	 * untouched fields stay false and null.
	 */
	public static class GetAccountDealRecordListResponse {
		private boolean hasMore;
		private List<AccountDealRecord> list;

		public boolean isHasMore() {
			return hasMore;
		}

		public void setHasMore(boolean hasMore) {
			this.hasMore = hasMore;
		}

		public List<AccountDealRecord> getList() {
			return list;
		}

		public void setList(List<AccountDealRecord> list) {
			this.list = list;
		}

	}
}
