/*
 * Describes one POST call that sets the user's service period. The five values are fixed in the
 * constructor, createSendData turns them into form fields on a WellaRaExpertRequestData aimed at
 * the set-service-period path, and createParser hands the AbstractRequester base a
 * SetServicePeriodParser. That parser returns null from every override, so it yields no parsed
 * body.
 */
package com.wellara.expert.activity;

import com.common.async_http.AbstractParser;
import com.common.async_http.AbstractRequester;
import com.common.net.HttpRequestData;
import com.wellara.expert.requests.WellaRaExpertRequestData;
import com.wellara.parser.ResponseParser;

public class SetServicePeriodRequest extends AbstractRequester
{
    private long userId;

    private String startTime;

    private String endTime;

    private boolean openAllDay;

    private boolean serviceStatus;

    @Override
    protected HttpRequestData createSendData()
    {
        // Each value becomes a string form field; the id and booleans go through string
        // concatenation, e.g. userId 42 becomes "42" and openAllDay true becomes "true".
        WellaRaExpertRequestData requestData = new WellaRaExpertRequestData(WellaRaExpertRequestData.URL_BASE
                + WellaRaExpertRequestData.SET_SERVICE_PERIOD_REQUEST);
        requestData.addPostParam("startTime", this.startTime);
        requestData.addPostParam("endTime", this.endTime);
        requestData.addPostParam("userId", userId + "");
        requestData.addPostParam("serviceStatus", serviceStatus + "");
        requestData.addPostParam("isOpenAllDay", openAllDay + "");
        // setGet(false) marks the request as not GET, so the fields travel as POST parameters.
        requestData.setGet(false);
        return requestData;
    }

    /**
     * openAllDay comes before serviceStatus here, so callers must pass the two booleans in that
     * order.
     */
    public SetServicePeriodRequest(long userId, String startTime, String endTime, boolean openAllDay, boolean serviceStatus)
    {
        super();
        this.userId = userId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.serviceStatus = serviceStatus;
        this.openAllDay = openAllDay;
    }

    @Override
    protected AbstractParser createParser()
    {

        return new SetServicePeriodParser();
    }

    /**
     * Response parser for this request; parseBody, parseFakeBody and createParser all return null.
     */
    public static class SetServicePeriodParser extends ResponseParser
    {

        public SetServicePeriodParser()
        {
            super();

        }

        @Override
        protected Object parseBody(String body)
        {

            return null;
        }

        @Override
        protected Object parseFakeBody(String body)
        {

            return null;
        }

        @Override
        protected AbstractParser createParser()
        {

            return null;
        }

    }
}
