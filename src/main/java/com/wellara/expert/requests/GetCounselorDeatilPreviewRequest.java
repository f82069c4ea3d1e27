/*
 * Loads one counselor's details and adds an isReview flag to the request. createSendData posts
 * userId and the flag to the counselor-detail endpoint, which is the same endpoint constant
 * GetCounselorDeatilRequest uses. The parser unwraps the reply into a CounselorDetailsResponse
 * that holds one Counselor.
 */
package com.wellara.expert.requests;

import com.common.async_http.AbstractParser;
import com.common.async_http.AbstractRequester;
import com.common.json.GlobalGSon;
import com.common.net.HttpRequestData;
import com.wellara.expert.model.Counselor;
import com.wellara.parser.ResponseParser;

public class GetCounselorDeatilPreviewRequest extends AbstractRequester{

    private String userId;
    private boolean isReview;
    
    @Override
    protected HttpRequestData createSendData() {
        WellaRaExpertRequestData requestData = new WellaRaExpertRequestData(WellaRaExpertRequestData.URL_BASE + WellaRaExpertRequestData.GET_GETCOUNSELORDEATIL_COUNSELOR);
        
        requestData.addPostParam("userId", userId);
        // Concatenating with an empty string turns the boolean into text, so the server receives
        // "true" or "false".
        requestData.addPostParam("isReview", isReview + "");
        requestData.setGet(false);
        return requestData;
    }

    public GetCounselorDeatilPreviewRequest(String userId, boolean isReview) {
        super();
        this.userId = userId;
        this.isReview = isReview;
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
            // If the body is null, no parse is attempted and the method returns null.
            if(bodyString != null)
            {
                response = GlobalGSon.getInstance().fromJson(bodyString, CounselorDetailsResponse.class);
            }
            return response;
        }

        @Override
        protected Object parseFakeBody(String bodyString) {
            // Fake bodies are not parsed, so this always returns null.
            return null;
        }
    }

    public static class CounselorDetailsResponse
    {
        /**
         * Filled from the JSON "counselor" key. It stays null if that key is missing.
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
