/*
 * Pages through a user's recent contacts and parses each reply into User objects, a hasMore flag
 * and a lastTime string. userId, pageSize and lastEndTime are posted to the endpoint named by the
 * GET_COUNSELOR_CARE constant. GetLatestUserContactListParser maps the body into
 * GetUserListResponse. That class differs from the one in GetPostHugUserListRequest by having the
 * extra lastTime field.
 */
package com.wellara.expert.requests;

import com.common.async_http.AbstractParser;
import com.common.async_http.AbstractRequester;
import com.common.json.GlobalGSon;
import com.common.net.HttpRequestData;
import com.wellara.expert.model.User;
import com.wellara.parser.ResponseParser;

import java.util.List;

public class GetLatestUserContactListRequest extends AbstractRequester{

    private String userId;
    private String pageSize;
    private String lastEndTime;
    
    
    @Override
    protected HttpRequestData createSendData() {

        
        WellaRaExpertRequestData requestData = new WellaRaExpertRequestData(WellaRaExpertRequestData.URL_BASE + WellaRaExpertRequestData.GET_COUNSELOR_CARE);
        
        requestData.addPostParam("userId", userId);
        requestData.addPostParam("pageSize", pageSize);
        requestData.addPostParam("lastEndTime", lastEndTime);
        // The three string values are sent as POST form fields. None of them is converted first.
        requestData.setGet(false);
        return requestData;
    }

    public GetLatestUserContactListRequest(String userId, String pageSize, String lastEndTime) {
        super();
        this.userId = userId;
        this.pageSize = pageSize;
        this.lastEndTime = lastEndTime;
    }

    @Override
    protected AbstractParser createParser() {
        return new GetLatestUserContactListParser();
    }
    
    public static class GetLatestUserContactListParser extends ResponseParser {

        @Override
        protected AbstractParser createParser() {
            return null;
        }

        @Override
        protected Object parseBody(String bodyString) {
            GetUserListResponse response = null;
            // A null body yields null, so a caller must check before reading the list.
            if(bodyString != null)
            {
                response = GlobalGSon.getInstance().fromJson(bodyString, GetUserListResponse.class);
            }
            return response;
        }

        @Override
        protected Object parseFakeBody(String bodyString) {
            // Fake bodies produce null for this request.
            return null;
        }
    }

    public static class GetUserListResponse
    {
        private boolean hasMore;
        private List<User> list;
        /**
         * Kept as the raw string from the reply. It is null if the key is absent.
         */
        private String lastTime;
        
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
        public List<User> getList() {
            return list;
        }
        public void setList(List<User> list) {
            this.list = list;
        }
        
    }

    
}
