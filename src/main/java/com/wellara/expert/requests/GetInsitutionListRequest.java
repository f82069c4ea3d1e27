/*
 * Requests the list of institutions without any parameters and parses the reply into Institution
 * objects with a hasMore flag. createSendData only sets the endpoint URL and the POST method.
 * GetInsitutionListParser deserializes the body into GetInsitutuionListResponse.
 */
package com.wellara.expert.requests;

import com.common.async_http.AbstractParser;
import com.common.async_http.AbstractRequester;
import com.common.json.GlobalGSon;
import com.common.net.HttpRequestData;
import com.wellara.expert.model.Institution;
import com.wellara.parser.ResponseParser;

import java.util.List;

public class GetInsitutionListRequest extends AbstractRequester{

    
    @Override
    protected HttpRequestData createSendData() {
        WellaRaExpertRequestData requestData = new WellaRaExpertRequestData(WellaRaExpertRequestData.URL_BASE + WellaRaExpertRequestData.GET_GETINSTITUTIONLIST_COUNSELOR);
        // The request is still sent as a POST, even though no form fields are added.
        requestData.setGet(false);
        return requestData;
    }

    public GetInsitutionListRequest() {
        super();
    }

    @Override
    protected AbstractParser createParser() {
        return new GetInsitutionListParser();
    }
    
    public static class GetInsitutionListParser extends ResponseParser {

        @Override
        protected AbstractParser createParser() {
            return null;
        }

        @Override
        protected Object parseBody(String bodyString) {
            GetInsitutuionListResponse response = null;
            // A null body yields null and skips deserialization.
            if(bodyString != null)
            {
                response = GlobalGSon.getInstance().fromJson(bodyString, GetInsitutuionListResponse.class);
            }
            return response;
        }

        @Override
        protected Object parseFakeBody(String bodyString) {
            // Returns null, so a fake body produces no list.
            return null;
        }
    }

    public static class GetInsitutuionListResponse
    {
        private boolean hasMore;
        /**
         * Null when the JSON has no list key, and empty when the key holds an empty array.
         */
        private List<Institution> list;
        public boolean isHasMore() {
            return hasMore;
        }
        public void setHasMore(boolean hasMore) {
            this.hasMore = hasMore;
        }
        public List<Institution> getList() {
            return list;
        }
        public void setList(List<Institution> list) {
            this.list = list;
        }
        
    }
    
}
