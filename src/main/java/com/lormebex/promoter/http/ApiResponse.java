package com.lormebex.promoter.http;

/**
 * The reply to one request: the parsed body and the raw text it was parsed from.
 */
public abstract class ApiResponse {

    private String rawBody;

    /**
     * The raw reply text, kept while RequestBuilder.debug is on; null when no reply arrived.
     */
    public final String getText() {
        return rawBody;
    }

    final void setRawBody(String rawBody) {
        this.rawBody = rawBody;
    }

    /**
     * The parsed body: a JSONObject from JsonResponseParser, a String from TextResponseParser.
     */
    public abstract Object getData();
}
