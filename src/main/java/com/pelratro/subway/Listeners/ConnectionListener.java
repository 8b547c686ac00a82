package com.pelratro.subway.Listeners;

/**
 * Description: Interface of listeners for http requests.
 */
public interface ConnectionListener {
    /**
     * reqid is passed back so one listener can tell apart several requests in flight.
     */
    void onResponse(Object response, String reqid);

    void onError(Exception error, String reqid);
    /**
     * Reported apart from onError so callers can handle a missing connection differently.
     */
    void onFailedToConnectInternet(Exception error, String reqid);
}
