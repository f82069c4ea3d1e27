/*
 * Requests the contact list for an institution and parses the reply into a list of Counselor
 * objects with a hasMore flag. The two constructor arguments become the institutionId and type
 * POST parameters. GetContactListParser deserializes the body into GetContactListResponse. Unlike
 * the other parsers in this package, its fake-body path parses the same way as its real-body path.
 */
package com.wellara.expert.requests;

import com.common.async_http.AbstractParser;
import com.common.async_http.AbstractRequester;
import com.common.json.GlobalGSon;
import com.common.net.HttpRequestData;
import com.wellara.expert.model.Counselor;
import com.wellara.parser.ResponseParser;

import java.util.List;

public class GetContactListRequest extends AbstractRequester{

    private String institutionId;
    private String type;
    
    @Override
    protected HttpRequestData createSendData() {
        
        WellaRaExpertRequestData requestData = new WellaRaExpertRequestData(WellaRaExpertRequestData.URL_BASE + WellaRaExpertRequestData.GET_GETCOUNTACTLIST_COUNSELOR);
        
        requestData.addPostParam("institutionId", institutionId);
        requestData.addPostParam("type", type);
        // Switching GET off sends institutionId and type as POST form fields.
        requestData.setGet(false);
        return requestData;
    }

    public GetContactListRequest(String institutionId, String type) {
        super();
        this.institutionId = institutionId;
        this.type = type;
    }

    @Override
    protected AbstractParser createParser() {
        return new GetContactListParser();
    }
    
    public static class GetContactListParser extends ResponseParser {

        @Override
        protected AbstractParser createParser() {
            // Returns null for the nested-parser hook, because the parsing happens in parseBody
            // and parseFakeBody.
            return null;
        }

        @Override
        protected Object parseBody(String bodyString) {
            GetContactListResponse response = null;
            if(bodyString != null)
            {
                response = GlobalGSon.getInstance().fromJson(bodyString, GetContactListResponse.class);
            }
            return response;
        }

        /**
         * Same steps as parseBody. A non-null fake body is deserialized into the same response
         * class, and a null one returns null.
         */
        @Override
        protected Object parseFakeBody(String bodyString) {
            GetContactListResponse response = null;
            if(bodyString != null)
            {
                response = GlobalGSon.getInstance().fromJson(bodyString, GetContactListResponse.class);
            }
            return response;
        }
    }

    public static class GetContactListResponse
    {
        private boolean hasMore;
        /**
         * Stays null if the JSON has no list key, so check it before iterating.
         */
        private List<Counselor> list;
        public boolean isHasMore() {
            return hasMore;
        }
        public void setHasMore(boolean hasMore) {
            this.hasMore = hasMore;
        }
        public List<Counselor> getList() {
            return list;
        }
        public void setList(List<Counselor> list) {
            this.list = list;
        }
        
    }
}
