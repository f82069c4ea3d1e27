/*
 * Lists the counselors who answered a given post. The postId is posted to the answered-counselor
 * endpoint. GetResponseCounselorParser maps the reply into GetAnswerPostCounselorListResponse,
 * which holds only a list of PostAnswerCounselor entries and no paging flag, so each reply is read
 * as the whole result.
 */
package com.wellara.expert.requests;

import com.common.async_http.AbstractParser;
import com.common.async_http.AbstractRequester;
import com.common.json.GlobalGSon;
import com.common.net.HttpRequestData;
import com.wellara.expert.model.PostAnswerCounselor;
import com.wellara.parser.ResponseParser;

import java.util.List;

public class GetResponseCounselorRequest extends AbstractRequester {

    private String postId;

    
    
    @Override
    protected HttpRequestData createSendData() {
        WellaRaExpertRequestData requestData = new WellaRaExpertRequestData(WellaRaExpertRequestData.URL_BASE + WellaRaExpertRequestData.GET_POST_ANSWERED_COUNSELOR);
        
        requestData.addPostParam("postId", postId);
        // postId is sent as a POST form field.
        requestData.setGet(false);
        return requestData;
    }

    public GetResponseCounselorRequest(String postId) {
        super();
        this.postId = postId;
    }

    @Override
    protected AbstractParser createParser() {
        return new GetResponseCounselorParser();
    }
    
    public static class GetResponseCounselorParser extends ResponseParser {

        @Override
        protected AbstractParser createParser() {
            return null;
        }

        @Override
        protected Object parseBody(String bodyString) {
            GetAnswerPostCounselorListResponse response = null;
            // A null body gives a null result and skips Gson.
            if(bodyString != null)
            {
                response = GlobalGSon.getInstance().fromJson(bodyString, GetAnswerPostCounselorListResponse.class);
            }
            return response;
        }

        @Override
        protected Object parseFakeBody(String bodyString) {
            // The fake path never parses, so it always returns null.
            return null;
        }
    }

    public static class GetAnswerPostCounselorListResponse
    {
        /**
         * Null if the reply carries no list key, and empty for an empty array.
         */
        private List<PostAnswerCounselor> list;

        public List<PostAnswerCounselor> getList() {
            return list;
        }

        public void setList(List<PostAnswerCounselor> list) {
            this.list = list;
        }
        
    }
}
