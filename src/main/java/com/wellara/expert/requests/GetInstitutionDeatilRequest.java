/*
 * Fetches one institution by id. Its reply shape carries a list of Institution objects and no
 * paging flag. createSendData posts institutionId to the institution-detail endpoint. The parser
 * maps the body into its own GetInsitutuionListResponse, whose only field is that list, so a
 * caller reads the institution from the list.
 */
package com.wellara.expert.requests;

import com.common.async_http.AbstractParser;
import com.common.async_http.AbstractRequester;
import com.common.json.GlobalGSon;
import com.common.net.HttpRequestData;
import com.wellara.expert.model.Institution;
import com.wellara.parser.ResponseParser;

import java.util.List;

public class GetInstitutionDeatilRequest extends AbstractRequester{

    private String institutionId;
    
    @Override
    protected HttpRequestData createSendData() {
        WellaRaExpertRequestData requestData = new WellaRaExpertRequestData(WellaRaExpertRequestData.URL_BASE + WellaRaExpertRequestData.GET_GETINSTITUTIONDEATIL_COUNSELOR);
        
        requestData.addPostParam("institutionId", institutionId);
        // Sends institutionId as a POST form field.
        requestData.setGet(false);
        return requestData;
    }

    public GetInstitutionDeatilRequest(String institutionId) {
        super();
        this.institutionId = institutionId;
    }

    @Override
    protected AbstractParser createParser() {
        return new GetInstitutionDeatilParser();
    }
    
    public static class GetInstitutionDeatilParser extends ResponseParser {

        @Override
        protected AbstractParser createParser() {
            return null;
        }

        @Override
        protected Object parseBody(String bodyString) {
            GetInsitutuionListResponse response = null;
            // A null body returns null instead of an empty response object.
            if(bodyString != null)
            {
                response = GlobalGSon.getInstance().fromJson(bodyString, GetInsitutuionListResponse.class);
            }
            return response;
        }

        @Override
        protected Object parseFakeBody(String bodyString) {
            // Fake bodies are never parsed here.
            return null;
        }
    }

    public static class GetInsitutuionListResponse
    {

        /**
         * The only field in this response, so any hasMore key in the body is ignored.
         */
        private List<Institution> list;

        public List<Institution> getList() {
            return list;
        }

        public void setList(List<Institution> list) {
            this.list = list;
        }

        
    }
    
}
