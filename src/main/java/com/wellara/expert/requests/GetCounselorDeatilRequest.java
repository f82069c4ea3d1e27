/*
 * Loads one counselor's details from userId alone and parses the reply into a single Counselor
 * wrapped in CounselorDetailsResponse. It posts to the same endpoint constant as the preview
 * request but sends no isReview field. Its nested response and parser classes are separate copies,
 * so they are not interchangeable at the type level with the preview request's classes.
 */
package com.wellara.expert.requests;

import com.common.async_http.AbstractParser;
import com.common.async_http.AbstractRequester;
import com.common.json.GlobalGSon;
import com.common.net.HttpRequestData;
import com.wellara.expert.model.Counselor;
import com.wellara.parser.ResponseParser;

public class GetCounselorDeatilRequest extends AbstractRequester{

    private String userId;
    
    @Override
    protected HttpRequestData createSendData() {
        WellaRaExpertRequestData requestData = new WellaRaExpertRequestData(WellaRaExpertRequestData.URL_BASE + WellaRaExpertRequestData.GET_GETCOUNSELORDEATIL_COUNSELOR);
        
        requestData.addPostParam("userId", userId);
        // The userId travels as a POST form field because GET is turned off.
        requestData.setGet(false);
        return requestData;
    }

    public GetCounselorDeatilRequest(String userId) {
        super();
        this.userId = userId;
    }

    @Override
    protected AbstractParser createParser() {
        return new GetCounselorDeatilParser();
    }
    
    public static class GetCounselorDeatilParser extends ResponseParser {

        @Override
        protected AbstractParser createParser() {
            return null;
        }

        @Override
        protected Object parseBody(String bodyString) {
            CounselorDetailsResponse response = null;
            // A null body short-circuits to a null result instead of being handed to Gson.
            if(bodyString != null)
            {
                response = GlobalGSon.getInstance().fromJson(bodyString, CounselorDetailsResponse.class);
            }
            return response;
        }

        @Override
        protected Object parseFakeBody(String bodyString) {
            return null;
        }
    }

    public static class CounselorDetailsResponse
    {
        /**
         * Null when the reply has no "counselor" object.
         */
        private Counselor counselor;

        public Counselor getCounselor() {
            return counselor;
        }

        public void setCounselor(Counselor counselor) {
            this.counselor = counselor;
        }
        
    }

}
