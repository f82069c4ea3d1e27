/*
 * Fetches one page of calls with a POST request and maps the JSON reply into a typed page object.
 * The constructor stores six filter and paging values as strings. createSendData copies them into
 * form parameters on the call-list endpoint, and createParser supplies GetCallListParser, which
 * turns the body into a GetCallListResponse. Nothing is checked or converted here, so each value
 * is sent exactly as the caller gave it.
 */
package com.wellara.expert.requests;

import com.common.async_http.AbstractParser;
import com.common.async_http.AbstractRequester;
import com.common.json.GlobalGSon;
import com.common.net.HttpRequestData;
import com.wellara.expert.model.Call;
import com.wellara.parser.ResponseParser;

import java.util.List;

public class GetCallListRequest extends AbstractRequester{

    private String userType;
    private String userId;
    private String lastItem;
    private String lastId;
    private String orderType;
    private String pageSize;
    
    @Override
    protected HttpRequestData createSendData() {
        WellaRaExpertRequestData requestData = new WellaRaExpertRequestData(WellaRaExpertRequestData.URL_BASE + WellaRaExpertRequestData.GET_CALL_LIST);
        
        requestData.addPostParam("userType", userType);
        requestData.addPostParam("userId", userId);
        requestData.addPostParam("lastItem", lastItem);
        requestData.addPostParam("lastId", lastId);
        requestData.addPostParam("orderType", orderType);
        requestData.addPostParam("pageSize", pageSize);
        // With GET turned off, the six values added above are sent as POST parameters rather than
        // in a query string.
        requestData.setGet(false);
        
        return requestData;
    }

    public GetCallListRequest(String userType, String userId, String lastItem, String lastId, String orderType, String pageSize) {
        super();
        this.userType = userType;
        this.userId = userId;
        this.lastItem = lastItem;
        this.lastId = lastId;
        this.orderType = orderType;
        this.pageSize = pageSize;
    }

    @Override
    protected AbstractParser createParser() {
        return new GetCallListParser();
    }
    
    public static class GetCallListParser extends ResponseParser {

        /**
         * Supplies null for the parser's own createParser hook, because parseBody does all of the
         * parsing.
         */
        @Override
        protected AbstractParser createParser() {
            return null;
        }

        @Override
        protected Object parseBody(String bodyString) {
            GetCallListResponse response = null;
            // A null body skips the JSON call and yields a null result, so a consumer of this
            // parser must handle null.
            if(bodyString != null)
            {
                response = GlobalGSon.getInstance().fromJson(bodyString, GetCallListResponse.class);
            }
            return response;
        }

        @Override
        protected Object parseFakeBody(String bodyString) {
            // A fake body always parses to null for this request.
            return null;
        }
    }

    public static class GetCallListResponse
    {
        /**
         * If the body omits this key, Gson leaves it at the Java default of false, which reads as
         * "no more pages".
         */
        private boolean hasMore;
        private List<Call> list;
        public boolean isHasMore() {
            return hasMore;
        }
        public void setHasMore(boolean hasMore) {
            this.hasMore = hasMore;
        }
        public List<Call> getList() {
            return list;
        }
        public void setList(List<Call> list) {
            this.list = list;
        }
        
    }
}
