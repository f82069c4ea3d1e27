/*
 * Requests one page of posts being answered for a counselor and maps the JSON reply onto
 * GetAllAnsweringPostListResponse. createSendData sends counselorId, lastEndTime and pageSize as
 * post parameters to the GET_ALLANSWERINGPOSTLIST_COUNSELOR path. The nested parser converts the
 * reply text; its fake-body path returns null. The response holder carries heartCnt and lastTime
 * next to the usual hasMore flag and list of AuditPost items.
 */
package com.wellara.expert.requests;

import com.common.async_http.AbstractParser;
import com.common.async_http.AbstractRequester;
import com.common.json.GlobalGSon;
import com.common.net.HttpRequestData;
import com.wellara.expert.model.AuditPost;
import com.wellara.parser.ResponseParser;

import java.util.List;

public class GetAllAnsweringPostListRequest extends AbstractRequester {
	/**
	 * counselorId selects whose posts are listed; the other two fields page the result. All are
	 * strings passed straight into the request.
	 */
	private String counselorId;
	private String lastEndTime;
	private String pageSize;

	public GetAllAnsweringPostListRequest(String counselorId,
			String lastEndTime, String pageSize) {
		super();
		this.counselorId = counselorId;
		this.lastEndTime = lastEndTime;
		this.pageSize = pageSize;
	}

	@Override
	protected HttpRequestData createSendData() {
		WellaRaExpertRequestData data = new WellaRaExpertRequestData(
				WellaRaExpertRequestData.URL_BASE
						+ WellaRaExpertRequestData.GET_ALLANSWERINGPOSTLIST_COUNSELOR);
		// counselorId goes first, then the two paging values, all as post parameters.
		data.addPostParam("counselorId", counselorId);
		data.addPostParam("lastEndTime", lastEndTime);
		data.addPostParam("pageSize", pageSize);
		data.setGet(false);
		return data;
	}

	@Override
	protected AbstractParser createParser() {
		return new GetAllAnsweringPostListParser();
	}

	public static class GetAllAnsweringPostListParser extends ResponseParser {
		@Override
		protected AbstractParser createParser() {
			return null;
		}

		@Override
		protected Object parseBody(String data) {
			// Null data short-circuits to a null result; otherwise the whole reply is mapped in
			// one fromJson call.
			GetAllAnsweringPostListResponse response = null;
			if (data != null) {
				response = GlobalGSon.getInstance().fromJson(data,
						GetAllAnsweringPostListResponse.class);
			}
			return response;
		}

		@Override
		protected Object parseFakeBody(String data) {
			return null;
		}
	}

	/**
	 * Beyond hasMore and list, heartCnt and lastTime are carried to the caller; nothing in this
	 * file reads them.
	 */
	public static class GetAllAnsweringPostListResponse {
		/**
		 * heartCnt is a primitive int, so it reads 0 until set, while lastTime reads null.
		 */
		private int heartCnt;
		private String lastTime;
		private boolean hasMore;
		private List<AuditPost> list;

		public int getHeartCnt() {
			return heartCnt;
		}

		public void setHeartCnt(int heartCnt) {
			this.heartCnt = heartCnt;
		}

		public String getLastTime() {
			return lastTime;
		}

		public void setLastTime(String lastTime) {
			this.lastTime = lastTime;
		}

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
