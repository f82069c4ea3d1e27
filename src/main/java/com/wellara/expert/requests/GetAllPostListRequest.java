/*
 * Builds a POST request for one page of a user's posts and maps the reply onto
 * GetAllPostListResponse. createSendData sends userId, lastEndTime and pageSize to the
 * GET_GETALLPOSTLIST_COUNSELOR path; createParser returns the nested parser. parseBody maps the
 * JSON text, while parseFakeBody ignores its input and returns a response whose hasMore is true.
 */
package com.wellara.expert.requests;

import com.common.async_http.AbstractParser;
import com.common.async_http.AbstractRequester;
import com.common.json.GlobalGSon;
import com.common.net.HttpRequestData;
import com.wellara.expert.model.AuditPost;
import com.wellara.parser.ResponseParser;

import java.util.ArrayList;
import java.util.List;

public class GetAllPostListRequest extends AbstractRequester {
	/**
	 * userId picks whose posts are listed; lastEndTime and pageSize page through them. All three
	 * are strings sent as given.
	 */
	private String userId;
	private String lastEndTime;
	private String pageSize;

	public GetAllPostListRequest(String userId, String lastEndTime,
			String pageSize) {
		this.userId = userId;
		this.lastEndTime = lastEndTime;
		this.pageSize = pageSize;
	}

	@Override
	protected HttpRequestData createSendData() {
		WellaRaExpertRequestData data = new WellaRaExpertRequestData(
				WellaRaExpertRequestData.URL_BASE
						+ WellaRaExpertRequestData.GET_GETALLPOSTLIST_COUNSELOR);
		// Each value is added as a post parameter, and setGet(false) is applied once all three are
		// in place.
		data.addPostParam("userId", userId);
		data.addPostParam("lastEndTime", lastEndTime);
		data.addPostParam("pageSize", pageSize);
		data.setGet(false);
		return data;
	}

	@Override
	protected AbstractParser createParser() {
		return new GetAllPostListParser();
	}

	public static class GetAllPostListParser extends ResponseParser {
		@Override
		protected AbstractParser createParser() {
			return null;
		}

		@Override
		protected Object parseBody(String data) {
			// A null reply body yields a null result instead of a response object.
			GetAllPostListResponse response = null;
			if (data != null) {
				response = GlobalGSon.getInstance().fromJson(data,
						GetAllPostListResponse.class);
			}
			return response;
		}

		@Override
		protected Object parseFakeBody(String data) {
			// The canned response has hasMore true and receives the list built below; no AuditPost
			// is added to it.
			GetAllPostListResponse response = new GetAllPostListResponse();
			response.setHasMore(true);
			List<AuditPost> posts = new ArrayList<AuditPost>();
			for (int i = 0; i < 10; i++) {
			}
			response.setList(posts);
			return response;
		}
	}

	/**
	 * Holds one page of AuditPost items and the hasMore flag; both read false or null until set.
	 */
	public static class GetAllPostListResponse {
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
