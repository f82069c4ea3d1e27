/*
 * Pages through a user's deals, filtered by type, and parses each reply into a list of Deal
 * objects with a hasMore flag. The constructor takes the page size and a lastEndTime value as
 * strings. createSendData posts them together with userId and type to the deal-list endpoint.
 * GetDealListParser then maps the JSON into GetDealListResponse.
 */
package com.wellara.expert.requests;

import com.common.async_http.AbstractParser;
import com.common.async_http.AbstractRequester;
import com.common.json.GlobalGSon;
import com.common.net.HttpRequestData;
import com.wellara.expert.model.Deal;
import com.wellara.parser.ResponseParser;

import java.util.List;

public class GetDealListRequest extends AbstractRequester{

    private String userId;
    private String pageSize;
    /**
     * Sent unchanged as the lastEndTime parameter. This class does not parse or format it.
     */
    private String lastEndTime;
    private String type;
    
    @Override
    protected HttpRequestData createSendData() {
        WellaRaExpertRequestData requestData = new WellaRaExpertRequestData(WellaRaExpertRequestData.URL_BASE + WellaRaExpertRequestData.GETDEAL_LIST);
        
        requestData.addPostParam("userId", userId);
        requestData.addPostParam("pageSize", pageSize);
        requestData.addPostParam("lastEndTime", lastEndTime);
        requestData.addPostParam("type", type);
        // Turning GET off posts the four values as form fields.
        requestData.setGet(false);
        return requestData;
    }

    public GetDealListRequest(String userId, String pageSize, String lastEndTime, String type) {
        super();
        this.userId = userId;
        this.pageSize = pageSize;
        this.lastEndTime = lastEndTime;
        this.type = type;
    }

    @Override
    protected AbstractParser createParser() {
        return new GetDealListParser();
    }
    
    public static class GetDealListParser extends ResponseParser {

        @Override
        protected AbstractParser createParser() {
            // Returns null because the work is done in parseBody.
            return null;
        }

        @Override
        protected Object parseBody(String bodyString) {
            GetDealListResponse response = null;
            // A null body returns null, so callers must allow for a missing page.
            if(bodyString != null)
            {
                response = GlobalGSon.getInstance().fromJson(bodyString, GetDealListResponse.class);
            }
            return response;
        }

        @Override
        protected Object parseFakeBody(String bodyString) {
            // The fake-body path produces nothing for this request.
            return null;
        }
    }

    public static class GetDealListResponse
    {
        /**
         * Remains false if the key is missing, which a caller would take as the last page.
         */
        private boolean hasMore;
        private List<Deal> list;
        public boolean isHasMore() {
            return hasMore;
        }
        public void setHasMore(boolean hasMore) {
            this.hasMore = hasMore;
        }
        public List<Deal> getList() {
            return list;
        }
        public void setList(List<Deal> list) {
            this.list = list;
        }
    }
}
