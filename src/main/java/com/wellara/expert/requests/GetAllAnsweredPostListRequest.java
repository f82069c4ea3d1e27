/*
 * Fetches one page of answered posts for a given post id and maps the JSON reply onto
 * GetAllAnsweredPostListResponse. createSendData posts postId, lastEndTime and pageSize to the
 * GET_ALLANSWEREDPOSTLIST_COUNSELOR path, and createParser returns the nested parser that converts
 * the reply. The fake-body path returns null.
 */
package com.wellara.expert.requests;

import com.common.async_http.AbstractParser;
import com.common.async_http.AbstractRequester;
import com.common.json.GlobalGSon;
import com.common.net.HttpRequestData;
import com.wellara.expert.model.Post;
import com.wellara.parser.ResponseParser;

import java.util.List;

public class GetAllAnsweredPostListRequest extends AbstractRequester {
	/**
	 * postId narrows the query; lastEndTime and pageSize page through it. All three are strings
	 * sent as given.
	 */
	private String postId;
	private String lastEndTime;
	private String pageSize;

	public GetAllAnsweredPostListRequest(String postId, String lastEndTime,
			String pageSize) {
		this.postId = postId;
		this.lastEndTime = lastEndTime;
		this.pageSize = pageSize;
	}

	@Override
	protected HttpRequestData createSendData() {
		WellaRaExpertRequestData data = new WellaRaExpertRequestData(
				WellaRaExpertRequestData.URL_BASE
						+ WellaRaExpertRequestData.GET_ALLANSWEREDPOSTLIST_COUNSELOR);
		// Parameters are added in the order postId, lastEndTime, pageSize; setGet(false) is
		// applied after them.
		data.addPostParam("postId", postId);
		data.addPostParam("lastEndTime", lastEndTime);
		data.addPostParam("pageSize", pageSize);
		data.setGet(false);
		return data;
	}

	@Override
	protected AbstractParser createParser() {
		return new GetAllAnsweredPostListParser();
	}

	public static class GetAllAnsweredPostListParser extends ResponseParser {
		@Override
		protected AbstractParser createParser() {
			return null;
		}

		@Override
		protected Object parseBody(String data) {
			// A null reply body gives a null result rather than an empty response object.
			GetAllAnsweredPostListResponse response = null;
			if (data != null) {
				response = GlobalGSon.getInstance().fromJson(data,
						GetAllAnsweredPostListResponse.class);
			}
			return response;
		}

		@Override
		protected Object parseFakeBody(String data) {
			return null;
		}
	}

	/**
	 * One page of Post items plus the hasMore flag; with no setter called, hasMore is false and
	 * list is null.
	 */
	public static class GetAllAnsweredPostListResponse {
		private boolean hasMore;
		private List<Post> list;

		public boolean isHasMore() {
			return hasMore;
		}

		public void setHasMore(boolean hasMore) {
			this.hasMore = hasMore;
		}

		public List<Post> getList() {
			return list;
		}

		public void setList(List<Post> list) {
			this.list = list;
		}
	}
}
