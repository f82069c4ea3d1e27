/*
 * Builds a paged POST request for account deals and turns the reply text into a
 * GetAccountDealListResponse. createSendData joins the base URL with the deal path and attaches
 * the two paging values as post parameters. createParser supplies the nested parser, whose
 * parseBody maps JSON text onto the response holder. parseFakeBody ignores its input and builds a
 * canned page of ten identical deals.
 */
package com.wellara.expert.requests;

import com.common.async_http.AbstractParser;
import com.common.async_http.AbstractRequester;
import com.common.json.GlobalGSon;
import com.common.net.HttpRequestData;
import com.wellara.expert.model.AccountDeal;
import com.wellara.parser.ResponseParser;

import java.util.ArrayList;
import java.util.List;

public class GetAccountDealRequestList extends AbstractRequester {

	/**
	 * Both paging values are kept as strings and passed through unchanged; nothing here checks
	 * them for null or format.
	 */
	private String lastEndTime;
	private String pageSize;

	public GetAccountDealRequestList(String lastEndTime, String pageSize) {
		this.lastEndTime = lastEndTime;
		this.pageSize = pageSize;
	}

	@Override
	protected HttpRequestData createSendData() {
		WellaRaExpertRequestData data = new WellaRaExpertRequestData(WellaRaExpertRequestData.URL_BASE
				+ WellaRaExpertRequestData.GRT_ACCOUNT_DEAL);
		data.addPostParam("lastEndTime", lastEndTime);
		data.addPostParam("pageSize", pageSize);
		data.setGet(false);
		return data;
	}

	@Override
	protected AbstractParser createParser() {
		return new GetAccountDealListParser();
	}

	public static class GetAccountDealListParser extends ResponseParser {
		@Override
		protected AbstractParser createParser() {
			return null;
		}

		@Override
		protected Object parseBody(String data) {
			// A null body skips the JSON mapper and yields a null result, so whoever consumes the
			// parsed object must allow for null.
			GetAccountDealListResponse response = null;
			if (data != null) {
				response = GlobalGSon.getInstance().fromJson(data,
						GetAccountDealListResponse.class);
			}
			return response;
		}

		@Override
		protected Object parseFakeBody(String data) {
			GetAccountDealListResponse response = new GetAccountDealListResponse();
			// hasMore is set true so a paging view fed by this sample keeps asking for further
			// pages; each of the ten deals gets type 0 and amount 300.0.
			response.setHasMore(true);
			List<AccountDeal> posts = new ArrayList<AccountDeal>();
			for (int i = 0; i < 10; i++) {
				AccountDeal post = new AccountDeal();
				post.setNickName("一生何求");
				post.setType(0);
				post.setDealAmonut(300.0);
				posts.add(post);
			}
			response.setList(posts);
			return response;
		}
	}

	/**
	 * One page of results: hasMore says whether another page follows and list carries the deals;
	 * before any setter runs, hasMore is false and list is null.
	 */
	public static class GetAccountDealListResponse {
		private boolean hasMore;
		private List<AccountDeal> list;

		public boolean isHasMore() {
			return hasMore;
		}

		public void setHasMore(boolean hasMore) {
			this.hasMore = hasMore;
		}

		public List<AccountDeal> getList() {
			return list;
		}

		public void setList(List<AccountDeal> list) {
			this.list = list;
		}

	}
}
