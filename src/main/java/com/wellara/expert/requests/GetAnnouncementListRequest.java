/*
 * Fetches one page of announcements and maps the JSON reply onto GetAnnouncementResponse.
 * createSendData sends five string values as post parameters to the GET_ANNOUNCEMENT path: two
 * paging markers, the user's id and type, and the page size. createParser returns the nested
 * parser, whose parseBody converts the reply and whose fake path returns null. The response holder
 * adds lastTime to the hasMore flag and the list.
 */
package com.wellara.expert.requests;

import com.common.async_http.AbstractParser;
import com.common.async_http.AbstractRequester;
import com.common.json.GlobalGSon;
import com.common.net.HttpRequestData;
import com.wellara.expert.model.Announcement;
import com.wellara.parser.ResponseParser;

import java.util.List;

public class GetAnnouncementListRequest extends AbstractRequester {
	private String lastEndTime;
	/**
	 * lastId travels with lastEndTime; both are sent unchanged, and neither is read back from the
	 * response in this file.
	 */
	private String lastId;
	private String userId;
	/**
	 * userType is a plain string, not checked against any fixed set of values before sending.
	 */
	private String userType;
	private String pageSize;

	public GetAnnouncementListRequest(String lastEndTime, String lastId,
			String userId, String userType, String pageSize) {
		this.lastEndTime = lastEndTime;
		this.lastId = lastId;
		this.userId = userId;
		this.userType = userType;
		this.pageSize = pageSize;
	}

	@Override
	protected HttpRequestData createSendData() {
		WellaRaExpertRequestData data = new WellaRaExpertRequestData(
				WellaRaExpertRequestData.URL_BASE
						+ WellaRaExpertRequestData.GET_ANNOUNCEMENT);
		// The five post parameters go in the order lastEndTime, lastId, userId, userType,
		// pageSize, and setGet(false) follows them.
		data.addPostParam("lastEndTime", lastEndTime);
		data.addPostParam("lastId", lastId);
		data.addPostParam("userId", userId);
		data.addPostParam("userType", userType);
		data.addPostParam("pageSize", pageSize);
		data.setGet(false);
		return data;
	}

	@Override
	protected AbstractParser createParser() {
		return new GetAnnouncementListParser();
	}

	public static class GetAnnouncementListParser extends ResponseParser {
		@Override
		protected AbstractParser createParser() {
			return null;
		}

		@Override
		protected Object parseBody(String data) {
			// When data is null, fromJson is skipped and null is returned.
			GetAnnouncementResponse response = null;
			if (data != null) {
				response = GlobalGSon.getInstance().fromJson(data,
						GetAnnouncementResponse.class);
			}
			return response;
		}

		@Override
		protected Object parseFakeBody(String data) {
			return null;
		}
	}

	/**
	 * One page of Announcement items, with hasMore marking a further page and lastTime carried
	 * through for the caller; all three stay at false or null until set.
	 */
	public static class GetAnnouncementResponse {
		private String lastTime;
		private boolean hasMore;
		private List<Announcement> list;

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

		public List<Announcement> getList() {
			return list;
		}

		public void setList(List<Announcement> list) {
			this.list = list;
		}
	}
}
