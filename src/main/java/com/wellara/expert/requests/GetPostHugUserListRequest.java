/*
 * Gets the users who hugged a post and parses the reply into User objects with a hasMore flag. The
 * single postId is posted to the post-hug endpoint. GetPostHugUserListParser deserializes the body
 * into this file's own GetUserListResponse, which has no lastTime field.
 */
package com.wellara.expert.requests;

import com.common.async_http.AbstractParser;
import com.common.async_http.AbstractRequester;
import com.common.json.GlobalGSon;
import com.common.net.HttpRequestData;
import com.wellara.expert.model.User;
import com.wellara.parser.ResponseParser;

import java.util.List;

public class GetPostHugUserListRequest extends AbstractRequester{

    private String postId;
    
    @Override
    protected HttpRequestData createSendData() {
        WellaRaExpertRequestData requestData = new WellaRaExpertRequestData(WellaRaExpertRequestData.URL_BASE + WellaRaExpertRequestData.GET_POST_HUG);
        
        requestData.addPostParam("postId", postId);
        // postId goes out as a POST form field.
        requestData.setGet(false);
        return requestData;
    }

    /**
     * There is no explicit super() here. Java inserts the call to the no-argument base constructor
     * anyway.
     */
    public GetPostHugUserListRequest(String postId) {
        this.postId = postId;
    }

    @Override
    protected AbstractParser createParser() {
        return new GetPostHugUserListParser();
    }
    
    public static class GetPostHugUserListParser extends ResponseParser {

        @Override
        protected AbstractParser createParser() {
            return null;
        }

        @Override
        protected Object parseBody(String bodyString) {
            GetUserListResponse response = null;
            // A null body returns null instead of an empty user list.
            if(bodyString != null)
            {
                response = GlobalGSon.getInstance().fromJson(bodyString, GetUserListResponse.class);
            }
            return response;
        }

        @Override
        protected Object parseFakeBody(String bodyString) {
            // Fake bodies always yield null.
            return null;
        }
    }

    public static class GetUserListResponse
    {
        /**
         * False when the reply omits it.
         */
        private boolean hasMore;
        private List<User> list;
        public boolean isHasMore() {
            return hasMore;
        }
        public void setHasMore(boolean hasMore) {
            this.hasMore = hasMore;
        }
        public List<User> getList() {
            return list;
        }
        public void setList(List<User> list) {
            this.list = list;
        }
        
    }
}
