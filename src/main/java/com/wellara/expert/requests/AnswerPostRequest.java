/*
 * Submits a counselor's answer to a post and reads back a post with a heart count. Fields set once
 * in the constructor feed createSendData, which posts answerCounselorId, postId and content to the
 * answer endpoint. AnswerPostParser then maps the reply JSON into GetPostResponse, which holds an
 * integer heart and a Post model.
 */
package com.wellara.expert.requests;

import com.common.async_http.AbstractParser;
import com.common.async_http.AbstractRequester;
import com.common.json.GlobalGSon;
import com.common.net.HttpRequestData;
import com.wellara.expert.model.Post;
import com.wellara.parser.ResponseParser;

public class AnswerPostRequest extends AbstractRequester {
	private String answerCounselorId;
	private String postId;
	private String content;

	@Override
	protected HttpRequestData createSendData() {
		WellaRaExpertRequestData data = new WellaRaExpertRequestData(
				WellaRaExpertRequestData.URL_BASE + WellaRaExpertRequestData.ANSWER_POST);
		data.addPostParam("answerCounselorId", answerCounselorId);
		data.addPostParam("postId", postId);
		data.addPostParam("content", content);
		data.setGet(false);
		return data;
	}

	/**
	 * The argument order is answerer id, post id, then content; because all three are strings,
	 * swapping the two ids still compiles.
	 */
	public AnswerPostRequest(String answerCounselorId, String postId, String content) {
		this.answerCounselorId = answerCounselorId;
		this.postId = postId;
		this.content = content;
	}

	@Override
	protected AbstractParser createParser() {
		return new AnswerPostParser();
	}

	public static class AnswerPostParser extends ResponseParser {
		@Override
		protected AbstractParser createParser() {
			return null;
		}

		@Override
		protected Object parseFakeBody(String data) {
			return null;
		}

		@Override
		protected Object parseBody(String data) {
			GetPostResponse response = null;
			// A null body skips mapping and yields null; otherwise a reply such as
			// {"heart":3,"post":{...}} sets heart to 3 and builds post from the nested object.
			if (data != null) {
				response = GlobalGSon.getInstance().fromJson(data, GetPostResponse.class);
			}
			return response;
		}
	}

	/**
	 * The reply shape for the answer call: heart holds an integer count and post holds a Post
	 * built from the nested JSON object.
	 */
	public static class GetPostResponse {
		private int heart;
		private Post post;

		public int getHeart() {
			return heart;
		}

		public void setHeart(int heart) {
			this.heart = heart;
		}

		public Post getPost() {
			return post;
		}

		public void setPost(Post post) {
			this.post = post;
		}
	}
}
