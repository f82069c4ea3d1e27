/*
 * Asks the server for announcement counts after a given point and reads back a total and a new
 * count. createSendData posts lastTime, lastId, userId and userType to the announcement-count
 * endpoint. The parser deserializes the body into CountResponse, which holds two long counters.
 */
package com.wellara.expert.requests;

import com.common.async_http.AbstractParser;
import com.common.async_http.AbstractRequester;
import com.common.json.GlobalGSon;
import com.common.net.HttpRequestData;
import com.wellara.parser.ResponseParser;

public class GetNewAnnouncementCountRequest extends AbstractRequester {

    private String lastTime;
    private String lastId;
    private String userId;
    /**
     * Held as an int, unlike the other three fields, and turned into text only when it is sent.
     */
    private int userType;
    
    @Override
    protected HttpRequestData createSendData() {
        WellaRaExpertRequestData requestData = new WellaRaExpertRequestData(WellaRaExpertRequestData.URL_BASE + WellaRaExpertRequestData.GET_NEWANNOUNCEMENT_COUNT);
        
        requestData.addPostParam("lastTime", lastTime);
        requestData.addPostParam("lastId", lastId);
        requestData.addPostParam("userId", userId);
        // Appending an empty string converts the int to decimal text. For example, 2 is sent as
        // "2".
        requestData.addPostParam("userType", userType + "");
        requestData.setGet(false);
        return requestData;
    }

    public GetNewAnnouncementCountRequest(String lastTime, String lastId, String userId, int userType) {
        super();
        this.lastTime = lastTime;
        this.lastId = lastId;
        this.userId = userId;
        this.userType = userType;
    }

    @Override
    protected AbstractParser createParser() {
        return new GetNewAnnouncementCountParser();
    }


    public static class GetNewAnnouncementCountParser extends ResponseParser {

        @Override
        protected AbstractParser createParser() {
            return null;
        }

        @Override
        protected Object parseBody(String bodyString) {
            CountResponse response = null;
            // A null body returns null rather than a CountResponse with zero counts.
            if(bodyString != null)
            {
                response = GlobalGSon.getInstance().fromJson(bodyString, CountResponse.class);
            }
            return response;
        }

        @Override
        protected Object parseFakeBody(String bodyString) {
            // The fake path returns null, so it yields no counts.
            return null;
        }
    }

    public static class CountResponse
    {
        /**
         * Held as a long. A count missing from the JSON stays 0, so 0 can mean either absent or
         * truly zero.
         */
        private long totalCount;

        private long newCount;

        public long getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(long totalCount) {
            this.totalCount = totalCount;
        }

        public long getNewCount() {
            return newCount;
        }

        public void setNewCount(long newCount) {
            this.newCount = newCount;
        }
        
    }
}
