/*
 * Fetches the detail of one deal, choosing the model class from a type code. The id and type are
 * posted to the deal-detail endpoint. createParser passes that same type into GetDealDetailParser,
 * and parseBody branches on it to deserialize the body as an AccountDeal, a Call or an Order.
 */
package com.wellara.expert.requests;

import com.common.async_http.AbstractParser;
import com.common.async_http.AbstractRequester;
import com.common.json.GlobalGSon;
import com.common.net.HttpRequestData;
import com.wellara.expert.model.AccountDeal;
import com.wellara.expert.model.Call;
import com.wellara.expert.model.Order;
import com.wellara.parser.ResponseParser;

public class GetDealDetailRequest extends AbstractRequester{

    private String id;
    private String type;
    
    @Override
    protected HttpRequestData createSendData() {
        WellaRaExpertRequestData requestData = new WellaRaExpertRequestData(WellaRaExpertRequestData.URL_BASE + WellaRaExpertRequestData.GET_DEAL_DETAIL);
        
        requestData.addPostParam("id", id);
        requestData.addPostParam("type", type);
        requestData.setGet(false);
        return requestData;
    }

    public GetDealDetailRequest(String id, String type) {
        super();
        this.id = id;
        this.type = type;
    }

    @Override
    protected AbstractParser createParser() {
        // Passes the type that createSendData sends, so the model class chosen in parseBody
        // matches the kind of deal requested.
        return new GetDealDetailParser(type);
    }
    
    public static class GetDealDetailParser extends ResponseParser {

        /**
         * Fixed when the parser is built. Its only use is to pick the branch in parseBody.
         */
        private String type;
        
        public GetDealDetailParser(String type) {
            super();
            this.type = type;
        }

        @Override
        protected AbstractParser createParser() {
            return null;
        }

        // The deal type selects the model class the body is parsed into
        @Override
        protected Object parseBody(String bodyString) {

            // Worked through: type "3" fails the "0", "1" and "2" tests and parses as a Call, the
            // same class used for "1". Type "2" gives an Order. Any other code, such as "4", falls
            // through to return null.
            if(type.equals("0"))
            {
                return GlobalGSon.getInstance().fromJson(bodyString, AccountDeal.class);
            }
            else if(type.equals("1")) //通话
            {
                return GlobalGSon.getInstance().fromJson(bodyString, Call.class);
            }
            else if(type.equals("2")) //订单
            {
                return GlobalGSon.getInstance().fromJson(bodyString, Order.class);
            }
            else if(type.equals("3"))
            {
                return GlobalGSon.getInstance().fromJson(bodyString, Call.class);
            }
            return null;
        }

        @Override
        protected Object parseFakeBody(String bodyString) {
            // Fake bodies yield null whatever the type is.
            return null;
        }
    }

}
